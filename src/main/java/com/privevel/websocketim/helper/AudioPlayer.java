/*
 * Drives a MediaRecorder and a MediaPlayer through one shared instance. startRecord writes an AAC
 * clip to a new cache file, stopRecord ends it and measures its length, and startPlay plays a file
 * path or URL. Each run reports once through the callback given at its start, which is then
 * cleared. Recording and playing keep separate state, so one of each can run at the same time;
 * starting either one again while it runs overwrites the held recorder or player and its callback.
 */
package com.privevel.websocketim.helper;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.privevel.websocketim.ChatApplication;

import java.io.File;

/**
 * Records voice clips (AAC in .m4a, in the app's cache) and plays them, one at a time; each ends
 * with its Callback, true when it went through (for a recording: the clip holds sound).
 */
public class AudioPlayer {

    public interface Callback {
        void onCompletion(Boolean success);
    }

    private static final AudioPlayer instance = new AudioPlayer();
    private MediaRecorder recorder;
    private Callback recordCallback;
    private String path;
    private long recordStart;
    private int duration;
    private MediaPlayer player;
    private Callback playCallback;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void startRecord(Callback callback) {
        recordCallback = callback;
        duration = 0;
        // The file name uses the current time in milliseconds; getPath returns this path even when
        // recording fails.
        path = new File(ChatApplication.getAppContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(path);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // Any setup failure releases the recorder and reports false at once, leaving duration
            // at 0.
            stopRecording(false);
        }
    }

    public void stopRecord() {
        // With no active recording there is nothing to stop, and no callback fires.
        if (recorder == null) {
            return;
        }
        boolean success;
        try {
            recorder.stop();
            // Elapsed time in milliseconds since start: for example, starting at 10000 and
            // stopping at 13500 gives 3500.
            duration = (int) (SystemClock.elapsedRealtime() - recordStart);
            // An empty file counts as failure; stop throws a RuntimeException when no audio was
            // captured, which also reports false.
            success = new File(path).length() > 0;
        } catch (RuntimeException e) {
            success = false;
        }
        stopRecording(success);
    }

    private void stopRecording(boolean success) {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (recordCallback != null) {
            recordCallback.onCompletion(success);
            recordCallback = null;
        }
    }

    /** The last clip's length in milliseconds, 0 when it failed. */
    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void startPlay(String url, Callback callback) {
        playCallback = callback;
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            // A normal end reports true and an error reports false; returning true marks the error
            // as handled, so the completion listener does not also fire.
            player.setOnCompletionListener(mp -> stopPlaying(true));
            player.setOnErrorListener((mp, what, extra) -> {
                stopPlaying(false);
                return true;
            });
            // Playback starts only after the asynchronous prepare finishes, so startPlay returns
            // before any sound plays.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            stopPlaying(false);
        }
    }

    public void stopPlay() {
        // A manual stop reports false to the pending callback.
        stopPlaying(false);
    }

    private void stopPlaying(boolean success) {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playCallback != null) {
            // The callback is cleared before it runs, so a callback that starts new playback keeps
            // its new callback.
            Callback callback = playCallback;
            playCallback = null;
            callback.onCompletion(success);
        }
    }

    public boolean isPlaying() {
        // True from startPlay until the clip ends, an error occurs or stopPlay is called,
        // including while still preparing.
        return player != null;
    }
}
