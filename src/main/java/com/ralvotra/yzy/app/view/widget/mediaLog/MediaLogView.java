/*
 * Bottom bar with two panels, where restorePanel keeps exactly one visible. Recording runs as a
 * small state machine (IDLE, RECORDING, RECORDED) moved only by AudioRecorder callbacks, never by
 * the button itself. One button starts a recording or saves the one in progress. To stop without
 * keeping, the code sets discardRecording and then calls saveRecord, and onRecordFinished drops
 * the result. The kept recording lives in recordPath and recordsTimes. They come either from the
 * recorder or from the caller, through setRecordPath and setRecordsTimes.
 */
package com.ralvotra.yzy.app.view.widget.mediaLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.record.AudioRecorder;
import com.ralvotra.yzy.app.view.widget.record.RecordTable;

/**
 * Bottom bar of the forms with a voice record: a menu (record, picture, submit) and a record
 * panel (elapsed time, start/finish, cancel). The screen hears about it through a MediaLogSink.
 */
public class MediaLogView extends FrameLayout implements AudioRecorder.RecordChangedListener {
    /**
     * IDLE: no recording; RECORDING: the recorder is running; RECORDED: recordPath holds a kept
     * recording.
     */
    private static final int IDLE = 0;
    private static final int RECORDING = 1;
    private static final int RECORDED = 2;

    private final AudioRecorder recorder = new AudioRecorder();
    private final View menuView;
    private final View recordView;
    private final TextView submitView;
    private final TextView timeView;
    private final TextView actionView;
    private MediaLogSink listener;
    private int state = IDLE;
    /**
     * Set just before saveRecord whenever the result must be thrown away; onRecordFinished reads
     * it and clears it.
     */
    private boolean discardRecording;
    private String recordPath = "";
    private String recordsTimes = "";

    public MediaLogView(Context context) {
        this(context, null);
    }

