/*
 * Creates the upload mission for a project once the file-info request returns. A -8 response ends
 * the upload with -8. A String response is used as a key for fetchFileList, whose
 * FileInfoListCallback later removes already uploaded entries from localMap. Apart from the -8
 * case, a mission body is built from the source, size and version data and posted. Its result goes
 * to UploadFileCallback together with localMap and the project file under the root directory.
 */
package app.cloudsync;

import com.briribex.cloud.apirequester.DoNextCallback;

import cloudsync.SyncUploadManager;
import com.briribex.cloud.retrofit.datacenter.v3.file.body.UploadMissionBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class UploadMissionCallback implements DoNextCallback {

    public final FileInfoCallback parent;

    public final int estimatedSize;

    public final Long version;

    public final String projectKey;

    public final String dataFormatVersion;

    public final String fileName;

    /**
     * The same map object is handed to FileInfoListCallback and to UploadFileCallback.
     */
    public final HashMap localMap;

    public final SyncUploadManager.UploadSyncListener listener;

    public final String sourceName;

    public final String sourceType;

    public final String appVersion;

    public UploadMissionCallback(FileInfoCallback parent, SyncUploadManager.UploadSyncListener listener, String projectKey, HashMap localMap, String sourceName, String sourceType, int estimatedSize, Long version, String appVersion, String dataFormatVersion, String fileName) {
        this.parent = parent;
        this.listener = listener;
        this.projectKey = projectKey;
        this.localMap = localMap;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.estimatedSize = estimatedSize;
        this.version = version;
        this.appVersion = appVersion;
        this.dataFormatVersion = dataFormatVersion;
        this.fileName = fileName;
    }

    @Override
    public final void doAfterTaskFinish(Object respObj) {
        FileInfoCallback obj = this.parent;
        SyncUploadManager.UploadSyncListener listener = this.listener;
        String projectKey = this.projectKey;
        HashMap localMap = this.localMap;
        String sourceName = this.sourceName;
        String sourceType = this.sourceType;
        int estimatedSize = this.estimatedSize;
        Long version = this.version;
        String appVersion = this.appVersion;
        String dataFormatVersion = this.dataFormatVersion;
        String projectFile = this.fileName;

        if (respObj instanceof Integer && (Integer) respObj == -8) {
            listener.onUploadFinished(projectKey, -8);
        } else {
            if (respObj instanceof String) {
                // The listing request runs asynchronously, so the mission request below is sent
                // without waiting for its result.
                obj.manager.fetchFileList(listener.getAccessToken(), (String) respObj, new FileInfoListCallback(obj, listener, projectKey, localMap));
            }

            SyncUploadManager uploadManager = obj.manager;
            // The project file is resolved under the listener's root directory, not under
            // FileInfoCallback's localDir.
            File projectFileForUpload = new File(listener.getRootDir(), projectFile);
            // The creation time is fourteen digits, from year to second, taken from the current
            // moment in the device's default time zone.
            String projectCreatedAt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            UploadMissionBody body = new UploadMissionBody(sourceName, sourceType);
            body.setProjectId(projectKey);
            body.setProjectCreatedAt(projectCreatedAt);
            body.setExtimateSize(estimatedSize);
            body.setVersion(version);
            // appVersion and dataFormatVersion must be decimal strings; otherwise parsing throws
            // before any request is sent.
            body.setCurrentAppVersion(Long.parseLong(appVersion));
            body.setDataFormatVersion(Integer.parseInt(dataFormatVersion));

            // The response is observed on the Android main thread, where UploadFileCallback
            // continues the upload.
            uploadManager.dataCenter.getFileService()
                    .createUploadFileMission("Bearer " + listener.getAccessToken(), "application/json", body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UploadFileCallback(uploadManager, localMap, listener, projectKey, projectFileForUpload));
        }
    }
}
