/*
 * Encrypts and decrypts strings with AES using a key made directly from a key string's bytes, and
 * exchanges ciphertext as Base64 text. Both methods print any failure inside their try block and
 * return null.
 */
package crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String decrypt(String encrypted, String keyValue) {
        Key key = createKey(keyValue);
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] byteCipherText = cipher.doFinal(Base64.decode(encrypted,
                    Base64.DEFAULT));
            return new String(byteCipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String raw, String keyValue) {
        Key key = createKey(keyValue);
        String encryptedValue = null;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedValue = Base64.encodeToString(
                    cipher.doFinal(raw.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedValue;
    }

    private static Key createKey(String keyValue) {
        // Uses the platform default charset. AES accepts only 16, 24 or 32 key bytes, so other
        // lengths fail at init and give null.
        return new SecretKeySpec(keyValue.getBytes(), "AES");
    }

}
