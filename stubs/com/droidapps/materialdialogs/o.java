// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses, and
// builds real android.app.AlertDialog / ProgressDialog windows.
package com.droidapps.materialdialogs;

/**
 * Button callback: a is the positive button, b the negative, c the neutral.
 */
public abstract class o {
    public void a(h dialog) {
    }

    public void b(h dialog) {
    }

    public void c(h dialog) {
    }
}