    public MediaLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.media_log_view, this, true);
        menuView = findViewById(R.id.llMediaMenu);
        recordView = findViewById(R.id.llMediaRecord);
        submitView = findViewById(R.id.tvMediaSubmit);
        timeView = findViewById(R.id.tvMediaRecordTime);
        actionView = findViewById(R.id.tvMediaRecordAction);
        recorder.setOnRecordChangedListener(this);
        recorder.setVolumeViews(findViewById(R.id.vMediaVolumeLow), findViewById(R.id.vMediaVolumeMid),
                findViewById(R.id.vMediaVolumeHigh));
        // The record button swaps the menu for the record panel.
        findViewById(R.id.tvMediaRecord).setOnClickListener(v -> restorePanel(false));
        findViewById(R.id.tvMediaPicture).setOnClickListener(v -> {
            if (listener != null) listener.onPictureClick();
        });
        submitView.setOnClickListener(v -> {
            if (listener != null) listener.onSubmitClick();
        });
        actionView.setOnClickListener(v -> {
            // In IDLE or RECORDED this starts a new recording; the state changes only when
            // onRecordStart arrives.
            if (state == RECORDING) {
                recorder.saveRecord();
            } else {
                recorder.startRecording();
            }
        });
        // Cancel takes the same path as Back.
        findViewById(R.id.tvMediaRecordCancel).setOnClickListener(v -> interceptBack());
    }

    public void setListence(MediaLogSink listener) {
        this.listener = listener;
    }

    public String getButtonText() {
        return submitView.getText().toString();
    }

    public void setButtonText(String text) {
        submitView.setText(text);
    }

    public boolean isMenuShowing() {
        return menuView.getVisibility() == VISIBLE;
    }

    public boolean isRecordShowing() {
        return recordView.getVisibility() == VISIBLE;
    }

    /** Hides the menu (true) or the record panel (false), e.g. while the keyboard is up. */
    public void switchPanel(boolean menu) {
        (menu ? menuView : recordView).setVisibility(GONE);
    }

    /** Shows the menu (true) or the record panel (false) again. */
    public void restorePanel(boolean menu) {
        // Passing false shows the record panel and hides the menu; true does the reverse.
        menuView.setVisibility(menu ? VISIBLE : GONE);
        recordView.setVisibility(menu ? GONE : VISIBLE);
    }

    public boolean isRecordIdle() {
        // True in RECORDED as well, so it means "not recording right now", not "no recording".
        return state != RECORDING;
    }

    public boolean isRecordActive() {
        return state == RECORDING;
    }

    /** Voice input takes the bottom of the screen: the bar hides while it runs. */
    public void onVoiceInputStart(boolean idle) {
        setVisibility(GONE);
    }

    public void onVoiceInputEnd(boolean showMenu) {
        setVisibility(VISIBLE);
        // Whichever panel showMenu picks becomes the only one visible.
        restorePanel(showMenu);
    }

    /**
     * Back while the record panel is open closes the panel (dropping a recording in progress)
     * and returns true; otherwise returns false.
     */
    public boolean interceptBack() {
        if (!isRecordShowing()) {
            return false;
        }
        if (state == RECORDING) {
            // The running recording is stopped, and its result will be dropped in
            // onRecordFinished.
            discardRecording = true;
            recorder.saveRecord();
        }
        restorePanel(true);
        return true;
    }

    public boolean checkBackPressed() {
        return interceptBack();
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String path) {
        // A non-empty path, local or remote, sets RECORDED, and an empty one sets IDLE;
        // recordsTimes is left unchanged.
        recordPath = path == null ? "" : path;
        state = TextUtils.isEmpty(recordPath) ? IDLE : RECORDED;
    }

    /** Whether the recording is a file on this device (and still has to be uploaded). */
    public boolean isLocalRecord() {
        // A path starting with "http", which also matches "https", counts as remote.
        return !TextUtils.isEmpty(recordPath) && !recordPath.startsWith("http");
    }

    public String getRecordsTimes() {
        return recordsTimes;
    }

    public void setRecordsTimes(String times) {
        recordsTimes = times == null ? "" : times;
    }

    /** Removes the recording and tells the screen. */
    public void deleteRecord() {
        // Only the fields and the time label are cleared; nothing here touches the recorded file.
        recordPath = "";
        recordsTimes = "";
        state = IDLE;
        timeView.setText("");
        if (listener != null) listener.reset();
    }

    public void clearRecord() {
        deleteRecord();
    }

    /** Drops any recording and shows the menu. */
    public void resetRecording() {
        // A running recording is discarded before the fields are cleared, so listener.reset() runs
        // once, from deleteRecord.
        if (state == RECORDING) {
            discardRecording = true;
            recorder.saveRecord();
        }
        deleteRecord();
        restorePanel(true);
    }

    public void release() {
        if (state == RECORDING) {
            // The state stays RECORDING until onRecordFinished arrives and turns it to IDLE.
            discardRecording = true;
            recorder.saveRecord();
        }
    }

    @Override
    public void onRecordStart() {
        state = RECORDING;
        actionView.setText("结束录音");
        if (listener != null) listener.start();
    }

    @Override
    public void onRecordError(int code, String errMsg) {
        // recordPath is kept, but the state becomes IDLE.
        state = IDLE;
        actionView.setText("开始录音");
        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordTick(String timeStr, int second) {
        timeView.setText(timeStr);
    }

    @Override
    public void onRecordFinished(String filePath, RecordTable currentRecord) {
        actionView.setText("开始录音");
        // A discarded result leaves recordPath and recordsTimes as they were and tells the
        // listener nothing.
        if (discardRecording) {
            discardRecording = false;
            state = IDLE;
            return;
        }
        state = RECORDED;
        recordPath = filePath;
        // The duration is divided by 1000 and stored as text; a null record gives "0".
        recordsTimes = String.valueOf(currentRecord == null ? 0 : currentRecord.duration / 1000);
        restorePanel(true);
        if (listener != null) listener.onRecordSaved(recordPath, recordsTimes);
    }
}
