/*
 * Records microphone audio as 16-bit mono PCM on a worker thread, encodes it to MP3 and writes it
 * to a numbered file under the storage path. startRecording picks the file, sets the recording
 * flag and starts the worker. saveRecord clears the flag, waits for the worker to close the file,
 * stores a RecordTable and posts the result. The worker reaches the caller only through the
 * Handler, which turns messages into listener callbacks, volume bar updates and state resets. The
 * volatile recording flag is the stop signal shared by the caller's thread and the worker loop.
 */
package com.ralvotra.yzy.app.view.widget.record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvotra.yzy.app.model.db.SgjRecordServiceKt;
import com.selrelor.lib.util2.FileUtil;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder {
    private static final String LOG_TAG = "yzy";
    /**
     * 开始录制
     */
    private static final int MSG_START = 0x110;
    /**
     * 音量改变
     */
    private static final int MSG_VOLUME = 0x111;
    /**
     * 录制结束
     */
    private static final int MSG_FINISHED = 0x112;
    /**
     * 保存录制
     */
    private static final int MSG_SAVE = 0x113;

    /**
     * 异常
     */
    private static final int MSG_ERROR = 0x114;


    /**
     * 文件名称
     */
    private String fileName = null;

    /**
     * 文件路径
     */
    private String filePath = null;

    /**
     * 状态改变接口
     */
    public interface RecordChangedListener {

        /**
         * 开始录制
         */
        void onRecordStart();

        /**
         * 录制动异常
         *
         * @param code   错误码
         * @param errMsg 错误信息
         */
        void onRecordError(int code, String errMsg);

        /**
         * 倒计时
         *
         * @param timeStr 剩余时间
         * @param second  剩余秒数
         */
        void onRecordTick(String timeStr, int second);

        /**
         * 录制结束接口
         *
         * @param filePath 录制文件的位置
         */
        void onRecordFinished(String filePath, RecordTable currentRecord);
    }

    /**
     * Optional; every callback site checks it for null, so with no listener the events are simply
     * dropped.
     */
    private RecordChangedListener listener = null;

    /**
     * 是否正在录制
     */
    private volatile boolean recording = false;

    /**
     * 最长录制时间 秒
     */
    private int maxDuration = 300;

    /**
     * 录制动即将结束时间 秒
     */
    private int warnSeconds = 10;


    /**
     * 开始录制时间
     */
    private long startTime = 0;

    /**
     * 暂停时间
     */
    private long pausedTime = 0;

    /**
     * 当前数器
     */
    private int elapsedSeconds = 0;

    /**
     * 定时器
     */
    private TimerTask tickTask;
    private Timer timer;
    /**
     * Kept so saveRecord can join it and wait until the encoder has flushed and the file is
     * closed.
     */
    private Thread recordThread;

    /**
     * Used for capture and for both the MP3 input and output rate, so the encoder gets samples at
     * the rate it writes.
     */
    private int sampleRate = 8000;
    /**
     * Set by saveRecord just before MSG_FINISHED is posted and handed to onRecordFinished;
     * resetState leaves it as it is.
     */
    private RecordTable currentRecord;

    /**
     * 音量条
     */
    private View volumeBarLow;
    private View volumeBarMid;
    private View volumeBarHigh;
    //============================================================================================
    //=========================================录制相关===========================================
    //============================================================================================
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    recording = true;
                    // The countdown starts only when this message is handled, slightly after the
                    // worker thread has started.
                    startTimer();
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                    break;
                case MSG_FINISHED:
                    stopTimer();
                    // The path that saveRecord passed as the message object.
                    String filePath = (String) msg.obj;
                    if (listener != null) {
                        listener.onRecordFinished(filePath, currentRecord);
                    }
                    resetState();
                    break;
                case MSG_VOLUME:
                    // The boxed Double posted by the worker. The cast truncates it, so 60.9 dB
                    // counts as 60 and shows only the low bar.
                    double dbVAL = (double) msg.obj;
                    updateVolumeBars((int) dbVAL);
                    break;
                case MSG_SAVE:
                    // saveRecord joins the worker thread, so this blocks the handler's thread
                    // until encoding ends.
                    saveRecord();
                    resetState();
                    break;

                case MSG_ERROR:
                    resetState();
                    stopTimer();
                    String errMsg = (String) msg.obj;
                    if (listener != null) {
                        // arg1 is 1 for errors from saveRecord and 0 for messages built with only
                        // an object, such as a file-open failure.
                        listener.onRecordError(msg.arg1, errMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化参数
     */
    private void resetState() {
        recording = false;
        elapsedSeconds = 0;
        startTime = 0;
        pausedTime = 0;
    }


    /**
     * 添加状态监听接口
     *
     * @param changedListener
     */
    public void setOnRecordChangedListener(RecordChangedListener changedListener) {
        listener = changedListener;
    }

    /**
     * 录制音频
     */
    private void recordAndEncode() {
        AudioRecord audioRecord = null;
        AndroidLame androidLame = null;
        FileOutputStream output = null;
        try {
            // The minimum size is in bytes; the recorder is given twice that as its internal
            // buffer.
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize * 2);
            // 8000 × 2 × 1 × 5 = 80,000 samples; each read fills at most bufferSize of them.
            short[] buffer = new short[sampleRate * (16 / 8) * 1 * 5];
            // 7200 + 80,000 × 2 × 1.25 = 207,200 bytes of room for one encode call's MP3 output.
            byte[] mp3Buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];
            try {
                output = new FileOutputStream(new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                recording = false;
                handler.sendMessage(handler.obtainMessage(MSG_ERROR, e.getMessage()));
                return;
            }
            // Mono output at 32 kbps.
            androidLame = new LameBuilder().setInSampleRate(sampleRate).setOutChannels(1).setOutBitrate(32).setOutSampleRate(sampleRate).build();
            audioRecord.startRecording();

            // Ends when saveRecord, or a write failure below, clears the flag.
            while (recording) {
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                if (bufferReadResult > 0) {
                    // The same samples are given as both the left and the right input.
                    int encodedSize = androidLame.encode(buffer, buffer, bufferReadResult, mp3Buffer);
                    long sum2 = 0;
                    for (int i = 0; i < bufferReadResult; i++) {
                        // Each square fits in int, since (-32768)² = 1,073,741,824; the running
                        // sum is a long so many samples can't overflow it.
                        sum2 = sum2 + (long) (buffer[i] * buffer[i]);
                    }
                    double amplitude = sum2;
                    // Mean energy over the samples read, scaled to decibels. The value is
                    // used only to pick how many volume bars to show.
                    double dbVAL = 10 * Math.log10(amplitude / bufferReadResult);
                    handler.sendMessage(handler.obtainMessage(MSG_VOLUME, dbVAL));
                    if (encodedSize > 0 && output != null) {
                        try {
                            output.write(mp3Buffer, 0, encodedSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Clearing the flag ends the loop at its next check; the flush below
                            // still runs.
                            recording = false;
                            handler.sendMessage(handler.obtainMessage(MSG_ERROR, e.getMessage()));
                        }
                    }
                }
            }

            // Writes the frames still held inside the encoder; without it the tail of the
            // recording would be lost.
            final int flushResult = androidLame.flush(mp3Buffer);
            if (flushResult > 0) {
                try {
                    output.write(mp3Buffer, 0, flushResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            recording = false;

        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
        } finally {
            // Runs on every exit, including the early return after a failed file open, closing the
            // file, the recorder and the encoder in that order.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (audioRecord != null) {
                try {
                    // Caught so that release still runs when the recorder never started.
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                audioRecord.release();
            }
            if (androidLame != null) {
                androidLame.close();
            }
        }
    }

    //============================================================================================
    //=============================================定时++++========================================
    //============================================================================================

    /**
     * 准备文件
     */
    private void prepareFile() {
        Log.e("record",""+SgjRecordServiceKt.getRecordCount());
        String storageDir = FileUtil.getStoragePath();
        // Covers both a null and an empty storage path.
        if (TextUtils.isEmpty(storageDir)) {
            this.filePath = null;
            if (listener != null) {
                // The error is posted only when a listener is set. fileName is left as it was
                // and filePath is cleared.
                handler.sendMessage(handler.obtainMessage(MSG_ERROR, "未检测到SD卡,录音文件无法存放,录音失败"));
            }
            return;
        } else {
            // Tries yzy_<count+1>.mp3, then yzy_<count+2>.mp3 and so on until a name does not
            // exist as a file. With a count of 4 and yzy_5.mp3 already present, the result is
            // yzy_6.mp3. The directory is joined to the name with no separator, so it must end in
            // one.
            int exitFileIndex = 0;
            do {
                exitFileIndex++;
                fileName = "yzy_" + (SgjRecordServiceKt.getRecordCount() + exitFileIndex) + getFileExtension();
                this.filePath = storageDir + fileName;
                File file = new File(this.filePath);
                if (!file.exists() || file.isDirectory()) {
                    break;
                }
            } while (true);
        }
    }


    /**
     * First tick after one second, then every second. Ticks run on the Timer's own thread, so
     * onRecordTick is called off the handler thread. With maxDuration 300 the first tick reports
     * 299 and "04:59".
     */
    private void startTimer() {
        timer = new Timer();
        tickTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds = elapsedSeconds + 1;
                if (listener != null)
                    listener.onRecordTick(formatTime(maxDuration - elapsedSeconds), maxDuration - elapsedSeconds);
            }
        };
        timer.scheduleAtFixedRate(tickTask, 1000, 1000);
    }

    /**
     * Both fields are nulled, so a second call does nothing.
     */
    private void stopTimer() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 保存录制音频
     */
    public void saveRecord() {
        try {
            stopTimer();
            recording = false;
            if (recordThread != null) {
                // Blocks the caller until recordAndEncode returns.
                recordThread.join();
            }
            if (!new File(filePath).isFile()) {
                // A null filePath makes new File throw NullPointerException, which also ends up in
                // the catch below.
                throw new FileNotFoundException(filePath);
            }
            // Wall-clock milliseconds since startRecording started the worker.
            long duration = System.currentTimeMillis() - startTime;
            RecordTable recordTable = new RecordTable();
            recordTable.setFilePath(filePath);
            recordTable.setFileName(fileName);
            recordTable.setDuration(duration);
            recordTable.setCreateTime(System.currentTimeMillis());
            // The record is stored before MSG_FINISHED is posted, so the listener receives a
            // record that is already saved.
            SgjRecordServiceKt.setRecord(recordTable);
            currentRecord = recordTable;
            handler.sendMessage(handler.obtainMessage(MSG_FINISHED, filePath));
        } catch (Exception e) {
            recording = false;
            if (elapsedSeconds < 3) {
                handler.sendMessage(handler.obtainMessage(MSG_ERROR,1, 0,"录制长度小于3秒,录制失败"));
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_ERROR,1, 0, e.getMessage()));
            }
        }
    }


    private void updateVolumeBars(int dbVAL) {
        // Truncated decibels: 50 and below shows no bar, 51–60 the low bar, 61–70 low and mid.
        // Anything above 70 shows all three.
        if (dbVAL <= 50) {
            volumeBarLow.setVisibility(View.GONE);
            volumeBarMid.setVisibility(View.GONE);
            volumeBarHigh.setVisibility(View.GONE);
        } else if (50 < dbVAL && dbVAL <= 60) {
            volumeBarLow.setVisibility(View.VISIBLE);
            volumeBarMid.setVisibility(View.GONE);
            volumeBarHigh.setVisibility(View.GONE);
        } else if (60 < dbVAL && dbVAL <= 70) {
            volumeBarLow.setVisibility(View.VISIBLE);
            volumeBarMid.setVisibility(View.VISIBLE);
            volumeBarHigh.setVisibility(View.GONE);

        } else {
            volumeBarLow.setVisibility(View.VISIBLE);
            volumeBarMid.setVisibility(View.VISIBLE);
            volumeBarHigh.setVisibility(View.VISIBLE);
        }
    }


    //============================================================================================
    //=========================================工具方法===========================================
    //============================================================================================

    /**
     * 设置音量条
     *
     * @param low
     * @param mid
     * @param high
     */
    public void setVolumeViews(View low, View mid, View high) {
        volumeBarLow = low;
        volumeBarMid = mid;
        volumeBarHigh = high;
    }

    /**
     * 格式化时间
     *
     * @param seconds 秒
     * @return
     */
    public String formatTime(long seconds) {
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        if (remainingSeconds == 0) remainingSeconds = 0;
        return (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" + (remainingSeconds < 10 ? "0" + remainingSeconds : String.valueOf(remainingSeconds));
    }


    public void startRecording() {
        try {
            // This guard holds once recording is true, which is set here before the worker
            // thread starts.
            if (!recording) {
                prepareFile();
                // prepareFile sets filePath to null when there is no storage path.
                if (filePath == null) {
                    return;
                }
                // Must be true before the thread starts, or the worker's loop could read false and
                // exit at once.
                recording = true;
                handler.sendEmptyMessage(MSG_START);
                recordThread = new Thread() {
                    @Override
                    public void run() {
                        recordAndEncode();
                    }
                };
                recordThread.start();
                // Set after the worker starts; saveRecord subtracts it to get the stored duration.
                startTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            recording = false;
            handler.sendMessage(handler.obtainMessage(MSG_ERROR, e.getMessage()));
        }
    }

    /**
     * Used by prepareFile when it builds each candidate file name.
     */
    private String getFileExtension() {
        return ".mp3";
    }
}
