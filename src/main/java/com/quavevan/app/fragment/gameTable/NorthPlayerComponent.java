/*
 * Player fragment for the north seat that inflates its own layout and relies on the directional
 * base, which gives no dominoes container.
 */
package com.quavevan.app.fragment.gameTable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevan.android.JamaicanDominoes.R;

public class NorthPlayerComponent extends DirectionalPlayerComponent {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_north, container, false);
    }
}
