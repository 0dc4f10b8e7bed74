/*
 * Player fragment with a large layout that, unlike the directional ones, exposes a dominoes
 * container from its child fragments. Once the player is ready, it hides the player thumbnail in
 * portrait.
 */
package com.quavevan.app.fragment.gameTable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.main.QuitAwareActivity;

public class LargePlayerComponent extends BasePlayerComponent implements PlayerComponent {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_component_large, container, false);
    }

    @Override
    public DominoesContainer getDominoesContainer() {
        // Looked up on each call rather than cached; the child with id dominoesContainer must
        // implement DominoesContainer.
        return (DominoesContainer) getChildFragmentManager()
                .findFragmentById(R.id.dominoesContainer);
    }

    @Override
    void onPlayerReady() {
        updateThumbnailVisibility();
    }

    private void updateThumbnailVisibility() {
        // The host activity must be a QuitAwareActivity for this cast; this runs once, from the
        // base's first onResume.
        QuitAwareActivity activity = (QuitAwareActivity)getActivity();
        getView().findViewById(R.id.playerThumbnail)
                .setVisibility(activity.portrait ? View.GONE : View.VISIBLE);
    }
}
