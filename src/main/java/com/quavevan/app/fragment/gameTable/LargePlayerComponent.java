package com.quavevan.app.fragment.gameTable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.main.QuitAwareActivity;

/**
 * The large player variant. It alone supplies a dominoes container and a thumbnail toggle.
 */
public class LargePlayerComponent extends BasePlayerComponent implements PlayerComponent {

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);
    }

    @Override
    public View m0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_component_large, container, false);
    }

    @Override
    public DominoesContainer getDominoesContainer() {
        // The cast throws ClassCastException unless the result implements DominoesContainer.
        return (DominoesContainer) B()
                .b(R.id.dominoesContainer);
    }

    @Override
    void onPlayerReady() {
        updateThumbnailVisibility();
    }

    /**
     * The thumbnail is hidden in portrait and shown otherwise. The cast requires a
     * QuitAwareActivity.
     */
    private void updateThumbnailVisibility() {
        QuitAwareActivity activity = (QuitAwareActivity)w();
        S().findViewById(R.id.playerThumbnail)
                .setVisibility(activity.portrait ? View.GONE : View.VISIBLE);
    }
}
