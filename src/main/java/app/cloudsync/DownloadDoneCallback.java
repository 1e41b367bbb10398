/*
 * Handles the end of one file download within a project sync. A zero result is recorded in the
 * project's task group, and the group's overall progress is forwarded to the listener; that
 * progress value then decides the next step. At -1 the group is dropped and an error is reported,
 * and at 100 the group is dropped and the staged files are committed through
 * SyncManager.commitSync. A nonzero result, or a project with no group, reports error -1 at once.
 */
package app.cloudsync;

import com.briribex.cloud.apirequester.DoNextCallback;

import java.io.File;
import java.util.ArrayList;

public class DownloadDoneCallback implements DoNextCallback {

    public final SyncManager manager;
    public final SyncManager.SyncListener listener;
    public final String projectKey;
    public final String fileName;
    public final File localDir;
    public final File remoteDir;
    public final boolean createTarget;
    /**
     * Names of entries that the newly downloaded project no longer lists; they are passed on
     * unchanged so that commitSync can delete them from remoteDir.
     */
    public final ArrayList skipList;

    public DownloadDoneCallback(SyncManager manager, String taskKey, String remoteFileName, SyncManager.SyncListener listener, File localDir, File remoteDir, boolean createTarget, ArrayList skipList) {
        this.manager = manager;
        this.projectKey = taskKey;
        this.fileName = remoteFileName;
        this.listener = listener;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        this.createTarget = createTarget;
        this.skipList = skipList;
    }

    @Override
    public void doAfterTaskFinish(Object result) {
        if (result instanceof Integer && (Integer) result == 0) {
            TaskGroup tasksGroup = manager.tasks.get(projectKey);
            if (tasksGroup != null) {
                // fileName is the md5-prefixed name that FileListCallback used as the key in the
                // group's report map, so the result lands on that file's entry.
                tasksGroup.record(fileName, (Integer) result);
                int totalProgress = tasksGroup.getProgress();
                listener.updateProgress(projectKey, totalProgress);
                // Values other than -1 and 100 mean other downloads in the group are still
                // pending, so nothing more happens until a later callback.
                switch (totalProgress) {
                    case -1:
                        manager.removeTask(projectKey);
                        listener.notifyError(localDir, projectKey, -1);
                        break;
                    case 100:
                        manager.removeTask(projectKey);
                        SyncManager.commitSync(manager, listener, projectKey, localDir, remoteDir, createTarget, skipList);
                        break;
                    default:
                        break;
                }
            } else {
                listener.notifyError(localDir, projectKey, -1);
            }
        } else {
            listener.notifyError(localDir, projectKey, -1);
        }
    }
}
