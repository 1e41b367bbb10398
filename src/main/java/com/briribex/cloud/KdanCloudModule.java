/*
 * Sets up the cloud module once per process: reads API constants from the app's metadata, gets the
 * user and receipt store from Koin, and registers one observer on three LiveData values. The three
 * are login state and two subscription states. Every value any of them emits triggers an FCM topic
 * subscription request, which goes ahead only once a Firebase instance token exists.
 */
package com.briribex.cloud;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.briribex.cloud.apirequester.ApiConstants;
import com.briribex.cloud.billing.CloudReceiptStore;
import com.briribex.cloud.cloudmessage.topic.SubscribeTopicWorker;
import com.briribex.cloud.screen.model.KdanCloudUser;

import org.koin.java.KoinJavaComponent;

public class KdanCloudModule {
    private static final String TAG = "KdanCloudModule";

    /**
     * Read and written only inside the synchronized initialize, so concurrent callers cannot
     * register the observers twice.
     */
    private static boolean isInitialized = false;

    public static synchronized void initialize(final Context context) throws Exception {
        if (!isInitialized) {
            ApiConstants.initFromMetaData(context);

            KdanCloudUser mUser = KoinJavaComponent.<KdanCloudUser>get(KdanCloudUser.class);
            CloudReceiptStore mReceiptStore = KoinJavaComponent.<CloudReceiptStore>get(CloudReceiptStore.class);

            // The emitted value is ignored, so false emissions also trigger a subscription
            // attempt.
            Observer<Boolean> trueObserver = value -> subscribeFcmTopic(context);

            // observeForever has no lifecycle owner, and nothing in this class removes these
            // observers.
            mUser.isLoginLiveData().observeForever(trueObserver);
            mReceiptStore.getHasSubscribedC365OrD365LiveData().observeForever(trueObserver);
            mReceiptStore.getHasSubscribedCloudStorageLiveData().observeForever(trueObserver);

            // Set only after every registration returns, so if an earlier step throws, a later
            // call starts over.
            isInitialized = true;
        }
    }

    private static void subscribeFcmTopic(Context context) {
        final String token = FirebaseInstanceId.getInstance().getToken();
        // Without a token the request is skipped; a later LiveData emission tries again.
        if (token == null) return;

        SubscribeTopicWorker.Companion.sendRequest(context, TAG);
    }

}
