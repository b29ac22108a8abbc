/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.friend.model;

public final class DefaultValues {
    public static final DefaultValues INSTANCE = new DefaultValues();

    public PickerServiceTypeFilter getDEFAULT_PICKER_SERVICE_TYPE_FILTER() {
        return PickerServiceTypeFilter.ALL;
    }

    public PickerFriendFilter getDEFAULT_PICKER_FRIEND_FILTER() {
        return PickerFriendFilter.NONE;
    }
}
