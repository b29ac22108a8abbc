/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.friend.internal;

import com.kakao.sdk.friend.model.DisableSelectOption;

import java.util.List;

public class InternalTabParams extends PickerParams {
    private final InternalFriendsParams friendsParams;
    private final InternalChatParams chatParams;

    public InternalTabParams(InternalFriendsParams friendsParams, InternalChatParams chatParams,
                             List<DisableSelectOption> disableSelectOptions, Integer minPickableCount,
                             Integer maxPickableCount) {
        super(disableSelectOptions, minPickableCount, maxPickableCount);
        this.friendsParams = friendsParams;
        this.chatParams = chatParams;
    }

    public InternalFriendsParams getFriendsParams() {
        return friendsParams;
    }

    public InternalChatParams getChatParams() {
        return chatParams;
    }
}
