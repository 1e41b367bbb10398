/*
 * An AsyncTask whose client, tag and callback fields come from S3TaskBase. The background step
 * puts each file into the bucket named by ApiConstants. Progress reaches the listener on the main
 * thread under the project key, and the final code goes to the callback.
 */
package app.cloudsync;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.briribex.cloud.apirequester.ApiConstants;
import com.briribex.cloud.apirequester.DoNextCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import cloudsync.SyncUploadManager;

/**
 * Uploads local files to S3 one after another, in the order given (S3 key to local file), and
 * reports 0 once all are stored or -1 at the first failure. Progress is the share of files stored.
 */
public final class S3UploadTask extends S3TaskBase {

    public final LinkedHashMap<String, File> uploads;
    public final SyncUploadManager.UploadSyncListener listener;
    public final String projectKey;

    public S3UploadTask(AmazonS3Client client, LinkedHashMap<String, File> uploads, SyncUploadManager.UploadSyncListener listener, String projectKey, DoNextCallback callback) {
        this.s3Client = client;
        this.uploads = uploads;
        this.listener = listener;
        this.projectKey = projectKey;
        this.callback = callback;
    }

    @Override
    public Integer doInBackground(String... params) {
        int stored = 0;
        try {
            for (Map.Entry<String, File> upload : uploads.entrySet()) {
                // Checked only between files; AsyncTask hands a cancelled task's result to
                // onCancelled, not to onPostExecute.
                if (isCancelled()) {
                    return -1;
                }
                s3Client.putObject(new PutObjectRequest(ApiConstants.getBucketName(), upload.getKey(), upload.getValue()));
                stored++;
                // With 3 files this publishes 33, 66, then 100. An empty map skips the loop and
                // returns 0 without dividing.
                publishProgress(stored * 100 / uploads.size());
            }
            return 0;
        } catch (AmazonClientException e) {
            Log.e(tag, "upload error: ", e);
            return -1;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        listener.updateUploadProgress(projectKey, values[0]);
    }

    @Override
    public void onPostExecute(Integer result) {
        // Without a callback the result is dropped.
        if (callback != null) {
            callback.doAfterTaskFinish(result);
        }
    }
}
