/*
 * Shared base for the table's player fragments. On the first onResume it hides the turn indicator,
 * wraps the optional rounds alert view, then calls the onPlayerReady hook for subclasses. The turn
 * indicator and text info are looked up lazily and cached, so the fragment's view must exist
 * before either is first requested.
 */
package com.quavevan.app.fragment.gameTable;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.game.table.TableAlerts.RoundsAlert;
import com.quavevan.app.view.custom.ViewWrapper;

abstract class BasePlayerComponent extends Fragment implements PlayerComponent {


    /**
     * Set on the first pass through initOnce so that later resumes skip setup.
     */
    private boolean initialized = false;
    private PlayerInfoView textInfo = null;
    private ViewWrapper turnIndicator = null;

    private RoundsAlert roundsAlert;


    @Override
    public void onResume() {
        super.onResume();
        initOnce();
    }

    // runs the view setup only on the first resume
    private void initOnce() {
        if (initialized) {
            return;
        }
        initialized = true;
        getTurnIndicator().hide();
        setupRoundsAlert();
        // Called last, so a subclass hook sees the indicator hidden and roundsAlert already set.
        onPlayerReady();

    }

    private void setupRoundsAlert() {
        View roundsAlertView = getView().findViewById(R.id.roundsAlert);
        roundsAlert = roundsAlertView != null ?
                new RoundsAlert(roundsAlertView) : null;
        if (roundsAlert != null) {
            roundsAlert.hide();
        }
    }

    void onPlayerReady() {

    }

    @Override
    public ViewWrapper getTurnIndicator() {
        if (turnIndicator == null) {
            turnIndicator = new ViewWrapper(getView().findViewById(R.id.turn_indicator));
        }
        return turnIndicator;
    }

    @Override
    public PlayerInfoView getTextInfo() {
        if (textInfo == null) {
            // The child fragment must be a PlayerTextInfoFragment or the cast throws; a null
            // lookup is not cached, so a later call retries.
            textInfo = (PlayerTextInfoFragment)
                    getChildFragmentManager().findFragmentById(R.id.playerTextInfo);
        }
        return textInfo;
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public RoundsAlert getRoundsAlert() {
        // Null before the first onResume, or when the layout has no roundsAlert view.
        return roundsAlert;
    }

}
