package com.base;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packs a text with a fresh key: a 24-byte DESede key, a length byte N, N random filler bytes,
 * then the DESede/ECB/NoPadding cipher of the text zero-padded to a multiple of 8 bytes.
 */
public class Crypto {
    private static final SecureRandom random = new SecureRandom();

    public static byte[] generateKey(Context context, String plain, String time) {
        try {
            byte[] key = new byte[24];
            random.nextBytes(key);
            random.setSeed(time.getBytes());
            int fillerLength = random.nextInt(256);
            byte[] text = plain.getBytes("UTF-8");
            byte[] padded = new byte[(text.length + 7) / 8 * 8];
            System.arraycopy(text, 0, padded, 0, text.length);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            byte[] cipherText = cipher.doFinal(padded);

            byte[] out = new byte[24 + 1 + fillerLength + cipherText.length];
            System.arraycopy(key, 0, out, 0, 24);
            out[24] = (byte) fillerLength;
            byte[] filler = new byte[fillerLength];
            random.nextBytes(filler);
            System.arraycopy(filler, 0, out, 25, fillerLength);
            System.arraycopy(cipherText, 0, out, 25 + fillerLength, cipherText.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
