package com.briribex.cloud.cloudmessage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.briribex.cloud.cloudmessage.topic.SubscribeTopicHelper;

import dm.ServiceLocator;

import i1.ReceiveMsgTask;

import java.util.Map;

import ki.Platforms;
import ki.Topics;
import ki.TransitionViewModel;

import q.MessageMap;

/**
 * Receive cloud push message
 */

public class CloudMsgFcmListenerService extends FirebaseMessagingService {

    public static final int DEFAULT_VALUE = 0;

    public SubscribeTopicHelper subscribeTopicHelper = (SubscribeTopicHelper) ServiceLocator.getWithKoin(SubscribeTopicHelper.class, null, null, 6);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Build the data map from the message bundle when it has not been parsed yet
        if (message.data == null) {
            Bundle messageBundle = message.bundle;
            MessageMap<String, String> newData = new MessageMap<>();
            for (String key : messageBundle.keySet()) {
                Object messageValue = messageBundle.get(key);
                if (messageValue instanceof String) {
                    // Only string values are kept. Keys starting with "google." or "gcm.", and
                    // "from", "message_type" and "collapse_key", are messaging metadata rather
                    // than payload.
                    if (!(key.startsWith("google.") || key.startsWith("gcm.") ||
                            key.equals("from") || key.equals("message_type") || key.equals("collapse_key"))) {
                        newData.put(key, (String) messageValue);
                    }
                }
            }
            // Stored on the message so later reads skip this rebuild.
            message.data = newData;
        }
        Map data = message.data;
        final Bundle bundle = new Bundle();
        for (Object key : data.keySet()) {
            // Each value has toString called on it, so a null value would throw here.
            bundle.putString(key.toString(), data.get(key).toString());
        }
        // Below Android O a started service handles the message. From O on, background service
        // starts are restricted, so a plain thread runs the task instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, OnReceiveMsgService.class);
            intent.putExtras(bundle);
            this.startService(intent);
        } else {
            ReceiveMsgTask receiveMsgTask = new ReceiveMsgTask(new TransitionViewModel(), this, bundle);
            Thread task = new Thread(receiveMsgTask);
            task.start();
        }
    }

    @Override
    public void onNewToken(String newToken) {
        // The token itself is unused; each new token only renews the Android "all" topic
        // subscription.
        subscribeTopicHelper.subscribeFcmTopic(Platforms.ANDROID, Topics.ALL);
    }

}
