package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (the SDK is not served here). It keeps its state in
 * memory: initialize starts the app's push service and gives this install a client id (made once,
 * kept in the app's preferences file "getui_standin"); the registered intent service gets the client
 * id, and each message passed to {@link #transmit}, by being started with an Intent that
 * GTIntentService.onHandleIntent dispatches. stopService stops the push service until the next
 * initialize.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    private Context context;
    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;
    private boolean running;
    private String clientId;
    // 已送达的消息 taskId/messageId，回执只认这些
    private final Set<String> delivered = new HashSet<>();

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, Class<? extends Service> service) {
        this.context = context.getApplicationContext();
        pushService = service;
        SharedPreferences sp = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        clientId = sp.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", clientId).commit();
        }
        context.startService(new Intent(context, service));
        running = true;
        sendClientId();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        intentService = service;
        sendClientId();
    }

    public synchronized void stopService(Context context) {
        if (pushService != null) {
            context.stopService(new Intent(context, pushService));
        }
        running = false;
    }

    /**
     * Feedback (actionId 90001-90999) for a message this stand-in delivered while running.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return running && actionId >= 90001 && actionId <= 90999 && delivered.contains(taskId + "/" + messageId);
    }

    /**
     * Stand-in only: a transmitted (pass-through) message from the push server. Starts the registered
     * intent service with it; false when push is not running or no intent service is registered.
     */
    public synchronized boolean transmit(byte[] payload, String taskId, String messageId) {
        if (!running || intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService)
                .setAction(GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_TASK_ID, taskId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId));
        delivered.add(taskId + "/" + messageId);
        return true;
    }

    private void sendClientId() {
        if (running && intentService != null) {
            context.startService(new Intent(context, intentService)
                    .setAction(GTIntentService.ACTION_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
