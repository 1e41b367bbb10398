/*
 * Starts an upload once the preceding request succeeds. It compares the local project file with
 * the remote copy stored beside it, keeps the entries whose md5 differs, and estimates the
 * directory size. It then wraps everything in an UploadMissionCallback and asks the file service
 * for file info, whose result reaches that callback through FileInfoResultCallback. A failed
 * response ends the chain with -8, and a missing diff map ends it with -4.
 */
package app.cloudsync;

import com.briribex.cloud.apirequester.DoNextCallback;

import cloudsync.SyncUploadManager;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FileInfoCallback implements DoNextCallback {

    public final SyncUploadManager manager;
    public final SyncUploadManager.UploadSyncListener listener;
    public final String remoteFileName;
    public final String projectKey;
    public final String remoteKey;
    public final String callbackName;
    public final String sourceName;
    public final String sourceType;
    public final Long version;
    public final String appVersion;
    public final String dataFormatVersion;
    public final String localFileName;
    public final File localDir;
    public final String fileName;

    public FileInfoCallback(SyncUploadManager manager, SyncUploadManager.UploadSyncListener listener, String projectKey, File localDir, String localFileName, String projectFilename, String remoteKey, String callbackName, String sourceName, String sourceType, Long version, String appVersion, String dataFormatVersion, String fileName) {
        this.manager = manager;
        this.listener = listener;
        this.projectKey = projectKey;
        this.localDir = localDir;
        this.localFileName = localFileName;
        this.remoteFileName = projectFilename;
        this.remoteKey = remoteKey;
        this.callbackName = callbackName;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.version = version;
        this.appVersion = appVersion;
        this.dataFormatVersion = dataFormatVersion;
        this.fileName = fileName;
    }

    @Override
    public void doAfterTaskFinish(Object respObj) {
        // Only a nonzero Integer counts as failure; a null or non-Integer response goes on to the
        // diff.
        if (respObj instanceof Integer && (Integer) respObj != 0) {
            listener.onUploadFinished(projectKey, -8);
            return;
        }
        // diff contents list
        File localProjectFile = new File(localDir, localFileName);
        // The remote project copy is read from localDir as well, under remoteFileName, so both
        // project files must sit in the same directory.
        File remoteProjectFile = new File(localDir, remoteFileName);
        HashMap localProjectMap = null;
        // When the local project file is absent the map stays null, and pruneEntries then keeps
        // every entry of checkMap.
        if (localProjectFile.exists()) {
            localProjectMap = listener.readFileMap(localProjectFile);
        }
        HashMap<String, String> checkMap = listener.readFileMap(remoteProjectFile);
        // filter for limited diff map
        HashMap<String, String> diffMap = manager.pruneEntries(listener, checkMap, localProjectFile, localProjectMap);
        if (diffMap == null) {
            listener.onUploadFinished(projectKey, -4);
            return;
        }

        // The size is cast to int because UploadMissionCallback stores it as an int.
        int size = (int) manager.calculateSize(localDir);
        UploadMissionCallback uploadMissionCallback = new UploadMissionCallback(this, listener, projectKey, diffMap, sourceName, sourceType, size, version, appVersion, dataFormatVersion, fileName);
        // The request runs on the io scheduler and is observed on the Android main thread, so the
        // rest of the callback chain runs there.
        manager.dataCenter.getFileService()
                .getFileInfo("Bearer " + listener.getAccessToken(), "app_file", "active", null, remoteKey, callbackName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileInfoResultCallback(manager, projectKey, uploadMissionCallback));
    }
}
