/*
 * Extends the base activity for screens with a game table and a quit alert. On each resume it
 * watches the layout of a container the subclass chooses. On the first global layout only, it
 * calls onLayoutReady and binds the volume slider. Back presses show the table's quit alert, and
 * destroy releases the table.
 */
package com.quavevan.app.main;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewTreeObserver;

import app.util.LogUtil;
import com.quavevan.app.game.table.TableScreen;

public abstract class QuitAwareActivity extends BaseActivity {

    public final boolean portrait;
    TableScreen gameTable;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onGlobalLayoutOnce();
        }
    };

    /**
     * Nothing here resets it, so the setup never repeats on later layouts or resumes.
     */
    boolean layoutDone = false;

    QuitAwareActivity(boolean portrait) {
        this.portrait = portrait;
    }

    abstract int getContainerId();

    abstract void onLayoutReady();

    private void onGlobalLayoutOnce() {
        if (layoutDone) return;
        layoutDone = true;
        onLayoutReady();
        bindVolumeSlider();
    }

    @Override
    void onCleanup() {
        // The table may never have been built, so it is checked first.
        if (gameTable != null)
            gameTable.onDestroy();
    }

    @Override
    void onQuitRequested() {
        showQuitAlert(null);
    }

    @Override
    void onLoaded() {
        int containerId = getContainerId();
        LogUtil.debug("MainContainerId: " + containerId);
        // -1 means there is no container, so the first-layout setup never runs.
        if (containerId == -1) return;
        findViewById(containerId).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    void applyOrientation() {
        // Large screens get landscape and others portrait; the portrait field plays no part in
        // this.
        setRequestedOrientation(!screenInfo.isLarge ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void hideQuitAlert(View view) {
        // Needs gameTable to be set by the subclass; both handlers also fit XML onClick.
        gameTable.alerts.quitAlert.hide();
    }

    public void showQuitAlert(View view) {
        gameTable.alerts.quitAlert.show();
    }

}
