/*
 * Starts and stops the alarm's sound and vibration. A single looping MediaPlayer is held in a
 * static field that both methods share under the class lock, and each method records the playing
 * state in AlarmSettings.
 */
package com.ixrevel.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Sounds the alarm: the tone chosen in Settings on a loop at full volume, and the vibration when
 * it is on.
 */
public final class AlarmHelper {

    /**
     * Vibration pattern: no wait, 800 ms on, 400 ms off; repeat index 0 loops it until cancelled.
     */
    private static final long[] VIBRATION = {0, 800, 400};

    private static MediaPlayer player;

    private AlarmHelper() {
    }

    public static synchronized void startAlarm(Context context) {
        Context app = context.getApplicationContext();
        AlarmSettings settings = new AlarmSettings(app);
        // A second start while a tone is playing leaves the running player alone, though the
        // vibration below restarts.
        if (player == null) {
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            // create returns null when the tone cannot be prepared; the alarm then stays silent
            // but is still marked playing.
            player = MediaPlayer.create(app, settings.getToneRes());
            if (player != null) {
                player.setLooping(true);
                player.setVolume(1f, 1f);
                player.start();
            }
        }
        if (settings.isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION, 0);
            }
        }
        settings.setAlarmPlaying(true);
    }

    public static synchronized void stopAlarm(Context context) {
        Context app = context.getApplicationContext();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
        new AlarmSettings(app).setAlarmPlaying(false);
    }
}
