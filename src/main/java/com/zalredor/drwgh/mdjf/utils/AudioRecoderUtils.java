package com.zalredor.drwgh.mdjf.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具类: records AAC in MPEG-4 to <external>/drwgh/cache/<millis>.m4a.
 */
public class AudioRecoderUtils {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;
    private String mFilePath;
    private long mStartTime;
    private OnAudioStatusUpdateListener mListener;

    /** Reports the level (0..100, from the peak amplitude) and the elapsed time every 100 ms. */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            int amplitude = mMediaRecorder.getMaxAmplitude();
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            mListener.onUpdate(db, System.currentTimeMillis() - mStartTime);
            mHandler.postDelayed(this, 100);
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), "drwgh/cache");
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".m4a").getPath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            return;
        }
        mStartTime = System.currentTimeMillis();
        mHandler.post(mUpdate);
    }

    /** Finishes the file and hands its path to onStop; does nothing when not recording. */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        release();
        mListener.onStop(mFilePath);
    }

    /** Stops any recording and deletes the current or last file. */
    public void cancelRecord() {
        if (mMediaRecorder != null) {
            release();
        }
        if (mFilePath != null) {
            new File(mFilePath).delete();
            mFilePath = null;
        }
    }

    private void release() {
        mHandler.removeCallbacks(mUpdate);
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the short file is then discarded.
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(String filePath);
    }
}
