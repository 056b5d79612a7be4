/*
 * Captures 16-bit PCM from the camcorder microphone on a shared pool thread and hands each buffer
 * to a native onAudioData callback. The constructor or setParam fixes the channel layout,
 * startRecord raises the volatile mStarted flag and queues a RecordTask, and stopRecord lowers it
 * so the task stops, releases the recorder and ends. Echo cancellation is an optional
 * AcousticEchoCanceler bound to the recorder's audio session. Whether it was enabled is carried in
 * mAecWanted and re-applied when the recorder is rebuilt.
 */
package com.quavatro.meelivevideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int AUDIO_CHANNEL_COUNT = 2;
    private int mSampleRate;
    private int mChannels;
    private volatile boolean mStarted;
    private boolean mAecWanted;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private AudioRecord mAudioRecord;
    private AcousticEchoCanceler canceler;
    private int mBufferSize;
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private class RecordTask implements Runnable {
        /**
         * Set when the task is created, from the channel count at that moment: 1024 samples per
         * channel at 2 bytes each, so stereo reads 4096 bytes and mono 2048.
         */
        private final int MAX_BYTES_PER_FRAME = mChannels * 1024 * 2;
        private long mTimeStamp;
        @Override
        public void run() {
            // A previous task's release() leaves the recorder uninitialized. It is then rebuilt
            // from that recorder's own source, rate, channel config and format, with mBufferSize,
            // and echo cancellation is reattached to the new session if it was on.
            if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                mAudioRecord = new AudioRecord(mAudioRecord.getAudioSource(), mAudioRecord.getSampleRate(),
                        mAudioRecord.getChannelConfiguration(), mAudioRecord.getAudioFormat(), mBufferSize);
                if (mAecWanted) {
                    initAEC(mAudioRecord.getAudioSessionId());
                }
            }
            mAudioRecord.startRecording();
            Log.e("ljc", "audio RecordTask start");
            int ret;
            byte[] audioBuffer = new byte[MAX_BYTES_PER_FRAME];
            while (mStarted) {
                ret = mAudioRecord.read(audioBuffer, 0, MAX_BYTES_PER_FRAME);
                // Error codes are logged and the read is retried while mStarted stays true. A
                // non-negative count is passed to native code, together with the reused buffer.
                if (ret == AudioRecord.ERROR_INVALID_OPERATION || ret == AudioRecord.ERROR_BAD_VALUE) {
                    Log.e("ljc", "audio record fail ret:" + ret);
                    continue;
                }
                onAudioData(audioBuffer, ret);
            }
            // Reached only after stopRecord clears the flag and the current read returns, so
            // teardown runs on the pool thread after stopRecord has already returned.
            mAudioRecord.stop();
            mAudioRecord.release();
            if (canceler != null) {
                mAecWanted = canceler.getEnabled();
                canceler.release();
                canceler = null;
            }
        }
    }

    public AudioRecorder(int sampleRate, int channels) {
        mSampleRate = sampleRate;
        mChannels = channels;
        if (mChannels == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
        // The smallest buffer the platform accepts for this rate, layout and 16-bit format. It is
        // reused whenever the recorder is rebuilt.
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, AudioFormat.ENCODING_PCM_16BIT);

        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, mSampleRate,
                mChannelConfig, AUDIO_FORMAT, mBufferSize);
    }
    //启用回音消除, enable: true为开启，反之关闭
    public boolean enableAEC(boolean enable) {
        // Creates the canceler on the current session only when none exists and the device reports
        // one. Returns true only if the requested state actually took effect.
        if (canceler == null && isSupportAEC()) {
            initAEC(mAudioRecord.getAudioSessionId());
        }
        if (canceler == null)
            return false;

        canceler.setEnabled(enable);
        boolean aec = canceler.getEnabled();
        Log.d("ljc","android a recorder aec enabled:" + aec);

        if (enable == aec)
            return  true;

        return false;
    }
    public boolean initAEC(int audioSession) {
        // Returns false when a canceler already exists, so enableAEC is the way to change an
        // existing one. A new canceler is switched on immediately.
        if (canceler != null) {
            return false;
        }
        canceler = AcousticEchoCanceler.create(audioSession);
        if (canceler != null) {
            //初始化成功
            canceler.setEnabled(true);
            return canceler.getEnabled();
        }
        //初始化失败
        return false;
    }

    /**
     * @return 是否支持回音消除AEC
     */
    public boolean isSupportAEC() {
        return AcousticEchoCanceler.isAvailable();
    }


    public void setParam(int sampleRate, int channels) {
        mSampleRate = sampleRate;
        mChannels = channels;
        if (mChannels == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    public void startRecord() {
        // mStarted becomes true here, before the task is queued on the pool thread.
        if (!mStarted) {
            // The flag is raised before queueing, so the task's loop sees it as true. A second
            // call while recording is ignored.
            mStarted = true;
            mThreadPool.execute(new RecordTask());
        }
    }

    public void stopRecord() {
        if (mStarted) {
            // Only clears the volatile flag, which the recording thread checks after each read.
            mStarted = false;
        }
    }

    /**
     * Used only by native code. Java never reads or writes this field.
     */
    private long mNativeContext; // accessed by native methods
    private native void onAudioData(byte[] data, int size);

}
