/*
 * Closes the home page's shared static loading dialog only if it exists and is still showing, so
 * running this again after it has gone does nothing.
 */
package com.ixrevel.view;

final class DismissDialogRunnable implements Runnable {

    final HomePage page;

    DismissDialogRunnable(HomePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (HomePage.loadingDialog != null && HomePage.loadingDialog.isShowing()) {
            HomePage.loadingDialog.dismiss();
        }
    }
}
