/*
 * Holds only a protected constant naming the device ID property key.
 */
package com.lk.kakao;

public class KakaoSDKAdapter {
    protected static final String PROPERTY_DEVICE_ID = "device_id";
}
