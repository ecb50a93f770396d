/*
 * Encrypts and decrypts strings with a caller-chosen javax.crypto transformation, and computes MD5
 * hex digests. AESEncrypt turns its arguments into bytes, passes them to encrypt, and renders the
 * ciphertext either as lowercase hex or as an ISO-8859-1 string. AESDecrypt undoes the same
 * rendering, through hexStringToBytes or ISO-8859-1, before calling decrypt. Both entry points
 * return "" when any argument is empty and when any step throws, so an empty result stands for
 * both cases.
 */
package com.ss.android.common.util;

import com.bytedance.common.utility.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */

public class EncryptUtils {

    /**
     * With NoPadding the cipher adds no padding, so the data's byte length must be a multiple of
     * the 16-byte AES block. Otherwise doFinal throws and the public methods return "".
     */
    public static final String ENCRYPT_MODE_AES_CBC_NOPADDING = "AES/CBC/NoPadding";

    private static final String TAG = "EncryptUtils";

    public static String AESEncrypt(String uid, String data, String key, boolean isHex,
            String encryptMode) {
        String result = "";
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(data) || StringUtils.isEmpty(key)) {
            return result;
        }
        try {
            // getBytes() uses the platform default charset, so the byte lengths that the cipher
            // checks depend on the encoding of each string.
            byte[] resultBytes = encrypt(uid.getBytes(), data.getBytes(), key.getBytes(),
                    encryptMode);
            if (isHex) {
                result = bytesToHexString(resultBytes);
            } else {
                // ISO-8859-1 maps each byte value 0–255 to exactly one char, so AESDecrypt gets
                // back the same bytes by encoding with that charset.
                result = new String(resultBytes, "ISO-8859-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String AESDecrypt(String uid, String data, String key, boolean isHex,
            String encryptMode) {
        String result = "";
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(data) || StringUtils.isEmpty(key)) {
            return result;
        }
        try {
            byte[] baseBytes = null;
            if (isHex) {
                baseBytes = hexStringToBytes(data);
            } else {
                baseBytes = data.getBytes("ISO-8859-1");
            }
            byte[] resultBytes = decrypt(uid.getBytes(), baseBytes, key.getBytes(), encryptMode);
            // The plaintext is decoded with the default charset, which matches the getBytes() call
            // that AESEncrypt applies to the data.
            result = new String(resultBytes);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static String getMD5(String plainText) {
        String emptyResult = "";
        if (StringUtils.isEmpty(plainText)) {
            return emptyResult;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(plainText.getBytes());
            byte[] result = digest.digest();
            // MD5 yields 16 bytes, which come out as a 32-character lowercase hex string.
            return bytesToHexString(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return emptyResult;
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] uidBytes, byte[] data, byte[] rawKey, String encryptMode)
            throws Exception {
        // The uid bytes become the AES key, so they must be 16, 24 or 32 bytes long. The bytes of
        // the key argument become the IV, which must be 16 bytes for CBC; any other length makes
        // init throw.
        SecretKeySpec skeySpec = new SecretKeySpec(uidBytes, "AES");
        Cipher cipher = Cipher.getInstance(encryptMode);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(rawKey));
        byte[] encrypted = cipher.doFinal(data);
        return encrypted;
    }

    /**
     * 解密
     */
    private static byte[] decrypt(byte[] uidBytes, byte[] encrypted, byte[] rawKey,
            String encryptMode) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(uidBytes, "AES");
        Cipher cipher = Cipher.getInstance(encryptMode);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(rawKey));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a negative byte into 0–255, so byte -1 gives "ff". A
            // single-digit result gets a leading zero: 10 gives "a", which becomes "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private static byte[] hexStringToBytes(String hexString) {
        if (StringUtils.isEmpty(hexString)) {
            return null;
        }
        // Uppercasing lets the lowercase output of bytesToHexString match the uppercase digit
        // table in charToByte. The length is halved by integer division, so a trailing odd
        // character is ignored: "0a1" gives the single byte 0x0A.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high digit is shifted up four bits and OR-ed with the low digit. For example,
            // "3F" gives 3<<4 | 15 = 63.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        new String(d);
        return d;
    }

    private static byte charToByte(char c) {
        // The position in the table equals the digit's value, so '0'–'9' and 'A'–'F' map to 0–15,
        // and any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
