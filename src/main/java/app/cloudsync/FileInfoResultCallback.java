package app.cloudsync;

import com.briribex.cloud.apirequester.DoNextCallback;
import com.briribex.cloud.retrofit.datacenter.v3.file.data.MutiFileInfoData;

import cloudsync.SyncUploadManager;
import io.reactivex.observers.DisposableObserver;

/**
 * Looks the project up among the member's cloud files. The next step gets the file's object id as
 * a String when the project was uploaded before, or null for a new one; a failed request hands on
 * -8. Nothing is handed on once the upload was cancelled.
 */
public final class FileInfoResultCallback extends DisposableObserver<MutiFileInfoData> {

    public final SyncUploadManager manager;
    public final String projectKey;
    public final DoNextCallback next;

    public FileInfoResultCallback(SyncUploadManager manager, String projectKey, DoNextCallback next) {
        this.manager = manager;
        this.projectKey = projectKey;
        this.next = next;
    }

    @Override
    public void onNext(MutiFileInfoData info) {
        if (Boolean.TRUE.equals(manager.cancelFlags.get(projectKey))) {
            return;
        }
        String objectId = null;
        if (info.getData() != null) {
            for (MutiFileInfoData.File file : info.getData()) {
                if (projectKey.equals(file.getProjectId())) {
                    objectId = String.valueOf(file.getId());
                }
            }
        }
        next.doAfterTaskFinish(objectId);
    }

    @Override
    public void onError(Throwable e) {
        if (Boolean.TRUE.equals(manager.cancelFlags.get(projectKey))) {
            return;
        }
        next.doAfterTaskFinish(-8);
    }

    @Override
    public void onComplete() {
    }
}
