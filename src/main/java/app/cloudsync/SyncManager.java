/*
 * Finishes a download sync. commitSync moves everything staged in localDir into remoteDir, lets
 * the listener prepare the target, and strips the md5 prefixes from downloaded names. It then
 * deletes entries dropped from the project, writes the marker and clears the task. It is called
 * from DownloadDoneCallback when progress reaches 100, or directly from FileListCallback when
 * nothing needs downloading.
 */
package app.cloudsync;

import com.amazonaws.services.s3.AmazonS3Client;
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder;
import com.briribex.cloud.tool.SuffixFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

@Deprecated
public class SyncManager extends SyncManagerBase {

    public interface SyncListener extends FileStore {
        void prepareTarget(File target, String key);

        void updateProgress(String key, int progress);

        void notifyError(File local, String key, int result);

        void clearTask(String key);
    }

    public static SyncManager instance;

    public SyncManager(AmazonS3Client s3Client, String bucketName, ExecutorService executor, DataCenterV3Holder dataCenter) {
        this.s3Client = s3Client;
        this.bucketName = bucketName;
        this.executor = executor;
        this.dataCenter = dataCenter;
    }

    public static void commitSync(SyncManager manager, SyncListener listener, String taskKey, File localDir, File remoteDir, boolean createTarget, ArrayList skipList) {
        // Without createTarget and with no existing remoteDir, no staged file is moved.
        if (createTarget && !remoteDir.exists()) {
            remoteDir.mkdirs();
        }
        if (localDir.exists()) {
            if (remoteDir.exists()) {
                // move child contents
                for (File child : localDir.listFiles()) {
                    String name = child.getName();
                    File dest = new File(remoteDir, name);
                    // Only a plain file at the destination is deleted before the move; an existing
                    // directory is left to moveFile.
                    if (dest.exists() && dest.isFile()) {
                        listener.deleteFile(dest);
                    }
                    listener.moveFile(child.getAbsolutePath(), dest.getAbsolutePath());
                }
            }
        }
        listener.prepareTarget(remoteDir, taskKey);
        // prepare rename filename
        manager.renameDownloadedFiles(listener, remoteDir);
        // delete files dropped from the downloaded project
        if (skipList.size() > 0) {
            for (Object item : skipList) {
                String fileName = (String) item;
                File file = new File(remoteDir, fileName);
                // A name that resolves outside remoteDir, for example through "..", is not
                // deleted.
                if (isWithin(remoteDir, file)) {
                    listener.deleteFile(file);
                }
            }
        }
        listener.writeMarker(remoteDir);
        listener.clearTask(taskKey);
    }

    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Renames each .xml file whose name carries an md5 prefix by dropping the part before the
     * first underscore, and recurses into listed directories. For example, "ab12_page.xml" becomes
     * page.xml and "ab12_page_2.xml" becomes page_2.xml. An existing file with the new name is
     * deleted first, and names with more than two underscores are left as they are.
     */
    public final void renameDownloadedFiles(SyncListener listener, File remote) {
        if (!remote.exists() || !remote.isDirectory()) {
            return;
        }
        File[] fileList = remote.listFiles(new SuffixFilenameFilter(extensions, false));
        if (fileList == null) {
            return;
        }
        for (File target : fileList) {
            String name = target.getName();
            if (target.isDirectory()) {
                renameDownloadedFiles(listener, target);
            } else if (name.contains("_")) {
                // delete source and rename
                String[] parts = name.split("_");
                if (parts.length == 2) {
                    String newName = parts[1];
                    File newFile = new File(remote, newName);
                    if (newFile.exists()) {
                        listener.deleteFile(newFile);
                    }
                    listener.moveFile(target.getAbsolutePath(), newFile.getAbsolutePath());
                }
                if (parts.length == 3) {
                    String newName = parts[1] + "_" + parts[2];
                    File newFile = new File(remote, newName);
                    if (newFile.exists()) {
                        listener.deleteFile(newFile);
                    }
                    listener.moveFile(target.getAbsolutePath(), newFile.getAbsolutePath());
                }
            }
        }
    }
}
