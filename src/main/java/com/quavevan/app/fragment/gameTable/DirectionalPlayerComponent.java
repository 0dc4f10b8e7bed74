/*
 * Base for seat-specific player fragments that have no dominoes container.
 */
package com.quavevan.app.fragment.gameTable;

public abstract class DirectionalPlayerComponent extends BasePlayerComponent implements PlayerComponent {

    @Override
    public DominoesContainer getDominoesContainer() {
        return null;
    }
}
