/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.friend.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.sdk.friend.model.DisableSelectOption;

import java.util.List;

/** What the picker's parameter kinds share: the disabled choices and the pickable count range. */
abstract class PickerParams implements Parcelable {
    private final List<DisableSelectOption> disableSelectOptions;
    private final Integer minPickableCount;
    private final Integer maxPickableCount;

    PickerParams(List<DisableSelectOption> disableSelectOptions, Integer minPickableCount, Integer maxPickableCount) {
        this.disableSelectOptions = disableSelectOptions;
        this.minPickableCount = minPickableCount;
        this.maxPickableCount = maxPickableCount;
    }

    public List<DisableSelectOption> getDisableSelectOptions() {
        return disableSelectOptions;
    }

    public Integer getMinPickableCount() {
        return minPickableCount;
    }

    public Integer getMaxPickableCount() {
        return maxPickableCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(minPickableCount);
        dest.writeValue(maxPickableCount);
    }
}
