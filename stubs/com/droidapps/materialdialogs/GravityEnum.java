// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps only the members the app uses, and builds real android.app.AlertDialog /
// ProgressDialog windows.
package com.droidapps.materialdialogs;

/**
 * Where list items sit in their row.
 */
public enum GravityEnum {
    START, CENTER, END
}
