/*
 * Switches screens for whichever activity was set last, and opens web pages. A screen switch
 * finishes the current activity and then starts the next, so back does not return to it. Some
 * pages open the same way in the in-app web view; others open in an external browser, which leaves
 * the current activity running. Every method except getActivity, setActivity and handleDisconnect
 * needs an activity to be set first.
 */
package com.quavevan.app.main;

import android.content.Intent;
import android.net.Uri;

import crypto.Sha1Hasher;

public class Navigator {

    /**
     * Replaced on each activity resume; in the main state it stays null until the first one.
     */
    private BaseActivity activity;

    Navigator() {
        activity = null;
    }

    Navigator(BaseActivity a) {
        activity = a;
    }

    private void openWebView(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        startAndFinish(intent);
    }

    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    private void startAndFinish(Intent i) {
        // finish only marks the activity to close, so starting the next one afterwards still
        // works.
        activity.finish();
        activity.startActivity(i);
    }

    private void startActivityAndFinish(Class<? extends BaseActivity> c) {
        startAndFinish(new Intent(activity, c));
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void openGameTable() {
        startActivityAndFinish(GameTableActivity.class);
    }

    public void openLobby() {
        startActivityAndFinish(LobbyActivity.class);
    }

    public void openLogin() {
        startActivityAndFinish(LoginActivity.class);
    }

    public void openMainArea() {
        startActivityAndFinish(MainAreaActivity.class);
    }

    public void openRegister() {
        openWebView("https://games.example/register");
    }

    public void openStandardMembership() {
        openWebView("https://games.example/memberships/standard.php?v=1");
    }

    public void openStandAlone() {
        startActivityAndFinish(StandAloneActivity.class);
    }

    public void openVipMembership() {
        openWebView("https://games.example/memberships/vip.php");
    }

    public void openBasicMembership() {
        openBrowser("https://games.example/memberships/basic.php");
    }

    public void openBuyCoins(int coins) {
        // The URL carries only the hashed decimal text of the value, not the number itself.
        openBrowser("https://games.example/buy-coins/?d=" + Sha1Hasher.sha1("" + coins));
    }

    public void openPasswordReset() {
        openBrowser("https://games.example/password?v=2");
    }

    /**
     * Called on the socket thread when /game drops: goes back to login on the UI thread, unless
     * login or a web page (which drops /game itself) shows, or the activity is on its way out.
     */
    public void handleDisconnect() {
        // The activity is read again inside the runnable, so an activity resumed in between is the
        // one that gets checked.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof LoginActivity) && !(activity instanceof WebViewActivity)
                        && !activity.isFinishing()) {
                    openLogin();
                }
            }
        });
    }

    void setActivity(BaseActivity a) {
        // Called from BaseActivity.onResume for every screen.
        activity = a;
    }

}
