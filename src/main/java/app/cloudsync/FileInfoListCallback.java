/*
 * Receives a project's cloud file listing during an upload. It builds a map of names to md5 values
 * from the listed names and removes from the pending local map each entry whose md5 already
 * matches the cloud. A response that is not FileListAtCloudData.Data, including the null that
 * fetchFileList sends on failure, ends the upload with -5.
 */
package app.cloudsync;

import com.briribex.cloud.apirequester.DoNextCallback;

import cloudsync.SyncUploadManager;
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileListAtCloudData;

import java.util.ArrayList;
import java.util.HashMap;

public final class FileInfoListCallback implements DoNextCallback {

    public final FileInfoCallback parent;

    /**
     * UploadMissionCallback passes this same map to UploadFileCallback, so entries removed here
     * are removed from the map that callback holds.
     */
    public final HashMap localMap;

    public final SyncUploadManager.UploadSyncListener listener;

    public final String key;

    public FileInfoListCallback(FileInfoCallback parent, SyncUploadManager.UploadSyncListener listener, String key, HashMap localMap) {
        this.parent = parent;
        this.listener = listener;
        this.key = key;
        this.localMap = localMap;
    }

    @Override
    public final void doAfterTaskFinish(Object respObj) {
        FileInfoCallback obj = this.parent;
        SyncUploadManager.UploadSyncListener listener = this.listener;
        String projectKey = this.key;
        HashMap localMap = this.localMap;

        if (!(respObj instanceof FileListAtCloudData.Data)) {
            listener.onUploadFinished(projectKey,  -5);
        } else {
            ArrayList<String> fileList = (ArrayList<String>) ((FileListAtCloudData.Data) respObj).getFileList();
            SyncUploadManager uploadManager = obj.manager;
            HashMap<String, String> remoteMap = new HashMap<>();
            // A null list leaves remoteMap empty, so no entry is removed.
            if (fileList != null) {
                for (String name : fileList) {
                    // For example, "ab12_page.xml" maps page.xml to ab12, and "page.xml" maps to
                    // NoMd5; names that split into three or more parts are not added.
                    uploadManager.parseFileName(remoteMap, name);
                }
            }
            obj.manager.removeUnchanged(localMap, remoteMap);
        }
    }
}
