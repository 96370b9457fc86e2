package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.ixrevel.background.BackgroundHelper;

import d.f_2;

final class DisarmCountdownListener implements f_2 {

    final HomePage page;
    final h dialog;

    DisarmCountdownListener(HomePage page, h dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void a() {
        page.preferences.setMotionAlarmOn(true);
        BackgroundHelper.startMotionService(page);
        BackgroundHelper.startLockService(page);
        page.countdownText.setText("0");
        dialog.dismiss();

        page.updateUi();
    }

    @Override
    public void a(Object o) {
        Long time = (Long) o;
        page.countdownText.setText("" + (page.countdown--));
        new StringBuilder("Ticking at ").append(time);
    }

    @Override
    public void a(Throwable e) {
        e.getMessage();
    }
}
