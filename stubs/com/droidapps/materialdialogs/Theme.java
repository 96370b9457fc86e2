// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps only the members the app uses, and builds real android.app.AlertDialog /
// ProgressDialog windows.
package com.droidapps.materialdialogs;

/**
 * The dialog theme.
 */
public enum Theme {
    LIGHT, DARK
}
