/*
 * Returns the SHA-1 digest of a string's UTF-8 bytes as lowercase hex text, or null if hashing
 * fails.
 */
package crypto;

import java.security.MessageDigest;

public class Sha1Hasher {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0, n = bytes.length; i < n; i++) {
            // Masking maps a signed byte to 0..255, so byte -1 becomes 255 and is written as "ff".
            // Each byte yields two characters, high nibble first.
            int value = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0xF];
        }
        return new String(chars);
    }

    public static String sha1(String text) {
        String result = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            byte[] textBytes = text.getBytes("UTF-8");
            digester.update(textBytes, 0, textBytes.length);
            byte[] sha1hash = digester.digest();
            result = toHex(sha1hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
