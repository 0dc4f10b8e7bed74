/*
 * Process-wide store for the table top type and the volume, kept in the APPLICATION_SETTINGS
 * preferences file.
 */
package com.quavevan.app.settings;

import android.support.v7.app.AppCompatActivity;

public class ApplicationSettings extends SettingsBase {

    private static ApplicationSettings instance;

    //singleton
    private ApplicationSettings(AppCompatActivity activity) {
        super("APPLICATION_SETTINGS", activity);
    }

    public static ApplicationSettings getInstance(AppCompatActivity activity) {
        // Only the first caller's activity opens the preferences; activity arguments in later
        // calls are ignored.
        if (instance == null) {
            instance = new ApplicationSettings(activity);
        }
        return instance;
    }

    public int getTableTopType() {
        return preferences.getInt("TABLE_TOP_TYPE", 0);
    }

    public int getVolume() {
        // Volume defaults to 50 and table top type to 0 when nothing has been saved.
        return preferences.getInt("VOLUME", 50);
    }

    public void setTableTopType(int tableTopType) {
        editor.putInt("TABLE_TOP_TYPE", tableTopType);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void setVolume(int volume) {
        editor.putInt("VOLUME", volume);
        editor.commit();
    }
}
