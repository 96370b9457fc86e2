/*
 * Finishes the home page activity when the bound view is clicked.
 */
package com.ixrevel.view;

import android.view.View;

final class FinishOnClickListener implements android.view.View.OnClickListener {

    final HomePage page;

    FinishOnClickListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.finish();
    }
}
