/*
 * Validates friend and chat picker parameters and launches the picker service. launchPicker reads
 * the friends filters from a tab parameter set and substitutes library defaults where a filter is
 * null. It then hands the service a PickerCallback carrying the caller's future, context and
 * threading flags. validateParams checks a parcelable parameter object in a fixed order: chat
 * member filters first, then CUSTOM disable options, then pick count bounds. It returns the first
 * ClientError found, or null when every check passes. The two static methods share no state, and
 * INSTANCE holds none.
 */
package app.friendpicker;

import android.content.Context;
import android.os.Parcelable;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.friend.internal.InternalChatParams;
import com.kakao.sdk.friend.internal.InternalFriendsParams;
import com.kakao.sdk.friend.internal.InternalTabParams;
import com.kakao.sdk.friend.model.DefaultValues;
import com.kakao.sdk.friend.model.DisableSelectOption;
import com.kakao.sdk.friend.model.DisableSelectReason;
import com.kakao.sdk.friend.model.PickerChatFilter;
import com.kakao.sdk.friend.model.PickerChatSelectionType;
import com.kakao.sdk.friend.model.PickerFriendFilter;
import com.kakao.sdk.friend.model.PickerServiceTypeFilter;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import service.PickerService;

public final class FriendPickerHelper {
    public static final FriendPickerHelper INSTANCE = new FriendPickerHelper();

    /**
     * Fetches the service from PickerServiceHolder on every call, so nothing is cached here. Only
     * the service type and friend filters get defaults; the country code filters are passed
     * exactly as read. The outcome is delivered through PickerCallback, which receives future,
     * tabParams, context and both flags.
     */
    public static final void launchPicker(FriendPickerHelper helper, Context context, boolean isSelfCallback,
            boolean callbackMustUIThread, InternalTabParams tabParams, Function3 future) {
        PickerService service = PickerServiceHolder.Companion.get();
        PickerServiceTypeFilter serviceTypeFilter = tabParams.getFriendsParams().getServiceTypeFilter();
        PickerServiceTypeFilter filter = serviceTypeFilter == null
                ? DefaultValues.INSTANCE.getDEFAULT_PICKER_SERVICE_TYPE_FILTER() : serviceTypeFilter;
        PickerFriendFilter friendFilter = tabParams.getFriendsParams().getFriendFilter();
        service.pick(filter,
                friendFilter == null ? DefaultValues.INSTANCE.getDEFAULT_PICKER_FRIEND_FILTER() : friendFilter,
                tabParams.getFriendsParams().getCountryCodeFilters(),
                new PickerCallback(future, tabParams, context, isSelfCallback, callbackMustUIThread));
    }

