/*
 * Encrypts bytes with RSA using PKCS#1 v1.5 padding under a public key parsed from Base64 X.509
 * text. getPublicKey returns null until loadPublicKey has succeeded.
 */
package com.taldatec.sdk.pay.google.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a platform public key given as Base64 of its X.509 encoding.
 */
public class RSAEncrypt {
    private PublicKey publicKey;

    public void loadPublicKey(String publicKeyStr) throws Exception {
        byte[] der = Base64.decode(publicKeyStr, Base64.DEFAULT);
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] encrypt(PublicKey key, byte[] data) throws Exception {
        // PKCS#1 padding limits one call to the key size in bytes minus 11; a 2048-bit key takes
        // at most 245 bytes of data.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
