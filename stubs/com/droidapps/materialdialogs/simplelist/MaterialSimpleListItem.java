// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps only the members the app uses.
package com.droidapps.materialdialogs.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A row of the simple list: an icon and its text. Built by its Builder.
 */
public class MaterialSimpleListItem {
    public final Drawable icon;
    public final CharSequence content;

    MaterialSimpleListItem(Drawable icon, CharSequence content) {
        this.icon = icon;
        this.content = content;
    }

    @Override
    public String toString() {
        return String.valueOf(content);
    }

    /**
     * Builder of a row: content(textRes), icon(iconRes), then build().
     */
    public static class Builder {
        final Context context;
        Drawable icon;
        CharSequence content;

        public Builder(Context context) {
            this.context = context;
        }

        /** Row text from a string resource. */
        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /** Row icon from a drawable resource. */
        public Builder icon(int iconRes) {
            icon = context.getDrawable(iconRes);
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(icon, content);
        }
    }
}
