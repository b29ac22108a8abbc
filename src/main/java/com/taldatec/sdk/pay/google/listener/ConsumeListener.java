package com.taldatec.sdk.pay.google.listener;

/** The unfinished-order check's listener as the plugin interface hands it in. */
public interface ConsumeListener extends LKConsumeListener {
}
