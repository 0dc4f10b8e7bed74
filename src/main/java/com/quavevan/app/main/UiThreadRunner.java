/*
 * Declares running a task on the UI thread, a method that Activity's own runOnUiThread satisfies.
 */
package com.quavevan.app.main;

public interface UiThreadRunner {
    void runOnUiThread(Runnable r);
}
