/*
 * Fragment whose root LinearLayout holds the large domino views. It adds each view with negative
 * left and top margins so neighbours overlap, and removes views one at a time while reporting the
 * position each one held.
 */
package com.quavevan.app.fragment.gameTable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.domino.graphic.DominoGraphics;
import com.quavevan.app.domino.graphic.DominoTile;

import java.util.List;

public class LargeDominoesContainer extends Fragment implements DominoesContainer {

    private static final float LEFT_MARGIN_DIVISOR = 8.0F;

    private static final float TOP_MARGIN_DIVISOR = 20.0F;

    @Override
    public void addItem(DominoGraphics.LargeDomino imageView) {
        if (imageView == null) {
            return;
        }
        // The root view from onCreateView must be a LinearLayout for this cast, and the fragment's
        // view must already exist.
        LinearLayout dominoesLinearLayout = (LinearLayout) getView();
        View view = imageView.getView();
        dominoesLinearLayout.addView(view);
        // addView runs first because it gives the view LinearLayout params when it had none, which
        // lets this cast hold. With a width of 80 px the margins become round(-80/8) = -10 on the
        // left and round(-80/20) = -4 on the top.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // negative margins make the dominoes overlap slightly
        layoutParams.setMargins(
                Math.round(layoutParams.width * -1 / LEFT_MARGIN_DIVISOR),
                Math.round(layoutParams.width * -1 / TOP_MARGIN_DIVISOR),
                0,
                0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int removeItem(DominoGraphics.LargeDomino imageView) {
        LinearLayout dominoesLinearLayout = (LinearLayout) getView();
        // Read before removal; if the view is not a child, this is -1 and removeView changes
        // nothing.
        int viewIndex = dominoesLinearLayout.indexOfChild(imageView.getView());
        dominoesLinearLayout.removeView(imageView.getView());
        return viewIndex;
    }

    @Override
    public void clear() {
        ((LinearLayout) getView()).removeAllViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_large_dominoes, container, false);
    }

    @Override
    public void setItems(List<DominoTile> itemList) {

    }
}
