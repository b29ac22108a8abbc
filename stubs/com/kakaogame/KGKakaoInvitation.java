/* Stand-in for the Kakao game SDK's invitation receivers (see KGData). */
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

public class KGKakaoInvitation {
    /** Joiners are the data file's friends named in "joiners"; invitees its invitables named in "invitees". */
    public static void loadReceivers(int maxJoiners, KGResultCallback<KGInvitationReceviersResponse> callback) {
        org.json.JSONObject data = KGData.load();
        java.util.Set<String> joinerIds = KGData.names(data, "joiners");
        java.util.Set<String> inviteeIds = KGData.names(data, "invitees");
        List<KGPlayer> joiners = new ArrayList<>();
        for (KGKakaoProfile p : KGData.profiles(data, "friends", false)) {
            if (joiners.size() < maxJoiners && joinerIds.contains(p.getPlayerId())) joiners.add(new KGPlayer(p));
        }
        List<KGKakaoProfile> invitees = new ArrayList<>();
        for (KGKakaoProfile p : KGData.profiles(data, "invitables", true)) {
            if (inviteeIds.contains(p.getUUID())) invitees.add(p);
        }
        callback.onResult(KGResult.success(new KGInvitationReceviersResponse(joiners, invitees)));
    }

    public static class KGInvitationReceviersResponse {
        private final List<KGPlayer> joiners;
        private final List<KGKakaoProfile> invitees;

        KGInvitationReceviersResponse(List<KGPlayer> joiners, List<KGKakaoProfile> invitees) {
            this.joiners = joiners;
            this.invitees = invitees;
        }

        public List<KGPlayer> getJoiners() {
            return joiners;
        }

        public List<KGKakaoProfile> getInvitees() {
            return invitees;
        }
    }
}
