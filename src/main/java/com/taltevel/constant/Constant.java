/*
 * Key names for the property.cfg config read by PropertyUtils.getInitParams, plus the name of that
 * asset file. The value under DEBUG decides which URL pair is read: LOGIN_URL_DEBUG and
 * PAY_URL_DEBUG when it is exactly "true", and LOGIN_URL and PAY_URL otherwise.
 */
package com.taltevel.constant;

public class Constant {
    public static final String CONFIG_FILE = "property.cfg";

    public static final String DEBUG = "debug";
    public static final String LANGUAGE = "language";

    public static final String LOGIN_URL = "login.url";
    public static final String PAY_URL = "pay.url";

    public static final String LOGIN_URL_DEBUG = "login.url.debug";
    public static final String PAY_URL_DEBUG = "pay.url.debug";

    public static final String GAME_ID = "gameId";
    public static final String CHANNEL_ID = "channelId";
    public static final String CHANNEL_NAME = "channelName";
    public static final String CHANNEL_VERSION = "channelVersion";
    public static final String ADJUST_TOKEN = "adjust.token";

    public static final String PLATFORM_PUBLIC_KEY = "platform.public.key";
}
