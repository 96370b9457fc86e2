package com.ixrevel.view;

final class DismissDialogRunnable implements Runnable {

    final HomePage page;

    DismissDialogRunnable(HomePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (HomePage.activeDialog != null && HomePage.activeDialog.isShowing()) {
            HomePage.activeDialog.dismiss();
        }
    }
}
