// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses, and
// builds real android.app.AlertDialog / ProgressDialog windows.
package com.droidapps.materialdialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The dialog builder. h() builds the dialog, i() builds and shows it.
 */
public class n {
    final Context context;
    CharSequence title;
    Integer titleColor;
    CharSequence content;
    boolean selectableContent;
    CharSequence[] items;
    int selectedIndex = -1;
    t singleChoiceCallback;
    boolean alwaysCallSingleChoice;
    ListAdapter adapter;
    r listCallback;
    f itemsGravity = f.START;
    View customView;
    boolean wrapInScroll;
    CharSequence positiveText;
    CharSequence negativeText;
    Integer positiveColor;
    Integer negativeColor;
    o callback;
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;
    boolean autoDismiss = true;
    boolean progress;
    af theme = af.a;

    public n(Context context) {
        this.context = context;
    }

    /** Title from a string resource. */
    public n a(int titleRes) {
        return a(context.getText(titleRes));
    }

    /** Title. */
    public n a(CharSequence text) {
        title = text;
        return this;
    }

    /** Title colour. */
    public n b(int color) {
        titleColor = color;
        return this;
    }

    /** Content text. */
    public n b(CharSequence text) {
        content = text;
        return this;
    }

    /** Content text from a string resource. */
    public n c(int contentRes) {
        return b(context.getText(contentRes));
    }

    /** Content the user can select and copy. */
    public n d() {
        selectableContent = true;
        return this;
    }

    /** List items. */
    public n a(CharSequence[] list) {
        items = list;
        return this;
    }

    /** Single choice among the items, with the index shown as chosen. */
    public n a(int selected, t choiceCallback) {
        selectedIndex = selected;
        singleChoiceCallback = choiceCallback;
        return this;
    }

    /** Tells the single-choice callback each pick at once, not only on the positive button. */
    public n e() {
        alwaysCallSingleChoice = true;
        return this;
    }

    /** A list of the adapter's rows; a pick goes to the list callback. */
    public n a(ListAdapter listAdapter, r pickCallback) {
        adapter = listAdapter;
        listCallback = pickCallback;
        return this;
    }

    /** Where list items sit in their row. */
    public n a(f gravity) {
        itemsGravity = gravity;
        return this;
    }

    /** Custom view from a layout resource, optionally inside a ScrollView. */
    public n a(int layoutRes, boolean scroll) {
        return a(LayoutInflater.from(context).inflate(layoutRes, null), scroll);
    }

    /** Custom view, optionally inside a ScrollView. */
    public n a(View view, boolean scroll) {
        customView = view;
        wrapInScroll = scroll;
        return this;
    }

    /** Positive button text. */
    public n c(CharSequence text) {
        positiveText = text;
        return this;
    }

    /** Positive button text from a string resource. */
    public n d(int textRes) {
        return c(context.getText(textRes));
    }

    /** Negative button text. */
    public n d(CharSequence text) {
        negativeText = text;
        return this;
    }

    /** Negative button text from a string resource. */
    public n g(int textRes) {
        return d(context.getText(textRes));
    }

    /** Positive button colour. */
    public n e(int color) {
        positiveColor = color;
        return this;
    }

    /** Negative button colour. */
    public n f(int color) {
        negativeColor = color;
        return this;
    }

    /** Buttons do not close the dialog by themselves; the callback does. */
    public n f() {
        autoDismiss = false;
        return this;
    }

    /** Button callback. */
    public n a(o buttonCallback) {
        callback = buttonCallback;
        return this;
    }

    /** Whether back closes the dialog. */
    public n a(boolean value) {
        cancelable = value;
        return this;
    }

    /** Whether a touch outside closes the dialog. */
    public n b(boolean value) {
        canceledOnTouchOutside = value;
        return this;
    }

    /** A horizontal progress bar from 0 to 100 under the content. */
    public n g() {
        progress = true;
        return this;
    }

    /** Theme. */
    public n h(af dialogTheme) {
        theme = dialogTheme;
        return this;
    }

    /** Builds the dialog without showing it. */
    public h h() {
        return new h(this);
    }

    /** Builds the dialog and shows it. */
    public h i() {
        final h dialog = h();
        dialog.show();
        return dialog;
    }
}
