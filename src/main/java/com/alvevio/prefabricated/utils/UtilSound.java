/*
 * The beep played for each tag read, made with a ToneGenerator so no sound file is needed.
 */
package com.alvevio.prefabricated.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 读取提示音
 */
public class UtilSound {

    private static final int BEEP_MS = 100;

    private static ToneGenerator toneGenerator;

    /**
     * Plays sound 1, the read beep (the only sound); loop is the number of extra repeats, so
     * play(1, 0) gives one 100 ms beep and play(1, 2) beeps for 300 ms.
     */
    public static synchronized void play(int sound, int loop) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS * (loop + 1));
    }
}
