/*
 * Triple DES helpers plus a round-trip self-check. main builds a random lowercase string and
 * passes it, with the current time, to Crypto.generateKey. jiemi then splits the returned bytes
 * into a 24-byte key, a skipped block and a ciphertext, and decrypts the ciphertext with decrypt.
 * It compares the text before the first zero byte with the original string. encrypt and decrypt
 * each rebuild the key through toKey, and initkey stands apart from this path.
 */
package com.example;

import android.content.Context;
import android.util.Log;

import com.base.Crypto;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESedeCoder {
    public static final String KEY_ALGORITHM = "DESede";
    public static final String CIPHER_ALGORITHM = "DESede/ECB/NoPadding";

    /**
     * Prints each byte as unsigned hex and breaks the line after every eighth byte; null input
     * prints nothing, not even the prefix.
     */
    public static void printBytes(byte[] bytes, String pre) {
        if (bytes != null) {
            int count = 0;
            System.out.println(pre);
            for (int i = 0; i < bytes.length; i++) {
                count++;
                System.out.printf("%x ", bytes[i] & 0xff);
                if (count % 8 == 0)
                    System.out.println();
            }
        }
    }

    /**
     * Writes the generated key to DESedeKey.dat in the process working directory before returning
     * it.
     */
    public static byte[] initkey() throws Exception {
        KeyGenerator keygen = KeyGenerator.getInstance(KEY_ALGORITHM);
        keygen.init(168);
        SecretKey deskey = keygen.generateKey();
        byte[] rawKeyData = deskey.getEncoded();
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream("DESedeKey.dat"));
        out.write(rawKeyData, 0, rawKeyData.length);
        out.flush();
        out.close();

        printBytes(rawKeyData, "加密key:");
        return rawKeyData;
    }

    /**
     * DESedeKeySpec uses the first 24 bytes, so a shorter array throws.
     */
    public static Key toKey(byte[] key) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory  skf = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        SecretKey secretKey = skf.generateSecret(dks);
        return  secretKey;
    }

    /**
     * With NoPadding, the data length must be a multiple of the 8-byte block size or doFinal
     * throws; each call builds a fresh Cipher.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Key deskey = toKey(key);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Key deskey  = toKey(key);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, deskey);
        return cipher.doFinal(data);
    }

    public static boolean main(Context context) throws Exception {
        //生成长度随机的字符串, 模拟加密字符
        Random r = new Random(System.currentTimeMillis());
        // The length is 5 to 12 characters, each from 'a' to 'z'.
        int randLen = 5 + r.nextInt(8);
        String rand = "";
        for (int i = 0; i < randLen; i++) {
            rand += String.valueOf((char)(r.nextInt(26) + 'a'));
        }
        Log.d("NDK", "=====================================================");
        Log.d("NDK", "加密数据：" + rand + ", " + rand.length());

        //加密字符串
        byte[] key = Crypto.generateKey(context, rand, String.valueOf(System.currentTimeMillis()));

        //解密字符串
        return jiemi(key, rand);
    }

    private static boolean jiemi(byte[] data, String rand) {
        Log.d("NDK", "解密后字符串为:" + data.length);

        //解析key
        byte[] keyDec = new byte[24];
        System.arraycopy(data, 0, keyDec, 0, 24);
        printBytes(keyDec, "key为：");

        // Byte 24, read as unsigned, counts the bytes to skip before the ciphertext. For example,
        // 57 bytes with len 8 give a 24-byte ciphertext starting at offset 33. Input shorter than
        // 25 bytes, or a len that leaves a negative length, throws here instead of returning
        // false.
        int len = data[24] & 0xff;
        Log.d("NDK", "混淆字符串长度为:" + len);
        byte[] cipherBytes = new byte[data.length - 24 - len - 1];
        System.arraycopy(data, 24 + len + 1, cipherBytes, 0, data.length - 24 - len - 1);

        //解密
        try {
            data = decrypt(cipherBytes, keyDec);
        } catch (Exception e) {
            // A decryption failure is reported as a failed check rather than propagated.
            e.printStackTrace();
            return false;
        }

        //截取左边
        int i = 0;
        // The decrypted text is read up to its first zero byte, or to the array end if there is
        // none.
        for (; i < data.length; i++) {
            if (data[i] == 0)
                break;
        }

        Log.d("NDK", "解密后字符串为:" + new String(data, 0, i));

        return rand.equals(new String(data, 0, i));
    }
}
