/*
 * IntentService that passes each push-message bundle, received as intent extras, to the receiver
 * of the CloudMessageManager singleton on the service's worker thread.
 */
package com.briribex.cloud.cloudmessage;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import ki.MsgReceiver;

/**
 * Create intent service is used to parse cloud message data
 */

public class OnReceiveMsgService extends IntentService {

    public OnReceiveMsgService() {
        super("BaseOnReceiveMsgService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        CloudMessageManager.getInstance().receiver.onReceive(this, extras);
    }
}
