/* Stand-in for the Kakao game SDK's player (see KGData). */
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

public class KGPlayer {
    private final KGKakaoProfile profile;

    KGPlayer(KGKakaoProfile profile) {
        this.profile = profile;
    }

    public String getPlayerId() {
        return profile.getPlayerId();
    }

    public KGKakaoProfile getIdpProfile() {
        return profile;
    }

    /** The registered (game) friends of the data file. */
    public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
        List<KGPlayer> players = new ArrayList<>();
        for (KGKakaoProfile p : KGData.profiles(KGData.load(), "friends", false)) players.add(new KGPlayer(p));
        callback.onResult(KGResult.success(players));
    }
}
