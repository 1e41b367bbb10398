/*
 * onNext builds an ordered map from S3 key to local file and starts an S3UploadTask on the
 * manager's executor. It registers the task, wrapped in a TaskGroup, under the project key in
 * manager.tasks. The task's callback removes that entry, then reports success or -7. Both paths
 * first check the manager's cancel flag for the project.
 */
package app.cloudsync;

import android.os.AsyncTask;

import com.briribex.cloud.retrofit.datacenter.v3.file.data.UploadMissionData;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cloudsync.SyncUploadManager;
import io.reactivex.observers.DisposableObserver;

/**
 * Receives the upload mission and uploads the project's changed files under the mission's key,
 * each named md5_name as the download expects, then the project's key file, whose arrival
 * completes the mission. A failed mission request ends the upload with -6, a failed transfer with
 * -7. Nothing is handed on once the upload was cancelled.
 */
public final class UploadFileCallback extends DisposableObserver<UploadMissionData> {

    public final SyncUploadManager manager;
    /**
     * Raw map from project-relative path to MD5 string; NoMd5 keeps the bare name.
     */
    public final HashMap localMap;
    public final SyncUploadManager.UploadSyncListener listener;
    public final String projectKey;
    public final File projectFolder;

    public UploadFileCallback(SyncUploadManager manager, HashMap localMap, SyncUploadManager.UploadSyncListener listener, String projectKey, File projectFolder) {
        this.manager = manager;
        this.localMap = localMap;
        this.listener = listener;
        this.projectKey = projectKey;
        this.projectFolder = projectFolder;
    }

    @Override
    public void onNext(UploadMissionData mission) {
        if (Boolean.TRUE.equals(manager.cancelFlags.get(projectKey))) {
            return;
        }
        String keyPrefix = mission.getData().getObjectKey() + File.separator;
        LinkedHashMap<String, File> uploads = new LinkedHashMap<>();
        for (Object item : localMap.entrySet()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) item;
            String path = entry.getKey();
            // Example: pages/a.png with MD5 abc gives prefix + pages/abc_a.png. With no slash,
            // slash is -1, the folder part is empty and the whole path is the name.
            int slash = path.lastIndexOf('/');
            String name = path.substring(slash + 1);
            if (!"NoMd5".equals(entry.getValue())) {
                name = entry.getValue() + "_" + name;
            }
            // The local file is always the path as given, unrenamed, inside the project folder.
            uploads.put(keyPrefix + path.substring(0, slash + 1) + name, new File(projectFolder, path));
        }
        // getUserId names the key file
        String keyFile = listener.getUserId();
        // A LinkedHashMap keeps an existing key's place, so the key file goes last only when no
        // earlier entry produced the same key.
        uploads.put(keyPrefix + keyFile, new File(projectFolder, keyFile));

        S3UploadTask task = new S3UploadTask(manager.s3Client, uploads, listener, projectKey, result -> {
            manager.tasks.remove(projectKey);
            // Any result other than the Integer 0, null included, ends with -7.
            if (Integer.valueOf(0).equals(result)) {
                listener.onUploadSuccess(projectKey);
            } else {
                listener.onUploadFinished(projectKey, -7);
            }
        });
        HashMap<String, AsyncTask<String, Integer, Integer>> tasks = new HashMap<>();
        tasks.put(projectKey, task);
        HashMap<String, Integer> progress = new HashMap<>();
        progress.put(projectKey, -2);
        manager.tasks.put(projectKey, new TaskGroup(tasks, progress));
        // The group was registered before starting, so it is in manager.tasks while the task runs.
        task.executeOnExecutor(manager.executor);
    }

    @Override
    public void onError(Throwable e) {
        if (Boolean.TRUE.equals(manager.cancelFlags.get(projectKey))) {
            return;
        }
        listener.onUploadFinished(projectKey, -6);
    }

    @Override
    public void onComplete() {
    }
}
