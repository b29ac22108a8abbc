package app.friendpicker;

import android.content.Context;
import android.os.Handler;

import com.kakao.sdk.friend.internal.InternalTabParams;

import java.util.List;

import kotlin.jvm.functions.Function3;
import service.PickerService;

/**
 * Hands the picker's result to the caller's future as (picked uuids, error, isSelfCallback). The
 * pick is cut to the tab's maxPickableCount (30 when unset); a pick under its minPickableCount
 * (1 when unset) answers no uuids. With callbackMustUIThread the future runs on the main thread.
 */
public final class PickerCallback implements PickerService.Callback {
    private final Function3<List<String>, Throwable, Boolean, ?> future;
    private final InternalTabParams tabParams;
    private final Context context;
    private final boolean isSelfCallback;
    private final boolean callbackMustUIThread;

    public PickerCallback(Function3 future, InternalTabParams tabParams, Context context, boolean isSelfCallback,
                          boolean callbackMustUIThread) {
        this.future = future;
        this.tabParams = tabParams;
        this.context = context;
        this.isSelfCallback = isSelfCallback;
        this.callbackMustUIThread = callbackMustUIThread;
    }

    @Override
    public void onPicked(List<String> uuids, Throwable error) {
        int min = tabParams.getMinPickableCount() == null ? 1 : tabParams.getMinPickableCount();
        int max = tabParams.getMaxPickableCount() == null ? 30 : tabParams.getMaxPickableCount();
        final List<String> picked = uuids == null || uuids.size() < min ? null : uuids.subList(0, Math.min(max, uuids.size()));
        Runnable deliver = () -> future.invoke(picked, error, isSelfCallback);
        if (callbackMustUIThread) {
            new Handler(context.getMainLooper()).post(deliver);
        } else {
            deliver.run();
        }
    }
}
