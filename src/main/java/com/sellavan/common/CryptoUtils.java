/*
 * Static helpers for MD5 hex digests, masking part of a string, and DES text encryption.
 * encryptDes and decryptDes share one key from getDesKey and the same fixed eight-byte IV, so text
 * produced by encryptDes decrypts back with decryptDes. Ciphertext travels between them as Base64
 * text.
 */
package com.sellavan.common;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密解密工具类
 * 
 */
public final class CryptoUtils {
    public static final String[] defaultValues = new String[] { "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "" };

    public static int retryCount = 10;
    public static int retryDelay = 10;
    public static int pageSize = 20;
    public static int maxCount = 50;
    public static int batchSize = 20;
    public static int thresholdValue = 20;

    /**
     * 转换为哈希字符串
     * 
     * @param s
     * @throws Exception
     */
    public static String toHexDigest(String s) throws Exception {
        // Hashes the bytes of s in the platform default charset, so the digest depends on that
        // charset; a null s throws.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(s.getBytes());
        byte[] digest = md.digest();
        char[] hexKey = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        char[] hexString = new char[digest.length * 2];
        int j = 0;
        // Each byte becomes two uppercase hex characters, giving 32 characters for the 16-byte MD5
        // digest. The byte is sign-extended to int before the shift, and the mask keeps only the
        // high nibble: 0xAB gives index 10 ('A') and then 11 ('B').
        for (byte b : digest) {
            hexString[j++] = hexKey[b >>> 4 & 0x0f];
            hexString[j++] = hexKey[b & 0x0f];
        }
        return new String(hexString);
    }

    /**
     * 替换指定元素
     * 
     * @param context
     * @param start
     * @param end
     * @param replaceText
     */
    public static String replaceRange(String context, int start, int end,
            String replaceText) {
        String partReplace = null;
        // Returns null for empty or "null" text, when start is not below end, or when end is past
        // the length. Example: "13812345678" with start 3, end 7 and "*" yields "138****5678".
        if (!StringUtils.isNullOrEmpty(context) && start < end
                && end <= context.length()) {
            String oldText = context.substring(start, end);
            int textLength = end - start;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < textLength; i++) {
                sb.append(replaceText);
            }
            // replace swaps every occurrence of the selected substring, not only the one at start,
            // so the same text elsewhere in context is replaced as well.
            partReplace = context.replace(oldText, sb.toString());
        }
        return partReplace;
    }

    /**
     * DES生成的密钥
     * 
     * @throws Exception
     */
    private static Key getDesKey() throws Exception {
        // DESKeySpec takes the first eight bytes of the literal as the key.
        DESKeySpec desKeySpec = new DESKeySpec("sellavan".getBytes());
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
        return secretKey;
    }

    /**
     * 解密
     * 
     * @param s
     * @throws Exception
     */
    public static String decryptDes(String s) throws Exception {
        Cipher imultils = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[] { 0x01, 0x02, 0x03,
                0x04, 0x05, 0x06, 0x07, 0x08 });
        // The transformation, key and IV must match those in encryptDes, or doFinal fails on
        // padding or returns garbled text.
        imultils.init(Cipher.DECRYPT_MODE, getDesKey(), iv);
        // Base64.decode ignores the line breaks that Base64.DEFAULT encoding inserts.
        byte[] bs = Base64.decode(s, Base64.DEFAULT);
        // The plaintext bytes become text in the default charset, mirroring getBytes in
        // encryptDes.
        String decryptResule = new String(imultils.doFinal(bs));
        return decryptResule;
    }

    /**
     * 加密
     * 
     * @param s
     * @throws Exception
     */
    @SuppressLint("TrulyRandom")
    public static String encryptDes(String s) throws Exception {
        Cipher imultils = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[] { 0x01, 0x02, 0x03,
                0x04, 0x05, 0x06, 0x07, 0x08 });
        imultils.init(Cipher.ENCRYPT_MODE, getDesKey(), iv);
        // Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
        // carries a trailing line break.
        String encryptResult = Base64.encodeToString(imultils.doFinal(s.getBytes()), Base64.DEFAULT);
        return encryptResult;
    }

}
