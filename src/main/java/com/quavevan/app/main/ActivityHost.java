/*
 * Lets code look up views by id and reach the hosting AppCompat activity.
 */
package com.quavevan.app.main;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface ActivityHost {
    View findView(int id);
    AppCompatActivity asAppCompat();
}
