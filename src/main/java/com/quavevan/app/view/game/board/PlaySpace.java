package com.quavevan.app.view.game.board;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Represents the "play" area of the board scene.
 */
class PlaySpace extends android.support.v7.widget.AppCompatImageView {

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public PlaySpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
