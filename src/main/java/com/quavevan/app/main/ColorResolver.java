/*
 * Looks up color resources through the activity the main state's navigator currently holds, so an
 * activity must be set first.
 */
package com.quavevan.app.main;

public class ColorResolver {

    private final MainAppState state;

    ColorResolver(MainAppState state) {
        this.state = state;
    }

    public int getColor(int res) {
        return state.navigator.getActivity().getResources().getColor(res);
    }

}
