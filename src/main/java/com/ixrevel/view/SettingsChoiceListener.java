package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

/**
 * Single-choice callback. It passes the view id and the chosen item to Settings.applyChoice.
 */
final class SettingsChoiceListener implements MaterialDialog.ListCallbackSingleChoice {
    final Settings settings;
    final int viewId;
    final String[] items;
    SettingsChoiceListener(Settings act, int viewId, String[] listItems) {
        settings = act;
        this.viewId = viewId;
        items = listItems;
    }
    public final boolean onSelection(int which) {
        Settings.applyChoice(settings, viewId, which, items);
        // Returning true accepts the selection.
        return true;
    }
}
