/*
 * Wraps an Android View to give it show/hide visibility and a pose, which is its x, y and rotation
 * as a Transform. Static helpers move any VisibilityView's view to a pose, either at once or
 * animated, and detach a view from its parent. hide uses INVISIBLE, which keeps the view's layout
 * space, while setGone uses GONE, which frees it.
 */
package com.quavevan.app.view.custom;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import placement.Placeable;
import graphics.Transform;

public class ViewWrapper implements VisibilityView, Placeable {

    protected final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    /**
     * Sets rotation, x and y on the view's animator with the given duration and listener; the
     * animator starts by itself, so nothing else needs to be called.
     */
    public static void animateTo(VisibilityView view, Transform pose, long duration, Animator.AnimatorListener listener) {
        view.getView().animate()
                .rotation(pose.rotation)
                .x(pose.x)
                .y(pose.y)
                .setDuration(duration)
                .setListener(listener);
    }

    public static void applyTransform(final View view, final Transform pose) {
        view.setX(pose.x);
        view.setY(pose.y);
        view.setRotation(pose.rotation);
    }

    public static void applyTransformFrom(final VisibilityView target, final Placeable source) {
        applyTransform(target.getView(), source.getPose());
    }

    public static void applyTransformTo(final VisibilityView target, final Transform pose) {
        applyTransform(target.getView(), pose);
    }

    public static void removeFromParent(final View view) {
        // Does nothing for a null view or one with no parent; otherwise the parent is cast to
        // ViewGroup before the view is removed.
        if (view != null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public Transform getPose() {
        // A new Transform is built on every call from the view's current values, so passing it to
        // applyTransform later puts the view back where it was.
        return new Transform(view.getX(), view.getY(), view.getRotation());
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView() {
        return view;
    }

    public void toggle() {
        // A GONE view counts as not visible, so toggle makes it VISIBLE.
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    public void setGone() {
        view.setVisibility(View.GONE);
    }
}