    @JvmStatic
    public static final ClientError validateParams(Parcelable params) {
        // The chat member rules apply when an InternalChatParams, or the chat part of an
        // InternalTabParams, asks for CHAT_MEMBER selection; an InternalFriendsParams goes
        // straight to the option checks.
        boolean isChatParams = params instanceof InternalChatParams;
        if (isChatParams && ((InternalChatParams) params).getSelectionType() == PickerChatSelectionType.CHAT_MEMBER
                || params instanceof InternalTabParams && ((InternalTabParams) params).getChatParams()
                .getSelectionType() == PickerChatSelectionType.CHAT_MEMBER) {
            // A null filter list is treated as empty, so no filter rule fires and this block
            // returns nothing.
            List<PickerChatFilter> filters;
            if (isChatParams) {
                filters = ((InternalChatParams) params).getChatFilters();
                if (filters == null) {
                    filters = CollectionsKt.emptyList();
                }
            } else {
                filters = ((InternalTabParams) params).getChatParams().getChatFilters();
                if (filters == null) {
                    filters = CollectionsKt.emptyList();
                }
            }
            // OPEN is rejected outright, while DIRECT or MULTI is accepted only alongside REGULAR:
            // [DIRECT] fails, [DIRECT, REGULAR] passes and an empty list passes.
            if (filters.contains(PickerChatFilter.OPEN)) {
                return new ClientError(ClientErrorCause.BadParameter,
                        "Chat member picker can't contain open chat member");
            }
            if ((filters.contains(PickerChatFilter.DIRECT) || filters.contains(PickerChatFilter.MULTI))
                    && !filters.contains(PickerChatFilter.REGULAR)) {
                return new ClientError(ClientErrorCause.BadParameter,
                        "'DIRECT' or 'MULTI' have to use with 'REGULAR'. because, chat member picker can't contain open chat member");
            }
        }

        // Each of the three lookups below tries friends params, then chat params, and otherwise
        // casts to InternalTabParams, so params is expected to be one of those three types.
        boolean isFriendsParams = params instanceof InternalFriendsParams;
        Iterable<DisableSelectOption> disableSelectOptions;
        if (isFriendsParams) {
            disableSelectOptions = ((InternalFriendsParams) params).getDisableSelectOptions();
        } else if (isChatParams) {
            disableSelectOptions = ((InternalChatParams) params).getDisableSelectOptions();
        } else {
            disableSelectOptions = ((InternalTabParams) params).getDisableSelectOptions();
        }
        // every CUSTOM option needs a non-blank message and at least one uuid
        boolean isValidCustomParams = true;
        // A null options list counts as valid. The loop stops at the first CUSTOM option whose
        // trimmed message is empty (for example "  ") or whose uuids are null or empty. Options
        // with any other reason are not inspected.
        if (disableSelectOptions != null) {
            for (DisableSelectOption option : disableSelectOptions) {
                if (option.getReason() == DisableSelectReason.CUSTOM) {
                    String message = option.getMessage();
                    String trimmed = message == null ? null : StringsKt.trim(message).toString();
                    if (trimmed == null || trimmed.length() == 0) {
                        isValidCustomParams = false;
                        break;
                    }
                    Collection uuids = option.getUuids();
                    if (uuids == null || uuids.isEmpty()) {
                        isValidCustomParams = false;
                        break;
                    }
                }
            }
        }
        if (!isValidCustomParams) {
            return new ClientError(ClientErrorCause.BadParameter,
                    "'uuids' and 'message' must be set for 'CUSTOM' option.");
        }

        Integer minPickableCount;
        if (isFriendsParams) {
            minPickableCount = ((InternalFriendsParams) params).getMinPickableCount();
        } else if (isChatParams) {
            minPickableCount = ((InternalChatParams) params).getMinPickableCount();
        } else {
            minPickableCount = ((InternalTabParams) params).getMinPickableCount();
        }
        // Missing bounds default to 1 and 30, so with neither set all three checks below pass.
        int minCount = minPickableCount == null ? 1 : minPickableCount;
        Integer maxPickableCount;
        if (isFriendsParams) {
            maxPickableCount = ((InternalFriendsParams) params).getMaxPickableCount();
        } else if (isChatParams) {
            maxPickableCount = ((InternalChatParams) params).getMaxPickableCount();
        } else {
            maxPickableCount = ((InternalTabParams) params).getMaxPickableCount();
        }
        int maxCount = maxPickableCount == null ? 30 : maxPickableCount;

        // The checks run in this order and only the first failure is reported. With min 0 and max
        // 200 the minPickableCount error is returned; min 5 and max 101 gives the 100 limit error;
        // min 5 and max 3 gives the ordering error; min 30 and max 30 passes.
        if (minCount < 1) {
            return new ClientError(ClientErrorCause.BadParameter, "Parameter minPickableCount must be greater than 1.");
        } else if (maxCount > 100) {
            return new ClientError(ClientErrorCause.BadParameter, "Parameter maxPickableCount must be 100 or less.");
        } else if (minCount > maxCount) {
            return new ClientError(ClientErrorCause.BadParameter,
                    "Parameter maxPickableCount must be greater than or equal to parameter minPickableCount");
        }
        return null;
    }
}
