/* Stand-in for the TNK ad SDK (an ad service: plain views and values, no ads). */
package com.tnkfactory.framework.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rows of named values from the ad server; the getters read the first row. */
public class ValueObject {
    private final List<Map<String, Object>> rows;

    public ValueObject(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public int size() {
        return rows.size();
    }

    private Object get(String key) {
        return rows.isEmpty() ? null : rows.get(0).get(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        Object v = get(key);
        return v == null ? def : Integer.parseInt(v.toString());
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        Object v = get(key);
        return v == null ? def : Long.parseLong(v.toString());
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = get(key);
        return v == null ? def : v.toString();
    }

    public ValueObject getRowAsVo(int i) {
        List<Map<String, Object>> one = new ArrayList<>();
        one.add(rows.get(i));
        return new ValueObject(one);
    }
}
