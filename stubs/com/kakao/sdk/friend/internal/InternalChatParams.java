/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.friend.internal;

import com.kakao.sdk.friend.model.DisableSelectOption;
import com.kakao.sdk.friend.model.PickerChatFilter;
import com.kakao.sdk.friend.model.PickerChatSelectionType;

import java.util.List;

public class InternalChatParams extends PickerParams {
    private final PickerChatSelectionType selectionType;
    private final List<PickerChatFilter> chatFilters;

    public InternalChatParams(PickerChatSelectionType selectionType, List<PickerChatFilter> chatFilters,
                              List<DisableSelectOption> disableSelectOptions, Integer minPickableCount,
                              Integer maxPickableCount) {
        super(disableSelectOptions, minPickableCount, maxPickableCount);
        this.selectionType = selectionType;
        this.chatFilters = chatFilters;
    }

    public PickerChatSelectionType getSelectionType() {
        return selectionType;
    }

    public List<PickerChatFilter> getChatFilters() {
        return chatFilters;
    }
}
