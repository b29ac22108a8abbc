package com.taltevel.helper.utils;

/**
 * Names of the string resources (config.xml tags) that hold the activities the launcher starts.
 */
public class Define {
    public static final byte[] gameMainName = "GameMainActivity".getBytes();
    public static final byte[] gameClassName = "GameLauncherActivity".getBytes();
    public static final byte[] cmccEnterName = "CmccEnterActivity".getBytes();
}
