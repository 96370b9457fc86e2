/*
 * Watches a timer of Long ticks shown in the home page's countdown dialog. Each tick shows the
 * page's countdown and then lowers it by one. When the timer completes, the pocket alarm is armed,
 * the pocket and lock services start, the text reads 0 and the dialog closes.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.background.BackgroundHelper;

import rx.Observer;

final class CountdownListener implements Observer<Long> {

    final HomePage page;
    final MaterialDialog dialog;

    CountdownListener(HomePage page, MaterialDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onCompleted() {
        // The armed flag is saved before the services start. The center layouts are refreshed last
        // so that they show the armed state.
        page.alarmSettings.setPocketAlarmOn(true);
        BackgroundHelper.startPocketService(page);
        BackgroundHelper.startLockService(page);
        page.countDownText.setText("0");
        dialog.dismiss();

        page.updateCenterLayouts();
    }

    @Override
    public void onNext(Long time) {
        // The post-decrement shows the current value first: with countDown at 5, the text reads 5
        // and the field becomes 4.
        page.countDownText.setText("" + (page.countDown--));
        new StringBuilder("Ticking at ").append(time);
    }

    @Override
    public void onError(Throwable e) {
        e.getMessage();
    }
}
