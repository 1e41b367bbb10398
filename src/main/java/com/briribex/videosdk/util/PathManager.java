/*
 * Keeps nine directory paths, each with a setter and a getter, and answers queries about external
 * storage volumes. Each setter resolves a relative path under the external storage root, creates
 * the directory if needed, and stores its absolute path only on success. The matching getter
 * returns that directory only while it still exists, and null otherwise. A holder class provides
 * one shared instance whose fields carry this state between calls, so a setter must run before its
 * getter returns anything. Other methods build fixed folder paths on the storage root or list
 * volumes through reflection on hidden StorageManager methods.
 */
package com.briribex.videosdk.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathManager {

    /**
     * Folder segment shared by the three fixed folder-path methods.
     */
    private final String APPSTORAGENAME = "Smart Insole";

    /**
     * Every directory field starts empty and changes only when its setter succeeds, so an empty
     * value means unset.
     */
    private String mRecordAudioDir = "";
    private String mRecordVideoDir = "";
    private String mMuxAVDir = "";
    private String mCutDir = "";
    private String mTranscodeDir = "";

    private String mEditAudioDir = "";
    private String mEditVideoDir = "";
    private String mEditImageDir = "";

    private String mProjectSaveDir = "";

    /**
     * Public, so instances besides the shared one can be made; their setters still read the
     * storage root through the shared instance.
     */
    public PathManager() {
    }

    public static final class SingletonHolder {
        /**
         * Created when the holder class is first initialised, on the first get call; class
         * initialisation runs once, so only one instance results.
         */
        private static final PathManager INSTANCE = new PathManager();

        public static PathManager get() {
            return INSTANCE;
        }
    }

    public static PathManager getInstance() {
        return SingletonHolder.get();
    }

    public File getCutDir() {
        // Null until setCutDir succeeds, and null again if the directory has been deleted since;
        // the other stored-directory getters behave the same.
        if (mCutDir == null || mCutDir == "") {
            return null;
        }

        File dir = new File(mCutDir);

        return dir.exists() ? dir : null;
    }

    public File getEditAudioDir() {
        if (mEditAudioDir == null || mEditAudioDir == "") {
            return null;
        }

        File dir = new File(mEditAudioDir);

        return dir.exists() ? dir : null;
    }

    public File getEditImageDir() {
        if (mEditImageDir == null || mEditImageDir == "") {
            return null;
        }

        File dir = new File(mEditImageDir);

        return dir.exists() ? dir : null;
    }

    public File getEditVideoDir() {
        if (mEditVideoDir == null || mEditVideoDir == "") {
            return null;
        }

        File dir = new File(mEditVideoDir);

        return dir.exists() ? dir : null;
    }

    public File getExternalCacheDir(Context context) {
        // Delegates to Context and can be null when external storage is unavailable.
        return context.getExternalCacheDir();
    }

    public File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    public File getMuxAVDir() {
        if (mMuxAVDir == null || mMuxAVDir == "") {
            return null;
        }

        File dir = new File(mMuxAVDir);

        return dir.exists() ? dir : null;
    }

    public String getPhotoFolderPath() {
        // Only builds a string and creates nothing; e.g. with root /storage/emulated/0 this yields
        // /storage/emulated/0/Smart Insole/photo.
        return getSDCardPathByEnvironment() + File.separator + APPSTORAGENAME + File.separator + "photo";
    }

    public File getProjectRootDir() {
        // Unlike the stored directories, this one is fixed to videosdk under the storage root and
        // created on demand.
        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment() , "videosdk");

        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the returned File may not exist.
            dir.mkdirs();
        }

        return dir;
    }

    public File getProjectSaveDir() {
        if (mProjectSaveDir == null || mProjectSaveDir == "") {
            return null;
        }

        File dir = new File(mProjectSaveDir);

        return dir.exists() ? dir : null;
    }

    public File getRecordAudioDir() {
        if (mRecordAudioDir == null || mRecordAudioDir == "") {
            return null;
        }

        File dir = new File(mRecordAudioDir);

        return dir.exists() ? dir : null;
    }

    public File getRecordVideoDir() {
        if (mRecordVideoDir == null || mRecordVideoDir == "") {
            return null;
        }

        File dir = new File(mRecordVideoDir);

        return dir.exists() ? dir : null;
    }

    public List<String> getSDCardPaths(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Starts as a growable empty list, which is returned unchanged if reflection fails.
        List<String> storagePathList = new ArrayList<>();

        try {
            // getVolumePaths is not public API, so it is reached through reflection
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);

            String[] storagePathArray = (String[]) getVolumePathsMethod.invoke(storageManager);
            // On success the list becomes a fixed-size view of the returned array, so callers
            // cannot add to it.
            storagePathList = Arrays.asList(storagePathArray);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return storagePathList;
    }

    public String getSDCardPathByEnvironment() {
        // Empty when external storage is not mounted; callers concatenate onto it without
        // checking.
        String sdCard = "";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 外部儲存裝置 (SD 卡)
            sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return sdCard;
    }

    public List<String> getSDCardPaths(Context context, boolean removable) {

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<String> pathList = new ArrayList<>();

        try {
            // StorageVolume and getVolumeList are hidden API, so they are reached through reflection
            Class storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            // getVolumeList yields an array of a hidden type, so java.lang.reflect.Array reads its
            // length and elements.
            Object result = getVolumeList.invoke(storageManager);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                // Unboxes the Boolean returned by invoke.
                boolean isRemovableResult = (boolean) isRemovable.invoke(storageVolumeElement);

                // Keeps volumes whose removability equals the flag, e.g. an internal volume
                // (false) and a card (true) with removable=false gives only the internal path.
                if (removable == isRemovableResult) {
                    pathList.add(path);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // If a reflective call fails partway, paths gathered before the failure are still
        // returned.
        return pathList;
    }

    public String getSignPictureFolderPath() {
        // Same pattern as getPhotoFolderPath with a different final segment; nothing is created.
        return getSDCardPathByEnvironment() + File.separator + APPSTORAGENAME + File.separator + "SignPicture";
    }

    public String getSplitFolderPath() {
        return getSDCardPathByEnvironment() + File.separator + APPSTORAGENAME + File.separator + "PDFExtract";
    }

    public File getTranscodeDir() {
        if (mTranscodeDir == null || mTranscodeDir == "") {
            return null;
        }

        File dir = new File(mTranscodeDir);

        return dir.exists() ? dir : null;
    }

    public boolean isSDCardEnable(Context context) {
        // True when the reflective getVolumePaths listed any path; a reflection failure also
        // yields false.
        return !getSDCardPaths(context).isEmpty();
    }

    public boolean isSDCardEnableByEnvironment() {
        // Checks the mount state only, without listing volumes.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean setCutDir(String dirPath) {
        boolean result = false;

        // dirPath is resolved against the storage root, e.g. root /storage/emulated/0 and
        // "videosdk/cut" give /storage/emulated/0/videosdk/cut.
        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        // An existing directory counts as success; otherwise mkdirs also creates missing parents,
        // and on failure the field keeps its previous value.
        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mCutDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setEditAudioDir(String dirPath) {
        boolean result = false;

        // Same steps as setCutDir, storing into the field read by getEditAudioDir.
        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mEditAudioDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setEditImageDir(String dirPath) {
        boolean result = false;

        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mEditImageDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setEditVideoDir(String dirPath) {
        boolean result = false;

        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mEditVideoDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setMuxAVDir(String dirPath) {
        boolean result = false;

        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mMuxAVDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setRecordAudioDir(String dirPath) {
        boolean result = false;

        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mRecordAudioDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setRecordVideoDir(String dirPath) {
        boolean result = false;

        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mRecordVideoDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setSaveProjectDir(String dirPath) {
        boolean result = false;

        // Stores into mProjectSaveDir, which getProjectSaveDir reads despite the different method
        // name.
        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mProjectSaveDir = dir.getAbsolutePath();
        }

        return result;
    }

    public boolean setTranscodeDir(String dirPath) {
        boolean result = false;

        File dir = new File(PathManager.getInstance().getSDCardPathByEnvironment(), dirPath);

        // On failure returns false, and getTranscodeDir keeps answering from the earlier value.
        result = dir.exists() ? true : dir.mkdirs();

        if (result) {
            mTranscodeDir = dir.getAbsolutePath();
        }

        return result;
    }
}
