/*
 * Shared state and map helpers for the sync managers. Project files are compared as maps from
 * relative file names to md5 values. pruneEntries drops entries that match an older project map,
 * removeUnchanged drops entries that match files already present, and parseFileName turns
 * "md5_name" file names into such entries. fetchFileList passes a project's cloud listing, or null
 * on any failure, to a callback on the main thread, and removeTask cancels and forgets one
 * project's download group.
 */
package app.cloudsync;

import android.util.Log;

import com.amazonaws.services.s3.AmazonS3Client;
import com.briribex.cloud.apirequester.DoNextCallback;
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder;
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileListAtCloudData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

@Deprecated
public abstract class SyncManagerBase {

    /**
     * Only files with these suffixes are listed when staged files are checked or renamed.
     */
    public static final String[] extensions = new String[]{".xml"};

    public String tag = getClass().getSimpleName();
    public DataCenterV3Holder dataCenter;
    public AmazonS3Client s3Client;
    public String bucketName;
    public ExecutorService executor;
    /**
     * Both maps are keyed by project key; a project's cancel flag is read before each transfer is
     * queued.
     */
    public HashMap<String, TaskGroup> tasks = new HashMap<String, TaskGroup>();
    public HashMap<String, Boolean> cancelFlags = new HashMap<>();

    /**
     * Iterates over a clone, so removing entries from diffMap does not disturb the loop. For
     * example, diff {a=x1, b=y} against {a=x1, b=z} leaves {b=y}.
     */
    public void removeUnchanged(HashMap<String, String> diffMap, HashMap<String, String> entryMap) {
        HashMap<String, String> copy = (HashMap<String, String>) diffMap.clone();
        for (Map.Entry<String, String> entry : copy.entrySet()) {
            String newKey = entry.getKey();
            String newValue = entry.getValue();
            String oldValue = entryMap.get(newKey);
            if (oldValue != null && oldValue.equals(newValue)) {
                diffMap.remove(newKey);
            }
        }
    }

    /**
     * Returns a new map and leaves entryMap untouched, comparing md5 values without regard to
     * case. A null projectMap returns a full copy. In every case localProjectFile is deleted
     * through the listener before returning.
     */
    public HashMap<String, String> pruneEntries(FileStore listener, HashMap<String, String> entryMap, File localProjectFile, HashMap<String, String> projectMap) {
        HashMap<String, String> result = (HashMap<String, String>) entryMap.clone();
        if (projectMap != null && result != null) {
            for (Map.Entry<String, String> entry : entryMap.entrySet()) {
                String newMd5 = entry.getValue().toLowerCase();
                String oldMd5 = projectMap.get(entry.getKey());
                if (oldMd5 != null && oldMd5.toLowerCase().equals(newMd5)) {
                    result.remove(entry.getKey());
                }
            }
        }
        listener.deleteFile(localProjectFile);
        return result;
    }

    public void fetchFileList(String auth, String projectKey, final DoNextCallback callback) {
        // The access token is sent with a "Bearer " prefix.
        dataCenter.getFileService().getFileListAtCloud("Bearer " + auth, projectKey, "app_file")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FileListAtCloudData>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(SyncManagerBase.this.tag, "http fail", e);
                        // Callbacks receive null for both a transport error and an empty response,
                        // so they treat null as failure.
                        callback.doAfterTaskFinish(null);
                    }

                    @Override
                    public void onNext(FileListAtCloudData resp) {
                        if (resp != null && resp.getData() != null) {
                            callback.doAfterTaskFinish(resp.getData());
                        } else {
                            callback.doAfterTaskFinish(null);
                        }
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * For example, "ab12_page.xml" yields page.xml=ab12 and "page.xml" yields page.xml=NoMd5.
     * "a_b_c.xml" splits into three parts and adds nothing.
     */
    public void parseFileName(HashMap<String, String> fileMap, String name) {
        if (name.contains("_")) {
            String[] parts = name.split("_");
            if (parts.length == 2) {
                fileMap.put(parts[1], parts[0]);
            }
        } else {
            fileMap.put(name, "NoMd5");
        }
    }

    /**
     * The file and account operations that sync code delegates to its listener; readFileMap is
     * used to turn a project file into a map of names to md5 values.
     */
    public interface FileStore {
        HashMap<String, String> readFileMap(File file);

        boolean deleteFile(File local);

        boolean moveFile(String s, String t);

        void writeMarker(File target);

        boolean deleteEmptyDir(File target);

        String getAccessToken();

        File getRootDir();

        String getUserId();
    }

    /**
     * Cancels the project's group and clears its task and progress references before removing it;
     * a key with no group does nothing.
     */
    public void removeTask(String key) {
        if (tasks != null && tasks.containsKey(key)) {
            TaskGroup group = tasks.get(key);
            if (group != null) {
                group.cancel();
                group.tasks = null;
                group.progress = null;
            }
            tasks.remove(key);
        }
    }
}
