// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps only the members the app uses, and builds real android.app.AlertDialog /
// ProgressDialog windows.
package com.droidapps.materialdialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.droidapps.materialdialogs.simplelist.MaterialSimpleListAdapter;

/**
 * The dialog: a real AlertDialog (a ProgressDialog with a progress bar) built from a Builder.
 * Button clicks reach the builder's callback, then close the dialog unless autoDismiss(false) was set.
 */
public class MaterialDialog {
    final Builder builder;
    final AlertDialog dialog;
    int selectedIndex;

    MaterialDialog(Builder builder) {
        this.builder = builder;
        selectedIndex = builder.selectedIndex;
        final int themeRes = builder.theme == Theme.DARK ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;
        if (builder.progress) {
            final ProgressDialog progressDialog = new ProgressDialog(builder.context, themeRes);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(builder.content);
            dialog = progressDialog;
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(builder.context, themeRes);
            alert.setMessage(builder.content);
            if (builder.items != null && builder.singleChoiceCallback != null)
                alert.setSingleChoiceItems(builder.items, builder.selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onChoice(which);
                    }
                });
            else if (builder.items != null)
                alert.setItems(builder.items, null);
            if (builder.adapter != null) {
                if (builder.adapter instanceof MaterialSimpleListAdapter)
                    ((MaterialSimpleListAdapter) builder.adapter).gravity = builder.itemsGravity;
                alert.setAdapter(builder.adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.listCallback != null)
                            builder.listCallback.onSelection(which);
                    }
                });
            }
            if (builder.customView != null) {
                View view = builder.customView;
                if (builder.wrapInScroll) {
                    final ScrollView scroll = new ScrollView(builder.context);
                    scroll.addView(view);
                    view = scroll;
                }
                alert.setView(view);
            }
            dialog = alert.create();
        }
        if (builder.title != null) {
            final SpannableString title = new SpannableString(builder.title);
            if (builder.titleColor != null)
                title.setSpan(new ForegroundColorSpan(builder.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setTitle(title);
        }
        if (builder.positiveText != null)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        if (builder.negativeText != null)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /** A pick in the single-choice list; the callback may refuse it and keep the previous one. */
    void onChoice(int which) {
        if (!builder.alwaysCallSingleChoice || builder.singleChoiceCallback.onSelection(which)) {
            selectedIndex = which;
            return;
        }
        final ListView list = dialog.getListView();
        if (list != null && selectedIndex >= 0)
            list.setItemChecked(selectedIndex, true);
    }

    /** A button click: the callback first, then the dialog closes unless the builder said not to. */
    void onButton(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && builder.singleChoiceCallback != null
                && !builder.alwaysCallSingleChoice && selectedIndex >= 0)
            builder.singleChoiceCallback.onSelection(selectedIndex);
        if (builder.callback != null) {
            if (which == DialogInterface.BUTTON_POSITIVE)
                builder.callback.onPositive(this);
            else if (which == DialogInterface.BUTTON_NEGATIVE)
                builder.callback.onNegative(this);
            else
                builder.callback.onNeutral(this);
        }
        if (builder.autoDismiss)
            dismiss();
    }

    void bindButton(final int which, Integer color) {
        final Button button = dialog.getButton(which);
        if (button == null)
            return;
        if (color != null)
            button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(which);
            }
        });
    }

    public void show() {
        dialog.show();
        bindButton(DialogInterface.BUTTON_POSITIVE, builder.positiveColor);
        bindButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeColor);
        if (builder.selectableContent) {
            final TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null)
                message.setTextIsSelectable(true);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /** Sets the progress bar, 0 to 100. */
    public void setProgress(int value) {
        if (dialog instanceof ProgressDialog)
            ((ProgressDialog) dialog).setProgress(value);
    }

    /** The progress bar's value. */
    public int getCurrentProgress() {
        return dialog instanceof ProgressDialog ? ((ProgressDialog) dialog).getProgress() : 0;
    }

    /** Moves the progress bar one step on. */
    public void incrementProgress() {
        setProgress(getCurrentProgress() + 1);
    }

    /**
     * The dialog builder. build() builds the dialog, show() builds and shows it.
     */
    public static class Builder {
        final Context context;
        CharSequence title;
        Integer titleColor;
        CharSequence content;
        boolean selectableContent;
        CharSequence[] items;
        int selectedIndex = -1;
        ListCallbackSingleChoice singleChoiceCallback;
        boolean alwaysCallSingleChoice;
        ListAdapter adapter;
        ListCallback listCallback;
        GravityEnum itemsGravity = GravityEnum.START;
        View customView;
        boolean wrapInScroll;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer positiveColor;
        Integer negativeColor;
        ButtonCallback callback;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;
        boolean progress;
        Theme theme = Theme.LIGHT;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title from a string resource. */
        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        /** Title. */
        public Builder title(CharSequence text) {
            title = text;
            return this;
        }

        /** Title colour. */
        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        /** Content text. */
        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        /** Content text from a string resource. */
        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        /** Content the user can select and copy. */
        public Builder selectableContent() {
            selectableContent = true;
            return this;
        }

        /** List items. */
        public Builder items(CharSequence[] list) {
            items = list;
            return this;
        }

        /** Single choice among the items, with the index shown as chosen. */
        public Builder itemsCallbackSingleChoice(int selected, ListCallbackSingleChoice choiceCallback) {
            selectedIndex = selected;
            singleChoiceCallback = choiceCallback;
            return this;
        }

        /** Tells the single-choice callback each pick at once, not only on the positive button. */
        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCallSingleChoice = true;
            return this;
        }

        /** A list of the adapter's rows; a pick goes to the list callback. */
        public Builder adapter(ListAdapter listAdapter, ListCallback pickCallback) {
            adapter = listAdapter;
            listCallback = pickCallback;
            return this;
        }

        /** Where list items sit in their row. */
        public Builder itemsGravity(GravityEnum gravity) {
            itemsGravity = gravity;
            return this;
        }

        /** Custom view from a layout resource, optionally inside a ScrollView. */
        public Builder customView(int layoutRes, boolean scroll) {
            return customView(LayoutInflater.from(context).inflate(layoutRes, null), scroll);
        }

        /** Custom view, optionally inside a ScrollView. */
        public Builder customView(View view, boolean scroll) {
            customView = view;
            wrapInScroll = scroll;
            return this;
        }

        /** Positive button text. */
        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        /** Positive button text from a string resource. */
        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        /** Negative button text. */
        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        /** Negative button text from a string resource. */
        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        /** Positive button colour. */
        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        /** Negative button colour. */
        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        /** Whether the buttons close the dialog by themselves; if not, the callback does. */
        public Builder autoDismiss(boolean value) {
            autoDismiss = value;
            return this;
        }

        /** Button callback. */
        public Builder callback(ButtonCallback buttonCallback) {
            callback = buttonCallback;
            return this;
        }

        /** Whether back closes the dialog. */
        public Builder cancelable(boolean value) {
            cancelable = value;
            return this;
        }

        /** Whether a touch outside closes the dialog. */
        public Builder canceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        /** A horizontal progress bar from 0 to 100 under the content. */
        public Builder progress() {
            progress = true;
            return this;
        }

        /** Theme. */
        public Builder theme(Theme dialogTheme) {
            theme = dialogTheme;
            return this;
        }

        /** Builds the dialog without showing it. */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            final MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Button callback: the positive, negative and neutral buttons.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    /**
     * List callback: told the index of the item picked.
     */
    public interface ListCallback {
        void onSelection(int which);
    }

    /**
     * Single-choice callback: told the chosen index; returning false keeps the previous choice.
     */
    public interface ListCallbackSingleChoice {
        boolean onSelection(int which);
    }
}
