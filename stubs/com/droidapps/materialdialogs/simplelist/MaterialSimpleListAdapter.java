// Stand-in for a material dialogs library (com.droidapps.materialdialogs), which no served package
// holds. It keeps only the members the app uses.
package com.droidapps.materialdialogs.simplelist;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.droidapps.materialdialogs.GravityEnum;

/**
 * The simple list: one row per MaterialSimpleListItem, its icon before its text, at the gravity the dialog gives.
 */
public class MaterialSimpleListAdapter extends ArrayAdapter<MaterialSimpleListItem> {
    public GravityEnum gravity = GravityEnum.START;

    public MaterialSimpleListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView row = (TextView) super.getView(position, convertView, parent);
        final MaterialSimpleListItem item = getItem(position);
        final int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        row.setCompoundDrawablePadding(pad);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
        row.setGravity(Gravity.CENTER_VERTICAL | (gravity == GravityEnum.END ? Gravity.END : gravity == GravityEnum.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        return row;
    }
}
