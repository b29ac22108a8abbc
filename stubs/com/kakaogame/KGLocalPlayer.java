/* Stand-in for the Kakao game SDK's signed-in player (see KGData). */
package com.kakaogame;

public class KGLocalPlayer extends KGPlayer {
    private KGLocalPlayer(KGKakaoProfile profile) {
        super(profile);
    }

    public static KGLocalPlayer getCurrentPlayer() {
        return new KGLocalPlayer(KGData.player());
    }
}
