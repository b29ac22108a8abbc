/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.friend.model;

import java.util.List;

public class DisableSelectOption {
    private final DisableSelectReason reason;
    private final String message;
    private final List<String> uuids;

    public DisableSelectOption(DisableSelectReason reason, String message, List<String> uuids) {
        this.reason = reason;
        this.message = message;
        this.uuids = uuids;
    }

    public DisableSelectReason getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getUuids() {
        return uuids;
    }
}
