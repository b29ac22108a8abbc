/*
 * Turns the numeric result codes that GooglePay reports into short English messages for logs and
 * callers.
 */
package com.taldatec.sdk.pay.google;

/**
 * Messages for the result codes GooglePay reports.
 */
public class PayResult {
    /**
     * 0 means success and the known failures are negative. Any other code, such as -1017 or 5,
     * falls to the default, giving "unknown error -1017". PlatformState treats -1022 as a cancel.
     */
    public static String getResultMessage(int code) {
        switch (code) {
            case 0: return "success";
            case -1003: return "billing service unavailable";
            case -1004: return "billing service disconnected";
            case -1010: return "billing client not ready";
            case -1011: return "prepay parameters invalid";
            case -1012: return "prepay answer has no payment id";
            case -1013: return "prepay request failed";
            case -1014: return "product query returned no result";
            case -1015: return "product not found";
            case -1016: return "product id mismatch";
            case -1018: return "purchase flow could not start";
            case -1019: return "purchase update has no result";
            case -1020: return "no purchase";
            case -1022: return "purchase cancelled by the user";
            case -1023: return "purchase failed";
            case -1024: return "purchase verification failed";
            default: return "unknown error " + code;
        }
    }
}
