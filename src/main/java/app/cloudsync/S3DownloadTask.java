/*
 * Downloads one object from the bucket named by ApiConstants as an AsyncTask and gives an Integer
 * status to the callback on the main thread. The object key is keyPrefix followed by
 * remoteFileName, and the content is copied through buffered streams into localDir/localFileName.
 * The task returns 0 on success and also for a 403 failure, and -1 for any other client or I/O
 * error.
 */
package app.cloudsync;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.briribex.cloud.apirequester.ApiConstants;
import com.briribex.cloud.apirequester.DoNextCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class S3DownloadTask extends S3TaskBase {

    public File localDir = null;
    public String localFileName = "";
    public String keyPrefix = "";

    public String remoteFileName = "Project.plist";

    public S3DownloadTask(AmazonS3Client client, String keyPrefix, String remoteFileName, String local, String localFileName, DoNextCallback callback) {
        this.callback = callback;
        this.s3Client = client;
        this.keyPrefix = keyPrefix;
        this.remoteFileName = remoteFileName;
        this.localDir = new File(local);
        this.localFileName = localFileName;
        // The target directory is created in the constructor, on the calling thread, before the
        // task executes.
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
    }

    @Override
    public Integer doInBackground(String... params) {

        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            // The bucket comes from ApiConstants, not from the manager's bucketName field.
            GetObjectRequest getObjectRequest = new GetObjectRequest(ApiConstants.getBucketName(), keyPrefix + remoteFileName);
            S3Object s3FileObj = s3Client.getObject(getObjectRequest);
            is = new BufferedInputStream(s3FileObj.getObjectContent());

            File localFile = new File(localDir, localFileName);
            // FileOutputStream replaces any existing file with the same name.
            os = new BufferedOutputStream(new FileOutputStream(localFile));

            int read = 0;
            while ((read = is.read()) != -1) {
                os.write(read);
            }
            // Flushing before the return makes sure the buffered bytes are written before success
            // is reported.
            os.flush();

            return 0;
        } catch (AmazonClientException | IOException e) {
            Log.e(tag, "download " + remoteFileName + " error: ", e);
            // a forbidden object is treated as nothing to download
            if (e.getMessage() != null && e.getMessage().contains("Status Code: 403")) {
                return 0;
            }
            return -1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.e(tag, "Close stream fail", e);
            }
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // onPostExecute runs on the main thread, so each chained callback runs there.
        if (callback != null) {
            callback.doAfterTaskFinish(result);
        }
    }
}
