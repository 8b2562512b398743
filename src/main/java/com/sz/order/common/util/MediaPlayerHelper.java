/*
 * Wraps one MediaPlayer and one MediaRecorder. Each is created per use and released and nulled
 * when done, so a non-null field doubles as the playing or recording flag. Playback is
 * asynchronous: play() prepares in the background, and the prepared, completion and error
 * listeners drive the MediaCallback. Recording runs a self-repeating Runnable on a main-looper
 * Handler that samples amplitude until stopRecording() removes it and posts the final event on the
 * ScopedBus.
 */
package com.sz.order.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sz.order.config.PathConfig;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.AudioRecordEvent;

import java.io.File;

/**
 * Plays one voice clip at a time (play() on a playing helper stops it) and records voice to an AMR
 * file under PathConfig.AUDIO_PATH. While recording it posts AudioRecordEvent state 1 (volume 0-100,
 * seconds so far) every 200 ms, and state 3 with the file when the recording ends.
 */
public class MediaPlayerHelper {
    /**
     * onMediaPlay fires only once preparation finishes. onMediaStop fires whenever stop() releases
     * a player, including after completion or an error.
     */
    public interface MediaCallback {
        void onMediaPlay();

        void onMediaStop();
    }

    private static final int TICK = 200;
    private final Context mContext;
    private final ScopedBus mBus;
    private final int mKey;
    /**
     * Bound to the main looper, so ticks run on the main thread whichever thread started
     * recording.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaCallback mCallback;
    private MediaPlayer mPlayer;
    /**
     * The last path passed to play(). It is kept after stop(), so callers can still tell which
     * clip this helper played.
     */
    private String mFilePath;
    private MediaRecorder mRecorder;
    private String mRecordPath;
    /**
     * Wall-clock start of the current recording in milliseconds, the base for the elapsed seconds
     * in every event.
     */
    private long mRecordStart;

    public MediaPlayerHelper(Context context, ScopedBus bus) {
        this(context, bus, 0);
    }

    /** key: the caller's tag for this helper (a list position). */
    public MediaPlayerHelper(Context context, ScopedBus bus, int key) {
        mContext = context;
        mBus = bus;
        mKey = key;
    }

    public void setMediaCallback(MediaCallback callback) {
        mCallback = callback;
    }

    public int getKey() {
        return mKey;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isPlay() {
        return mPlayer != null;
    }

    public boolean isRecord() {
        return mRecorder != null;
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /** Starts a local path or URL, or stops when already playing. */
    public void play(String path) {
        // A second play() call works as a toggle: it stops the current clip and ignores the new
        // path.
        if (isPlay()) {
            stop();
            return;
        }
        mFilePath = path;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Started here rather than right after prepareAsync, because a player may only
                // start once it is prepared.
                mp.start();
                if (mCallback != null) mCallback.onMediaPlay();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion and errors both go through stop(), so isPlay() becomes false and
                // onMediaStop fires.
                stop();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(mContext, Uri.parse(path));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("play " + path + ": " + e);
            stop();
        }
    }

    public void stop() {
        if (mPlayer == null) return;
        mPlayer.release();
        mPlayer = null;
        if (mCallback != null) mCallback.onMediaStop();
    }

    public void startRecording() {
        // Ignored while a recording runs, so there is only one output file at a time.
        if (isRecord()) return;
        File f = new File(PathConfig.AUDIO_PATH, System.currentTimeMillis() + ".amr");
        // Creates the audio folder if needed. The file is named after the current time in
        // milliseconds.
        f.getParentFile().mkdirs();
        mRecordPath = f.getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtils.e("record: " + e);
            // On failure the recorder is released and nulled, so isRecord() stays false and no
            // tick is scheduled.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecordStart = System.currentTimeMillis();
        mHandler.postDelayed(mTick, TICK);
    }

    public void stopRecording() {
        if (!isRecord()) return;
        // The tick is removed first, so it cannot read a recorder that is about to be released.
        mHandler.removeCallbacks(mTick);
        try {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured. The
            // exception is logged and the recorder is still released.
            mRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e("record stop: " + e);
        }
        mRecorder.release();
        mRecorder = null;
        // Posted even if stop() failed, with volume 0 and the same path the ticks carried.
        mBus.post(new AudioRecordEvent(3, 0, seconds(), mRecordPath));
    }

    private int seconds() {
        // Truncates to whole seconds: 2999 ms elapsed gives 2.
        return (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            int amp = mRecorder.getMaxAmplitude();
            // Maps amplitude to 0-100 through decibels. At the 16-bit maximum of 32767, 20·log10
            // is about 90.3, and ×100/90 gives about 100, which min caps. An amplitude of 1000
            // gives 60 dB and a volume of 66. Amplitudes of 0 or 1 give 0, which keeps log10 away
            // from zero.
            int vol = amp <= 1 ? 0 : (int) Math.min(100, 20 * Math.log10(amp) * 100 / 90);
            mBus.post(new AudioRecordEvent(1, vol, seconds(), mRecordPath));
            // Reschedules itself, so ticks continue every TICK ms until stopRecording removes
            // them.
            mHandler.postDelayed(this, TICK);
        }
    };
}
