/*
 * Drives a project download once the cloud listing arrives. It first fetches the project file into
 * localDir and compares it with the copy in remoteDir. Entries whose md5 is unchanged, or that are
 * already staged on disk, are dropped, and one S3DownloadTask is started for each remaining entry.
 * Each task reports to a DownloadDoneCallback through the project's TaskGroup in manager.tasks,
 * and the last one commits. With nothing to download the commit runs at once; failures go to the
 * listener as -3, -4 or -5.
 */
package app.cloudsync;

import android.os.AsyncTask;

import com.briribex.cloud.apirequester.DoNextCallback;
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileListAtCloudData;
import com.briribex.cloud.tool.SuffixFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileListCallback implements DoNextCallback {

    public final SyncManager manager;
    public final SyncManager.SyncListener listener;
    public final File localDir;
    public final File remoteDir;
    public final String fileName;
    public final String taskKey;
    public final boolean createTarget;

    public FileListCallback(SyncManager manager, SyncManager.SyncListener listener, File local, String taskKey, File remote, boolean createTarget, String remoteFileName) {
        this.manager = manager;
        this.listener = listener;
        this.localDir = local;
        this.taskKey = taskKey;
        this.remoteDir = remote;
        this.createTarget = createTarget;
        this.fileName = remoteFileName;
    }

    @Override
    public void doAfterTaskFinish(Object respObj) {
        if (!(respObj instanceof FileListAtCloudData.Data)) {
            listener.notifyError(localDir, taskKey, -3);
            return;
        }
        FileListAtCloudData.Data fileListData = (FileListAtCloudData.Data) respObj;
        // The separator is appended so that object keys can be built as keyPrefix + subPath + file
        // name.
        String keyPrefix = fileListData.getKeyPrefix() + File.separator;
        // The project file keeps the same name locally as in the bucket.
        S3DownloadTask projectTask = new S3DownloadTask(manager.s3Client, keyPrefix, fileName, localDir.getAbsolutePath(), fileName, new DoNextCallback() {
            @Override
            public void doAfterTaskFinish(Object result) {
                // Any result other than Integer 0 is a failure; S3DownloadTask also returns 0 for
                // a 403 response.
                if (result == null || !(result instanceof Integer) || ((Integer) result).intValue() != 0) {
                    listener.notifyError(localDir, taskKey, -4);
                    return;
                }
                if (!createTarget) {
                    listener.deleteEmptyDir(remoteDir);
                }
                // further processing when download project.plist success
                File localProjectFile = new File(localDir, fileName);
                File remoteProjectFile = new File(remoteDir, fileName);

                // localProjectMap comes from the freshly downloaded project, and remoteProjectMap
                // from the copy already in remoteDir, which is null when no copy exists yet.
                HashMap<String, String> localProjectMap = listener.readFileMap(localProjectFile);
                HashMap<String, String> remoteProjectMap = null;
                if (remoteProjectFile.exists()) {
                    remoteProjectMap = listener.readFileMap(remoteProjectFile);
                }
                // entries that are no longer listed in the downloaded project
                ArrayList<String> skipList = new ArrayList<>();
                // For example, if the existing copy lists a and b and the new project lists only
                // a, then skipList becomes [b] and b is deleted from remoteDir after the commit.
                if (remoteProjectMap != null && localProjectMap != null) {
                    for (Map.Entry<String, String> entry : remoteProjectMap.entrySet()) {
                        if (!localProjectMap.containsKey(entry.getKey())) {
                            skipList.add(entry.getKey());
                        }
                    }
                }

                // This keeps the new or changed entries of the downloaded project and deletes the
                // old project copy from remoteDir through the listener.
                HashMap<String, String> diffMap = manager.pruneEntries(listener, localProjectMap, remoteProjectFile, remoteProjectMap);
                if( diffMap == null) {
                    listener.notifyError(localDir, taskKey, -5);
                    return;
                }

                // get existed files
                HashMap<String, String> checkMap = new HashMap<>();
                if (localDir.exists() && localDir.isDirectory()) {
                    String[] names = localDir.list(new SuffixFilenameFilter(SyncManagerBase.extensions, false));
                    if (names != null) {
                        for (String name : names) {
                            manager.parseFileName(checkMap, name);
                        }
                    }
                }
                // further filter for limited diff map
                manager.removeUnchanged(diffMap, checkMap);

                if (diffMap.size() > 0) {
                    HashMap<String, Integer> reportMap = new HashMap<String, Integer>();
                    HashMap<String, AsyncTask<String, Integer, Integer>> executeTasks = new HashMap<>();
                    for (Map.Entry<String, String> entry : diffMap.entrySet()) {
                        // A flag must already be stored for taskKey, because a missing one fails
                        // when it is unboxed. Once the flag is true, the remaining entries are
                        // skipped, while tasks that have already started stay in the group.
                        if (!manager.cancelFlags.get(taskKey).booleanValue()) {
                            String fileKey = entry.getKey();
                            // For example, the entry pages/p1.xml with md5 ab12 gives subPath
                            // "pages/" and fileKey "ab12_p1.xml". That object is fetched from
                            // keyPrefix + "pages/ab12_p1.xml" into localDir/pages/ab12_p1.xml.
                            int lastIndexOf = fileKey.lastIndexOf("/");
                            String subPath;
                            if (lastIndexOf != -1) {
                                subPath = fileKey.substring(0, lastIndexOf) + File.separator;
                                fileKey = fileKey.substring(lastIndexOf + 1);
                            } else {
                                subPath = "";
                            }
                            // downloaded files are prefixed with their md5 until renamed
                            if (!"NoMd5".equals(entry.getValue())) {
                                fileKey = entry.getValue() + "_" + fileKey;
                            }
                            // Each expected file starts at -2 in the report map handed to
                            // TaskGroup.
                            reportMap.put(fileKey, -2);
                            String targetPath = localDir.getAbsolutePath();
                            if (!subPath.isEmpty()) {
                                targetPath = targetPath + File.separator + subPath;
                            }
                            // An entry whose resolved path falls outside localDir, for example
                            // through "..", gets no download task.
                            if (!isWithin(localDir, new File(targetPath, fileKey))) {
                                continue;
                            }
                            AsyncTask<String, Integer, Integer> task = new S3DownloadTask(manager.s3Client, keyPrefix + subPath, fileKey, targetPath, fileKey,
                                    new DownloadDoneCallback(manager, taskKey, fileKey, listener, localDir, remoteDir, createTarget, skipList));
                            // Runs on the manager's executor rather than AsyncTask's default one.
                            task.executeOnExecutor(manager.executor, new String[0]);
                            executeTasks.put(fileKey, task);
                        }
                    }
                    // This runs in onPostExecute on the main thread, and the DownloadDoneCallbacks
                    // also run there, so none of them can look up the group before it is stored
                    // here.
                    manager.tasks.put(taskKey, new TaskGroup(executeTasks, reportMap));
                } else {
                    SyncManager.commitSync(manager, listener, taskKey, localDir, remoteDir, createTarget, skipList);
                }
            }
        });
        projectTask.executeOnExecutor(manager.executor, new String[]{});
    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved first. The trailing
     * separator makes a base such as /a/dir reject its sibling /a/dir2, and a failure to resolve
     * either path counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
