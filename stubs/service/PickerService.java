/*
 * Stand-in for Kakao SDK v2's friend picker service (sign-in service): with no picker screen, the
 * user's pick is every friend that the filter lets through, from the Kakao stand-in's data file
 * (registered friends, plus the invitable ones unless the filter asks for registered only).
 */
package service;

import com.kakao.sdk.friend.model.PickerFriendFilter;
import com.kakao.sdk.friend.model.PickerServiceTypeFilter;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;

import java.util.ArrayList;
import java.util.List;

public class PickerService {
    public interface Callback {
        void onPicked(List<String> uuids, Throwable error);
    }

    public void pick(PickerServiceTypeFilter serviceTypeFilter, PickerFriendFilter friendFilter,
                     List<String> countryCodeFilters, Callback callback) {
        final List<String> uuids = new ArrayList<>();
        KGPlayer.loadFriendPlayers((KGResult<List<KGPlayer>> result) -> {
            for (KGPlayer p : result.getContent()) uuids.add(p.getIdpProfile().getUUID());
        });
        if (friendFilter != PickerFriendFilter.REGISTERED) {
            KGKakaoProfile.loadInvitableFriendProfiles(-1, 0, Integer.MAX_VALUE, result -> {
                for (KGKakaoProfile p : result.getContent().getFriendList()) uuids.add(p.getUUID());
            });
        }
        callback.onPicked(uuids, null);
    }
}
