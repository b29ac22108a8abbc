/*
 * Accumulates friend profiles in arrival order. merge appends without removing duplicates, and
 * getFriendInfoList returns the held list itself, so callers see later merges and clears.
 */
package com.lk.kakao.friends;

import com.kakaogame.KGKakaoProfile;

import java.util.ArrayList;
import java.util.List;

public class FriendsInfo {
    private final List<KGKakaoProfile> friendInfoList;

    public FriendsInfo() {
        friendInfoList = new ArrayList<KGKakaoProfile>();
    }

    public void merge(List<KGKakaoProfile> friendInfoList) {
        this.friendInfoList.addAll(friendInfoList);
    }

    public List<KGKakaoProfile> getFriendInfoList() {
        return friendInfoList;
    }

    public int getTotalCount() {
        return friendInfoList.size();
    }

    public void clear() {
        this.friendInfoList.clear();
    }

}
