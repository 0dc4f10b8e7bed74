/*
 * Opens a named private preferences file and holds one editor for subclasses to write through.
 */
package com.quavevan.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

public abstract class SettingsBase {

    protected final SharedPreferences preferences;
    protected final SharedPreferences.Editor editor;

    public SettingsBase(String settingsName, AppCompatActivity activity) {
        preferences = activity.getSharedPreferences(settingsName,
                Context.MODE_PRIVATE);
        // One editor is reused for every write rather than created per change.
        editor = preferences.edit();
    }
}
