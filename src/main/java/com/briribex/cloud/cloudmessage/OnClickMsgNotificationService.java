package com.briribex.cloud.cloudmessage;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import notification.NotificationActionHandler;

/**
 * Started by a tapped push notification with the message's data; hands it to the app's action
 * handler (CloudMessageManager.launcherNotificationListener).
 */
public class OnClickMsgNotificationService extends IntentService {

    public OnClickMsgNotificationService() {
        super("OnClickMsgNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        CloudMessageManager manager = CloudMessageManager.getInstance();
        NotificationActionHandler handler = manager != null ? manager.launcherNotificationListener : null;
        if (handler == null || intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        handler.onAction(this, extras != null ? extras : new Bundle());
    }
}
