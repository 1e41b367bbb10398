package cloudsync;

import app.cloudsync.SyncManagerBase;

import com.amazonaws.services.s3.AmazonS3Client;
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * The upload twin of SyncManager: one instance is shared by every project upload. The steps are
 * FileInfoCallback, FileInfoResultCallback, UploadMissionCallback and UploadFileCallback.
 */
public class SyncUploadManager extends SyncManagerBase {

    public interface UploadSyncListener extends FileStore {
        void onUploadSuccess(String key);

        /**
         * Ends an upload that could not be completed, with its error code.
         */
        void onUploadFinished(String key, int result);

        void updateUploadProgress(String key, int progress);
    }

    public static SyncUploadManager instance;

    public SyncUploadManager(AmazonS3Client s3Client, String bucketName, ExecutorService executor, DataCenterV3Holder dataCenter) {
        this.s3Client = s3Client;
        this.bucketName = bucketName;
        this.executor = executor;
        this.dataCenter = dataCenter;
    }

    /**
     * The bytes of all files below dir, sub-folders included; 0 for a missing dir.
     */
    public long calculateSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += calculateSize(child);
        }
        return size;
    }
}
