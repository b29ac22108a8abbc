/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.friend.internal;

import com.kakao.sdk.friend.model.DisableSelectOption;
import com.kakao.sdk.friend.model.PickerFriendFilter;
import com.kakao.sdk.friend.model.PickerServiceTypeFilter;

import java.util.List;

public class InternalFriendsParams extends PickerParams {
    private final PickerServiceTypeFilter serviceTypeFilter;
    private final PickerFriendFilter friendFilter;
    private final List<String> countryCodeFilters;

    public InternalFriendsParams(PickerServiceTypeFilter serviceTypeFilter, PickerFriendFilter friendFilter,
                                 List<String> countryCodeFilters, List<DisableSelectOption> disableSelectOptions,
                                 Integer minPickableCount, Integer maxPickableCount) {
        super(disableSelectOptions, minPickableCount, maxPickableCount);
        this.serviceTypeFilter = serviceTypeFilter;
        this.friendFilter = friendFilter;
        this.countryCodeFilters = countryCodeFilters;
    }

    public PickerServiceTypeFilter getServiceTypeFilter() {
        return serviceTypeFilter;
    }

    public PickerFriendFilter getFriendFilter() {
        return friendFilter;
    }

    public List<String> getCountryCodeFilters() {
        return countryCodeFilters;
    }
}
