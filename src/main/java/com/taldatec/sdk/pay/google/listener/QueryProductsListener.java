package com.taldatec.sdk.pay.google.listener;

/** The product query's listener as the plugin interface hands it in. */
public interface QueryProductsListener extends LKQueryProductsListener {
}
