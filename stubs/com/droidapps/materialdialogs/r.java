// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses, and
// builds real android.app.AlertDialog / ProgressDialog windows.
package com.droidapps.materialdialogs;

/**
 * List callback: told the index of the item picked.
 */
public interface r {
    void a(int which);
}
