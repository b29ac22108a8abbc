package com.taldatec.http;

public class Config {
    /** The region whose servers the posts go to. */
    public enum Channel {
        KOREA, CHINA
    }
}
