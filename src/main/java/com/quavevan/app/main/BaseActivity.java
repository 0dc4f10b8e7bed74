/*
 * Supplies the lifecycle shared by each screen activity: onCreate measures the screen and sets the
 * layout unless getLayoutId returns -1, and onResume points the shared navigator at this activity
 * before calling onLoaded. Destroy, restart, stop and back presses are forwarded to hooks that
 * subclasses fill in. Unless overridden, the app state is the single MainAppState, so all screens
 * share one navigator, session and game server. It also routes by login state, hides the keyboard
 * and binds an optional volume slider to stored settings.
 */
package com.quavevan.app.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import app.util.ScreenInfo;
import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.media.SoundBank;
import com.quavevan.app.settings.ApplicationSettings;
import com.quavevan.app.view.custom.ViewWrapper;

public abstract class BaseActivity extends AppCompatActivity implements GameHost, UiThreadRunner {

    /**
     * Set in onCreate before the layout, so subclasses can read it in any later callback.
     */
    ScreenInfo screenInfo;
    /**
     * Set on resume only when the app state is the main one; otherwise it keeps its earlier value,
     * null at first.
     */
    MainAppState mainState;

    abstract int getLayoutId();

    abstract void onCleanup();

    abstract void onQuitRequested();

    abstract void onLoaded();

    void onRestarted() {
    }

    void onStopped() {
    }

    /**
     * Logged-in users go home, which resets the game server; others go to login, which finishes
     * this activity.
     */
    void routeByLoginState() {
        if (getAppState().isLoggedIn()) {
            routeToHome();
        } else {
            getAppState().getNavigator().openLogin();
        }
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void routeToHome() {
        // Going home only resets the game manager; this method opens no activity itself.
        getAppState().getGameManager().reset();
    }

    void bindVolumeSlider() {
        SeekBar seekBar = findViewById(R.id.volumeSeekBar);

        // Layouts without the slider are skipped.
        if (seekBar == null) return;

        final ApplicationSettings mySettings = ApplicationSettings.getInstance(this);
        seekBar.setProgress(mySettings.getVolume());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is saved, when the touch ends, so dragging does not
                // write settings on every step.
                mySettings.setVolume(seekBar.getProgress());
            }
        });
    }

    @Override
    public AppState getAppState() {
        return MainAppState.INSTANCE;
    }

    @Override
    public void hideById(int id) {
        // Removes the view from its parent instead of changing its visibility.
        ViewWrapper.removeFromParent(findViewById(id));
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onBackPressed() {
        // Back never runs the default finish; each subclass decides what quitting means.
        onQuitRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenInfo = ScreenInfo.create(this);
        // -1 means the subclass sets no layout here.
        if (getLayoutId() == -1) return;
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onCleanup();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRestarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called only for its side effect; the returned sound bank is not kept.
        SoundBank.getInstance(this);
        // Must come before onLoaded, because navigation, UI-thread events and color lookups all go
        // through the navigator's activity.
        getAppState().getNavigator().setActivity(this);
        if (getAppState() instanceof MainAppState)
            mainState = (MainAppState) getAppState();
        onLoaded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopped();
    }

    public void refresh(View view) {
        // The signature fits an XML onClick handler; the clicked view is ignored.
        routeToHome();
    }

    @Override
    public AppCompatActivity asAppCompat() {
        return this;
    }
}
