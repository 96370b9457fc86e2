package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;
import com.ixrevel.util.NetworkUtils;

final class HomePageDialogCallback extends o {

    final HomePage page;

    HomePageDialogCallback(HomePage page) {
        this.page = page;
    }

    @Override
    public void a(h dialog) {
        super.a(dialog);
        if (page.billingRequested && NetworkUtils.isNetworkAvailable(page)
                && page.billingHelper != null) {
            page.billingHelper.launchPurchaseFlow(page,
                    "com.ixrevel.antitheftalarmprotection.gopro", page.purchaseListener);
        }
        dialog.dismiss();
    }

    @Override
    public void b(h dialog) {
        super.b(dialog);
        page.alarmSettings.resetProReminder();
        page.alarmSettings.setProReminder(1);
        dialog.dismiss();
        page.onBackPressed();
    }

    @Override
    public void c(h dialog) {
        super.c(dialog);
        page.alarmSettings.resetProReminder();
        page.alarmSettings.setProReminder(1);
        dialog.dismiss();
        page.continueToApp();
    }
}
