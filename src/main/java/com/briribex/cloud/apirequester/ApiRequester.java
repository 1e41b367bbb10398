package com.briribex.cloud.apirequester;

import com.briribex.cloud.apirequester.requestbuilders.BaseKdanRequestBuilder;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * The executor of request to provide request to the specific server API
 */
public class ApiRequester {

    //----------------------------------------
    // Variables
    //----------------------------------------

    private static final int MAX_NETWORK_THREAD_SIZE = 5;
    /**
     * Shared pool for request(): at most five requests run at once and the rest wait in its queue.
     */
    private static ExecutorService networkThreadPool = Executors.newFixedThreadPool(MAX_NETWORK_THREAD_SIZE);
    private static OkHttpClient okHttpClientInstance = null;

    //----------------------------------------
    // Public functions
    //----------------------------------------

    /**
     * To create OkHttpClient
     */
    public static OkHttpClient getNewOkHttpClient(){
        // The client is built on the first call and the same instance is returned afterwards, so
        // every request shares it.
        if (okHttpClientInstance == null) {
            // Only TLS 1.2 with these three AES-128-GCM suites is allowed. A server offering none
            // of them fails the handshake.
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);

            // Connect timeout is 30 seconds. Read and write timeouts keep OkHttp's defaults.
            okHttpClientInstance =  new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .connectionSpecs(Collections.singletonList(specBuilder.build()))
                    .build();
        }
        return okHttpClientInstance;
    }

    /**
     * To create work(s) (= Direct request to server) to run in the background threadpool
     */
    public static void request(BaseKdanRequestBuilder apiBuilder, DoNextCallback cb) {
        new RequestTask(apiBuilder, cb).executeOnExecutor(networkThreadPool);
    }

    /**
     * To create work(s) (= Direct request to server) to run on the current thread and wait the
     * result
     */
    public static Object requestOnCurrentThread(BaseKdanRequestBuilder apiBuilder){
        // initiate variable for request
        final Object pending = new Object();
        final Object[] result = {pending};
        // Each call gets its own lock, so concurrent callers never wake each other.
        final Object lockObj = new Object();

        // Runnable::run makes the background step run on this same thread. The callback stores the
        // data and notifies lockObj.
        new RequestTask(apiBuilder, data -> setResultAndNotify(result, lockObj, data))
                .executeOnExecutor(Runnable::run);

        // waiting for the request callback
        try {
            synchronized (lockObj) {
                // If the wait is interrupted, the trace is printed and result[0] is returned as it
                // stands: null if the callback has not run yet.
                while (result[0] == pending) {
                    lockObj.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        // return result
        return result[0] == pending ? null : result[0];
    }

    /**
     * To create work(s) (= Direct request to server) to run on a specific executor
     */
    public static void requestOnExecutor(BaseKdanRequestBuilder apiBuilder, ExecutorService executor, DoNextCallback cb) {
        new RequestTask(apiBuilder, cb).executeOnExecutor(executor);
    }

    /**
     * To set the result for the request and wake up the waiting requester
     */
    public static void setResultAndNotify(Object[] responseHolder, Object lockObj, Object result) {
        // notify waiting requester
        synchronized (lockObj) {
            // set result
            responseHolder[0] = result;
            // notify wakes a single waiter. Each lock object has only the one caller waiting on
            // it.
            lockObj.notify();
        }
    }
}
