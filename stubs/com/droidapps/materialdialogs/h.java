// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps the short names the app calls it by and only the members the app uses, and
// builds real android.app.AlertDialog / ProgressDialog windows.
package com.droidapps.materialdialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.droidapps.materialdialogs.b.a_2;

/**
 * The dialog: a real AlertDialog (a ProgressDialog with a progress bar) built from an n.
 * Button clicks reach the builder's callback, then close the dialog unless n.f() was set.
 */
public class h {
    final n builder;
    final AlertDialog dialog;
    int selectedIndex;

    h(n n) {
        builder = n;
        selectedIndex = n.selectedIndex;
        final int themeRes = n.theme == af.b ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;
        if (n.progress) {
            final ProgressDialog progressDialog = new ProgressDialog(n.context, themeRes);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(n.content);
            dialog = progressDialog;
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(n.context, themeRes);
            alert.setMessage(n.content);
            if (n.items != null && n.singleChoiceCallback != null)
                alert.setSingleChoiceItems(n.items, n.selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onChoice(which);
                    }
                });
            else if (n.items != null)
                alert.setItems(n.items, null);
            if (n.adapter != null) {
                if (n.adapter instanceof a_2)
                    ((a_2) n.adapter).gravity = n.itemsGravity;
                alert.setAdapter(n.adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.listCallback != null)
                            builder.listCallback.a(which);
                    }
                });
            }
            if (n.customView != null) {
                View view = n.customView;
                if (n.wrapInScroll) {
                    final ScrollView scroll = new ScrollView(n.context);
                    scroll.addView(view);
                    view = scroll;
                }
                alert.setView(view);
            }
            dialog = alert.create();
        }
        if (n.title != null) {
            final SpannableString title = new SpannableString(n.title);
            if (n.titleColor != null)
                title.setSpan(new ForegroundColorSpan(n.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setTitle(title);
        }
        if (n.positiveText != null)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, n.positiveText, (DialogInterface.OnClickListener) null);
        if (n.negativeText != null)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, n.negativeText, (DialogInterface.OnClickListener) null);
        dialog.setCancelable(n.cancelable);
        dialog.setCanceledOnTouchOutside(n.canceledOnTouchOutside);
    }

    /** A pick in the single-choice list; the callback may refuse it and keep the previous one. */
    void onChoice(int which) {
        if (!builder.alwaysCallSingleChoice || builder.singleChoiceCallback.a(which)) {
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
            builder.singleChoiceCallback.a(selectedIndex);
        if (builder.callback != null) {
            if (which == DialogInterface.BUTTON_POSITIVE)
                builder.callback.a(this);
            else if (which == DialogInterface.BUTTON_NEGATIVE)
                builder.callback.b(this);
            else
                builder.callback.c(this);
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
    public void a(int value) {
        if (dialog instanceof ProgressDialog)
            ((ProgressDialog) dialog).setProgress(value);
    }

    /** The progress bar's value. */
    public int g() {
        return dialog instanceof ProgressDialog ? ((ProgressDialog) dialog).getProgress() : 0;
    }

    /** Moves the progress bar one step on. */
    public void h() {
        a(g() + 1);
    }
}
