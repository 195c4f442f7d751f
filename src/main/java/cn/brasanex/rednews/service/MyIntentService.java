/*
 * Handles callbacks from the push SDK's GTIntentService base class. Payloads are decoded as UTF-8
 * JSON, and any parse error is only printed, so a malformed message changes nothing. Messages
 * whose type is not "2" are ignored.
 */
package cn.brasanex.rednews.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

import cn.brasanex.rednews.application.MyApplication;
import cn.brasanex.rednews.utils.SharedPreferencesUtil;

/**
 * 个推消息接收：clientid 保存为 deviceId；透传的更新消息(type "2")存入 NavActivity.init 读取的 gt_* 配置
 */
public class MyIntentService extends GTIntentService {
    private static final String TAG = "MyIntentService";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> clientid = " + clientid);
        MyApplication.myAplication.saveDeviceId(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            JSONObject json = new JSONObject(new String(msg.getPayload(), "UTF-8"));
            Log.e(TAG, "onReceiveMessageData -> " + json);
            //更新消息
            if ("2".equals(json.optString("type"))) {
                SharedPreferencesUtil.saveData(context, "gt_update_url", json.optString("url"));
                SharedPreferencesUtil.saveData(context, "gt_update_content", json.optString("content"));
                SharedPreferencesUtil.saveData(context, "gt_message_version", json.optInt("version"));
                SharedPreferencesUtil.saveData(context, "gt_force_update", json.optBoolean("force"));
                SharedPreferencesUtil.saveData(context, "gt_task_id", msg.getTaskId());
                SharedPreferencesUtil.saveData(context, "gt_message_id", msg.getMessageId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
