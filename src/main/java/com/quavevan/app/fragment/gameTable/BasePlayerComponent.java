package com.quavevan.app.fragment.gameTable;

import android.support.v4.app.f_2;
import android.view.View;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.game.table.RoundsAlert;
import com.quavevan.app.view.custom.ViewWrapper;

abstract class BasePlayerComponent extends f_2 implements PlayerComponent {


    private boolean initialized = false;
    private PlayerInfoView textInfo = null;
    private ViewWrapper turnIndicator = null;

    private RoundsAlert roundsAlert;


    @Override
    public void C0() {
        super.C0();
        initOnce();
    }

    // runs the view setup only on the first resume
    private void initOnce() {
        if (initialized) {
            return;
        }
        // The flag is set before the setup work, so a repeated call during that work returns
        // early.
        initialized = true;
        getTurnIndicator().hide();
        setupRoundsAlert();
        onPlayerReady();

    }

    private void setupRoundsAlert() {
        View roundsAlertView = S().findViewById(R.id.roundsAlert);
        // This stays null when the layout has no roundsAlert view.
        roundsAlert = roundsAlertView != null ?
                new RoundsAlert(roundsAlertView) : null;
        if (roundsAlert != null) {
            roundsAlert.reset();
        }
    }

    /**
     * A hook that runs once, after the turn indicator and rounds alert are set up.
     */
    void onPlayerReady() {

    }

    @Override
    public ViewWrapper getTurnIndicator() {
        if (turnIndicator == null) {
            // Built once and cached, so later calls reuse this wrapper.
            turnIndicator = new ViewWrapper(S().findViewById(R.id.turn_indicator));
        }
        return turnIndicator;
    }

    @Override
    public PlayerInfoView getTextInfo() {
        if (textInfo == null) {
            // The cast throws unless the result is a PlayerTextInfoFragment.
            textInfo = (PlayerTextInfoFragment)
                    B().b(R.id.playerTextInfo);
        }
        return textInfo;
    }

    @Override
    public View getRootView() {
        return S();
    }

    @Override
    public RoundsAlert getRoundsAlert() {
        // Null before the first C0, or when the layout has no roundsAlert view.
        return roundsAlert;
    }

}
