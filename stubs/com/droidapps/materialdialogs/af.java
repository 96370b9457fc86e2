// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses, and
// builds real android.app.AlertDialog / ProgressDialog windows.
package com.droidapps.materialdialogs;

/**
 * The dialog theme: a is light, b is dark.
 */
public enum af {
    a, b
}
