package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

/**
 * Single-choice callback. It passes the setting index and the chosen item to Settings.applyChoice.
 */
final class SettingsChoiceListener implements MaterialDialog.ListCallbackSingleChoice {
    final Settings settings;
    final int index;
    final String[] items;
    SettingsChoiceListener(Settings act, int which, String[] listItems) {
        settings = act;
        index = which;
        items = listItems;
    }
    public final boolean onSelection(int which) {
        Settings.applyChoice(settings, index, which, items);
        // Returning true accepts the selection.
        return true;
    }
}
