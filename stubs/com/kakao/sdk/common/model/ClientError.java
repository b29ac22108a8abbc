/* Stand-in for Kakao SDK v2 (sign-in service): the friend picker's types, as FriendPickerHelper calls them. */
package com.kakao.sdk.common.model;

public class ClientError extends RuntimeException {
    private final ClientErrorCause reason;

    public ClientError(ClientErrorCause reason, String message) {
        super(message);
        this.reason = reason;
    }

    public ClientErrorCause getReason() {
        return reason;
    }
}
