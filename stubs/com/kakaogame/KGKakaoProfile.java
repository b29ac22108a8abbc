/* Stand-in for the Kakao game SDK's Kakao profile (see KGData). */
package com.kakaogame;

import org.json.JSONObject;

import java.util.List;

public class KGKakaoProfile {
    private final JSONObject json;
    private final boolean unregistered;

    KGKakaoProfile(JSONObject json, boolean unregistered) {
        this.json = json;
        this.unregistered = unregistered;
    }

    public String getUUID() {
        return json.optString("uuid", "local-uuid");
    }

    public String getPlayerId() {
        return json.optString("playerId", "10000");
    }

    public String getNickname() {
        return json.optString("nickname", "player");
    }

    public String getThumbnailImageUrl() {
        return json.optString("thumbnail", "");
    }

    public boolean isAllowedMessage() {
        return json.optBoolean("allowedMessage", true);
    }

    public boolean isUnregistered() {
        return unregistered;
    }

    /** A page of the invitable (not registered) friends of the data file. */
    public static void loadInvitableFriendProfiles(int recentLimit, int offset, int limit,
                                                   KGResultCallback<KGKakaoFriendsResponse> callback) {
        List<KGKakaoProfile> all = KGData.profiles(KGData.load(), "invitables", true);
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = Math.min(from + limit, all.size());
        callback.onResult(KGResult.success(new KGKakaoFriendsResponse(all.subList(from, to), all.size())));
    }

    public static class KGKakaoFriendsResponse {
        private final List<KGKakaoProfile> friendList;
        private final int totalCount;

        KGKakaoFriendsResponse(List<KGKakaoProfile> friendList, int totalCount) {
            this.friendList = friendList;
            this.totalCount = totalCount;
        }

        public List<KGKakaoProfile> getFriendList() {
            return friendList;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
