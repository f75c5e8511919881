/*
 * Runs as a started service that turns microphone loudness into light commands. onStartCommand
 * launches one worker thread, which opens a 44.1 kHz mono 16-bit recorder and reads a block at a
 * time. Each block is converted to a 0–100 level and handed to send. send drops repeated levels,
 * then issues a colour command and a brightness command to MyApp.deviceAddress. onDestroy clears
 * running and interrupts the thread, whose finally block stops and releases the recorder.
 */
package com.tordadex.impressionslit.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.tordadex.impressionslit.MyApp;

import ble.CommandBuilder;
import color.ColorMapper;
import util.ViewFinder;

/**
 * Lights the current device from the phone microphone. A worker thread reads the microphone every
 * 100 ms; its loudness, scaled by MyApp.micValue (50 = as heard), picks a palette colour and a
 * brightness, which go out whenever the level changes. Started and stopped by the control
 * screens and the mic page; stopping the service ends the thread and frees the microphone.
 */
public class MicUtils extends Service {
    public static final int SAMPLE_RATE = 44100;
    public volatile boolean running;
    public Thread worker;
    /**
     * -1 never equals a computed level, so the first reading is always sent.
     */
    public int lastLevel = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start requests reuse the running thread instead of opening the microphone a
        // second time.
        if (worker == null) {
            running = true;
            worker = new Thread(this::record, "MicUtils");
            worker.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (worker != null) {
            worker.interrupt();
            try {
                // Waits at most half a second for the thread to leave its loop before the service
                // finishes tearing down.
                worker.join(500);
            } catch (InterruptedException ignored) {
            }
            worker = null;
        }
        super.onDestroy();
    }

    private void record() {
        // The buffer holds at least SAMPLE_RATE / 10 samples of two bytes each, which is 100 ms of
        // audio (8820 bytes, 4410 samples), or the platform minimum if that is larger.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (RuntimeException e) {
            // No permission or no microphone.
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return;
        }
        audioRecord.startRecording();
        short[] buffer = new short[size / 2];
        try {
            while (running) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    send(level(buffer, read));
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException ignored) {
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    /**
     * Loudness 0..100: the samples' RMS in decibels (16-bit full scale is about 90), times
     * micValue / 50.
     */
    public static int level(short[] samples, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) samples[i] * samples[i];
        }
        double rms = Math.sqrt(sum / count);
        double db = rms < 1 ? 0 : 20 * Math.log10(rms);
        // For example, an RMS of 1000 is 60 dB, which is level 60 with micValue 50 and 120,
        // clamped to 100, with micValue 100. count is always positive here because record calls
        // this only when read > 0.
        return (int) Math.max(0, Math.min(100, db * MyApp.micValue / 50));
    }

    /**
     * A new level sends its palette colour (RGB, or hue and saturation) then its brightness
     * (0..100, or level 0..10 in RGB mode).
     */
    private void send(int level) {
        if (level == lastLevel) {
            return;
        }
        lastLevel = level;
        String address = MyApp.deviceAddress;
        // Maps levels 0–100 onto the palette from its first entry to its last; with 11 entries,
        // level 57 gives index 5.
        int color = ColorMapper.palette[level * (ColorMapper.palette.length - 1) / 100];
        CommandBuilder builder = CommandBuilder.getInstance();
        if (MyApp.getInstance().rgbMode) {
            builder.setRgb(address, Color.red(color), Color.green(color), Color.blue(color));
            builder.sendBrightnessLevel(address, level / 10);
        } else {
            float[] hsv = ViewFinder.rgbToHsv(Color.red(color), Color.green(color), Color.blue(color));
            builder.setHsv(address, (int) hsv[0], (int) (hsv[1] * 1000));
            builder.sendBrightness(address, level);
        }
    }
}
