// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses.
package com.droidapps.materialdialogs.b;

import android.graphics.drawable.Drawable;

/**
 * A row of the simple list: an icon and its text. Built by c_2.
 */
public class b_2 {
    public final Drawable icon;
    public final CharSequence content;

    b_2(Drawable icon, CharSequence content) {
        this.icon = icon;
        this.content = content;
    }

    @Override
    public String toString() {
        return String.valueOf(content);
    }
}
