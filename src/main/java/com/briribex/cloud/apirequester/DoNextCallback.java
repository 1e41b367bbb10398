package com.briribex.cloud.apirequester;

/**
 * Receives the result of one finished step (a request or a transfer), so the caller can run the
 * next one.
 */
public interface DoNextCallback {
    void doAfterTaskFinish(Object result);
}
