/*
 * Stand-in for the Kakao game SDK (a sign-in service that can't be had here). Its signed-in
 * local player, registered friends and invitable profiles come from the JSON file named by the
 * system property "kakao.data":
 * {"player":{...}, "friends":[{...}], "invitables":[{...}], "joiners":["playerId"], "invitees":["uuid"],
 *  "loginCode":0}
 * where a profile is {"playerId","uuid","nickname","thumbnail","allowedMessage"}. None given: a
 * local player and no friends.
 */
package com.kakaogame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class KGData {
    static JSONObject load() {
        String path = System.getProperty("kakao.data");
        try {
            if (path != null) return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        } catch (Exception e) {
            android.util.Log.w("KGData", "kakao.data unreadable: " + e);
        }
        return new JSONObject();
    }

    static KGKakaoProfile player() {
        JSONObject p = load().optJSONObject("player");
        return new KGKakaoProfile(p != null ? p : new JSONObject(), false);
    }

    static java.util.Set<String> names(JSONObject data, String key) {
        java.util.Set<String> set = new java.util.HashSet<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) set.add(a.optString(i));
        return set;
    }

    static List<KGKakaoProfile> profiles(JSONObject data, String key, boolean unregistered) {
        List<KGKakaoProfile> list = new ArrayList<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(new KGKakaoProfile(a.optJSONObject(i), unregistered));
        }
        return list;
    }
}
