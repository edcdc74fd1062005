/*
 * Reports whether the latest call-log entry for a phone number was answered, as "1" or "0". The
 * system call log is queried for rows whose number matches exactly, in the log's default sort
 * order. Duration and type are read from the first row, and the cursor is closed in every case. No
 * matching row, or any failure during the query, leaves both values at 0.
 */
package com.ralvotra.yzy.receiver;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.ralvotra.yzy.app.application.BaseApp;

import org.json.JSONArray;

public class CallStateChecker {

    private static final String TAG = "CallStatesUtils";

    private static Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;

    private static String[] PROJECTION = new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION,
            CallLog.Calls.TYPE};

    public static String isCallAnswered(String phoneNumber) {
        int duration = 0;
        int type = 0;
        Cursor cursor = null;
        try {
            cursor = BaseApp.getInstance().getContentResolver().query(CALL_LOG_URI, PROJECTION, CallLog.Calls.NUMBER + " = ?", new String[]{phoneNumber}, CallLog.Calls.DEFAULT_SORT_ORDER);
            String countMessage = "cursor count:" + phoneNumber;

            JSONArray datas = new JSONArray();
            if (cursor.moveToNext()) {
                duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            }
            Log.e(TAG, datas.toString());
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A call counts as answered only when its duration is positive and its type is not
        // MISSED_TYPE.
        return (duration > 0 && type != CallLog.Calls.MISSED_TYPE) ? "1" : "0";
    }
}
