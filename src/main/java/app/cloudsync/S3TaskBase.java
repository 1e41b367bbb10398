/*
 * Holds the state shared by S3 transfer tasks: a log tag taken from the concrete class name, the
 * S3 client, and the callback that receives the task's Integer result.
 */
package app.cloudsync;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3Client;
import com.briribex.cloud.apirequester.DoNextCallback;

public abstract class S3TaskBase extends AsyncTask<String, Integer, Integer> {

    public String tag = getClass().getSimpleName();
    public DoNextCallback callback = null;
    public AmazonS3Client s3Client = null;
}
