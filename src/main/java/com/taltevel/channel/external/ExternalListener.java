/*
 * Groups the callback interfaces that the Kakao extension features report through: unlinking,
 * inviting and gifting, friend lists, and invite counts. GetInviteFriendsCountListener gets a JSON
 * string with joiners and invitees counts on success.
 */
package com.taltevel.channel.external;

public interface ExternalListener {
    public interface UnRegisterListener {
        void onUnRegisterSuccess();
        void onUnRegisterFailed();
    }

    public interface InviteAndSendGiftsListener{
        void onInviteSuccess();
        void onInviteFailed();
        void onSendGiftsSuccess();
        void onSendGiftsFailed();
    }

    public interface RegisteredFriendsListener{
        void onRegisteredFriends(String result);
    }

    public interface InvitebleFriendsListener{
        void onInvitebleFriends(String result);
    }

    public interface GetInviteFriendsCountListener{
        void getFriendsCountSuccess(String result);
        void getFriendsCountFailed();
    }
}
