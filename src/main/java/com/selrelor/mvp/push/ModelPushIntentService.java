/*
 * Receives the push SDK's callbacks. A new client id is stored on UserExtra. Each transmitted
 * message is acknowledged with a feedback call and, if it has a payload, rebroadcast inside the
 * app under PushActions.ACTION_GET_TASK with the task id and payload text as extras. Command
 * results are dispatched by action code to handlers that map each result code to a string
 * resource. The notification and state callbacks read the message fields into a text string.
 */
package com.selrelor.mvp.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.ralvotra.yzy.app.model.UserExtra;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.selrelor.mvp.R;

/**
 * 接收个推 SDK 回调的服务
 */
public class ModelPushIntentService extends GTIntentService {

    private static final String TAG = "ModelPushIntentService";

    public ModelPushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        String logText = "onReceiveServicePid -> " + pid;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The id is logged, then stored. PushHelper.getClientId reads the id from the SDK directly
        // instead.
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Sent with the next login (ApiRequests2.login), so the server can push to this device.
        UserExtra.setCid(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // The task id is sent with the feedback and broadcast under TASK_ID_KEY.
        String taskId = message.getTaskId();
        String messageid = message.getMessageId();
        // getPayload may return null, which is handled below.
        byte[] payload = message.getPayload();

        // Feedback is sent before the payload is checked, so a message with no payload is still
        // acknowledged. It always carries the fixed value 90001.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageid, 90001);

        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // new String(payload) decodes with the platform default charset, which is UTF-8 on
            // Android.
            String data = new String(payload);
            String logText = "receiver payload = " + data;

            // Receivers match on ACTION_GET_TASK and read the two PushHelper extra keys. The
            // intent is limited to this app's package.
            Intent intent = new Intent();
            intent.setAction(PushActions.ACTION_GET_TASK);
            intent.setPackage(getPackageName());
            intent.putExtra(PushHelper.TASK_ID_KEY, taskId);
            intent.putExtra(PushHelper.TASK_DATA_KEY, data);
            this.sendBroadcast(intent);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        String logText = "onReceiveOnlineState -> " + (online ? "online" : "offline");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        String logText = "onReceiveCommandResult -> " + cmdMessage;

        // Each listed code picks the handler for the message subclass it is cast to. A message of
        // another class under that code throws ClassCastException. Unlisted codes are ignored.
        int action = cmdMessage.getAction();
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Called when a notification arrives. Its identifying fields, title and content are read
        // into one text.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        String logText = "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid +
                "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // Called when the user taps a notification. The same fields as on arrival are read into
        // one text.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        String logText = "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid +
                "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent();
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Default text for codes that have no case.
        int text = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, and its
        // result is unboxed for the switch. Example: code "20003" selects add_tag_error_repeat,
        // while "20007" has no case and keeps add_tag_unknown_exception.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            // Maps to the same text as the default.
            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }
        String logText = "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text);
    }

    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        // Same pattern as the set-tag handler, using the bind-alias strings. 30004 and any
        // unlisted code give bind_alias_unknown_exception. Example: "30001" gives
        // bind_alias_error_frequency.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;

            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;

            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;

            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;

            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;

            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;

            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;

            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;

            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;

            default:
                break;
        }
        String logText = "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text);
    }

    private void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        // Uses the same codes as bind alias, each mapped to the matching unbind_alias string.
        // Example: "30005" gives unbind_alias_error_cid_lost.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;

            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;

            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;

            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;

            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;

            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;

            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;

            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;

            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;

            default:
                break;
        }
        String logText = "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text);
    }

    /**
     * Reads the feedback fields, including the timestamp as a long, into one text.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        String logText = "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp;
    }

}
