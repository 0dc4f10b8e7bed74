/*
 * Keeps the login name, password, auto-login flag and a numeric id in a settings store, encrypting
 * the password and the id with AesCipher under a fixed key. One instance is shared: the first
 * caller's activity builds it, and later callers get the same object. Changes are staged on the
 * shared editor; most methods commit, and saveCredentials commits either through setAutoLogin or
 * directly.
 */
package com.quavevan.app.main;

import com.quavevan.app.settings.SettingsBase;
import crypto.AesCipher;

/**
 * Stores credentials information for the app.
 */
class CredentialStore extends SettingsBase {

    private static final String CIPHER_KEY = "YOUR_KEY_16CHARS";

    private static CredentialStore instance;

    private CredentialStore(BaseActivity context) {
        // Passes the login activity's class name whichever activity creates the store.
        super(LoginActivity.class.getName(), context);
    }

    private static CredentialStore getInstance(BaseActivity context) {
        // Built lazily once; the context passed to later calls is ignored.
        if (instance == null) {
            CredentialStore.instance = new CredentialStore(context);
        }
        return CredentialStore.instance;
    }

    static CredentialStore getInstanceForLogin(LoginActivity context) {
        return getInstance(context);
    }

    static CredentialStore getInstanceForMainArea(MainAreaActivity context) {
        return getInstance(context);
    }

    void clearCredentials() {
        // The removals are only staged here; the commit inside setAutoLogin writes them together
        // with the disabled auto-login flag.
        editor.remove("USER_NAME");
        editor.remove("PASSWORD");
        setAutoLogin(false);
    }

    Credentials getCredentials() {
        // Missing entries come back as null, and Credentials turns them into empty strings.
        return new Credentials(preferences.getString("USER_NAME", null), preferences.getString("PASSWORD", null));
    }

    int getLuId() {
        final String ss = preferences.getString("luId", null);
        // Stored encrypted as decimal text and read as 0 when absent. For example, saveLuId(42)
        // stores the encryption of "42", and this then returns 42.
        return ss != null ? Integer.parseInt(AesCipher.decrypt(ss, CIPHER_KEY)) : 0;
    }

    boolean isAutoLogin() {
        return preferences.getBoolean("AUTO_LOGIN", false);
    }

    boolean hasCredentials() {
        // Only the user name decides; a stored password is not checked.
        return preferences.contains("USER_NAME");
    }

    void saveCredentials(String userName, String password) {
        editor.putString("USER_NAME", userName);
        editor.putString("PASSWORD", AesCipher.encrypt(password, CIPHER_KEY));
        // The first save turns auto-login on; once the flag exists, its value is kept and the
        // staged name and password are committed directly.
        if (!preferences.contains("AUTO_LOGIN")) {
            setAutoLogin(true);
        } else {
            editor.commit();
        }
    }

    void saveLuId(int id) {
        editor.putString("luId", AesCipher.encrypt("" + id, CIPHER_KEY));
        editor.commit();
    }

    void setAutoLogin(boolean b) {
        editor.putBoolean("AUTO_LOGIN", b);
        editor.commit();
    }

    static class Credentials {

        final String userName, password;

        Credentials(String un, String pw) {
            this.userName = orEmpty(un);
            // The stored password is decrypted here, so callers get plain text; a missing one
            // becomes an empty string.
            this.password = pw != null ? AesCipher.decrypt(pw, CIPHER_KEY) : "";
        }

        private static String orEmpty(String ss) {
            return ss == null ? "" : ss;
        }
    }

}
