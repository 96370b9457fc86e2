// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses.
package com.droidapps.materialdialogs.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Builder of a simple list row: b(textRes), a(iconRes), then a() builds it.
 */
public class c_2 {
    final Context context;
    Drawable icon;
    CharSequence content;

    public c_2(Context context) {
        this.context = context;
    }

    /** Row text from a string resource. */
    public c_2 b(int contentRes) {
        content = context.getText(contentRes);
        return this;
    }

    /** Row icon from a drawable resource. */
    public c_2 a(int iconRes) {
        icon = context.getDrawable(iconRes);
        return this;
    }

    public b_2 a() {
        return new b_2(icon, content);
    }
}
