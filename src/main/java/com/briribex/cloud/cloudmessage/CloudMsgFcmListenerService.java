package com.briribex.cloud.cloudmessage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.briribex.cloud.cloudmessage.topic.SubscribeTopicHelper;

import i1.ReceiveMsgTask;

import java.util.Map;

import ki.MsgReceiver;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

/**
 * Receive cloud push message
 */

public class CloudMsgFcmListenerService extends FirebaseMessagingService {

    public static final int DEFAULT_VALUE = 0;

    public SubscribeTopicHelper subscribeTopicHelper = KoinJavaComponent.get(SubscribeTopicHelper.class);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The message's payload: its string values, without the messaging metadata ("google.*",
        // "gcm.*", "from", "message_type", "collapse_key").
        Map<String, String> data = message.getData();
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
            ReceiveMsgTask receiveMsgTask = new ReceiveMsgTask(new MsgReceiver(), this, bundle);
            Thread task = new Thread(receiveMsgTask);
            task.start();
        }
    }

    @Override
    public void onNewToken(String newToken) {
        // The token itself is unused; each new token only renews the topic subscription, which
        // sends the current token.
        subscribeTopicHelper.subscribeFcmTopic(response -> Unit.INSTANCE, throwable -> Unit.INSTANCE);
    }

}
