/*
 * Contract for objects that can show or hide an Android View and return it.
 */
package com.quavevan.app.view.custom;

import android.view.View;

public interface VisibilityView {
    void show();
    void hide();
    View getView();
}
