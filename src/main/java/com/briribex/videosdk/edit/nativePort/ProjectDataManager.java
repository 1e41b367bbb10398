package com.briribex.videosdk.edit.nativePort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.briribex.videosdk.edit.common.Size;
import com.briribex.videosdk.edit.manager.AVSpeedNode;
import com.briribex.videosdk.edit.manager.Audio;
import com.briribex.videosdk.edit.manager.KMProject;
import com.briribex.videosdk.edit.manager.KMVideoSource;
import com.briribex.videosdk.edit.manager.KText;
import com.briribex.videosdk.edit.manager.KeyFrame;
import com.briribex.videosdk.edit.manager.MediaInfo;
import com.briribex.videosdk.edit.manager.Sticker;
import com.briribex.videosdk.edit.manager.draw.DrawInfo;
import com.briribex.videosdk.edit.manager.draw.DrawSticker;
import com.briribex.videosdk.edit.view.DrawView;
import com.briribex.videosdk.licence.LicenceBean;
import com.briribex.videosdk.util.PathManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** project数据管理 */
public class ProjectDataManager {

    /** 专门用于存储DrawInfolist数据 */
    private static List<DrawInfo> mDrawInfoList = new ArrayList<DrawInfo>();

    /**
     * 增加贴图
     *
     * @param drawView
     * @param startTime
     * @param endTime
     * @return
     */
    public static int addDrawSticker(DrawView drawView, int x, int y, int width, int height, float startTime,
            float endTime) {
        DrawSticker sticker = new DrawSticker();// 增加贴图的水印文件
        sticker.setPosXY(x, y);// 设置原始的位置数据
        sticker.setStartEndTime(startTime, endTime);// 设置显示时长
        sticker.setWidthHeight(width, height);// 设置宽度和高度
        drawView.setWidth(width, height);// 修改view的大小
        drawView.setPos(x, y);// 修改view的位置
        Bitmap bitmap = drawView.getViewBitmap();// 重新获取下bitmap
        if (bitmap != null) {
            sticker.setDrawBitmap(bitmap);// 把当前的bitmap数据设置进去
            ProjectDataManager.addDraw(sticker);// 把整个贴图放入到项目管理类中
        }

        return 0;
    }

    /**
     * 把当前的贴图数据文件存入进入
     *
     * @param mView
     */
    public static void addDrawview(DrawView mView) {
        // This only records the view's DrawInfo on the Java side. The native draw is added
        // separately through addDrawSticker.
        mDrawInfoList.add(mView.mDrawInfo);
    }

    /**
     * @param beforeIndex
     *            拷贝第几个，从0开始
     * @return 是否成功，-1未找到或复制失败，0 成功
     */
    public static int copyKMSource(int beforeIndex) {
        KMProject kmProject = ProjectDataManager.getKMProject();
        if (kmProject == null || kmProject.assetclips == null) {
            return -1;
        } else {
            if (beforeIndex >= kmProject.assetclips.size())
                return -1;

            // Every clip is cast to KMVideoSource. Any other type here throws ClassCastException.
            KMVideoSource kmSource = (KMVideoSource) kmProject.assetclips.get(beforeIndex);
            String path = kmSource.mPath;
            int index = beforeIndex + 1;
            if (ProjectDataManager.addKMSourceIndex(path, index) == 0) {
                // The copy is given full filter strength 1.0, not the original's strength.
                ProjectDataManager.setFilter(index, kmSource.mFilter, 1.0F,
                        kmSource.mFilterIndex);
                ProjectDataManager.setSpeedNodes(index, kmSource.mNodes);
                ProjectDataManager.setRewind(index, kmSource.isRewind);
                ProjectDataManager.setMirror(index, kmSource.mMirrorH,
                        kmSource.mMirrorV);
                ProjectDataManager.setMute(index, kmSource.isMute);
                ProjectDataManager.setVolumn(index, kmSource.volumRadio);

                // Erase colour channels are stored as fractions, and a negative channel means no
                // erase. They are scaled by 255 and truncated, so 0.5 becomes 127 and 1.0 becomes
                // 255.
                if (kmSource.mEraseBgColorR >= 0.0D
                        && kmSource.mEraseBgColorG >= 0.0D
                        && kmSource.mEraseBgColorB >= 0.0D) {
                    ProjectDataManager.eraseBackground(index,
                            (int) (kmSource.mEraseBgColorR * 255.0F),
                            (int) (kmSource.mEraseBgColorG * 255.0F),
                            (int) (kmSource.mEraseBgColorB * 255.0F));
                }

                ProjectDataManager.setVideoBgColor(index, kmSource.mBgr,
                        kmSource.mBgg, kmSource.mBgb, kmSource.mBga);
                // A crop is applied only when both crop width and crop height are positive. A zero
                // in either leaves the copy uncropped.
                if ((kmSource.mCropWidth > 0) && (kmSource.mCropHeight > 0)) {
                    ProjectDataManager.cropVideo(index, kmSource.mStartx,
                            kmSource.mStarty, kmSource.mCropWidth,
                            kmSource.mCropHeight);
                }

                ProjectDataManager.setVideoLocation(index, kmSource.mPosx,
                        kmSource.mPosy);
                ProjectDataManager.setVideoScale(index, kmSource.mScale);
                ProjectDataManager.cropMargin(index, kmSource.mCropMarginLeft, kmSource.mCropMarginTop, kmSource.mCropMarginWidth,
                        kmSource.mCropMarginHeight);
                ProjectDataManager.scalePos(index, kmSource.mScalePosx, kmSource.mScalePosy);
                ProjectDataManager.setEffective(index, kmSource.mEffectiveType, kmSource.mEffectiviConfig);
                ProjectDataManager.setRotate(index, kmSource.mRotate);
                ProjectDataManager.setBeauty(index, kmSource.mBeauty);
                ProjectDataManager.trimMSource(index, kmSource.mTrimStart, kmSource.mTrimEnd, kmSource.mTrimType);
            } else {
                return -1;
            }
            return 0;
        }

    }

    /**
     * 拷贝水印文件
     *
     * @param mContext
     * @param beforeIndex
     * @return
     */
    public static int copyNote(Context mContext, int beforeIndex) {
        KMProject kmProject = ProjectDataManager.getKMProject();
        if (kmProject == null)
            return -1;
        if (kmProject.annotations == null)
            return -1;
        if (beforeIndex >= kmProject.annotations.size()) {
            return -1;
        }
        int totalDuration = kmProject.annotations.size();
        if (kmProject.annotations.get(beforeIndex) instanceof KText) {
            KText text = (KText) kmProject.annotations.get(beforeIndex);
            Typeface typeface = null;
            // mTypefacePathType 0 means an asset path and 1 means a file path. Any other value
            // builds the typeface from mFamilyName and mTypeFaceValue.
            if (text.mTypefacePathType == 0) {
                try {
                    // The asset is opened and closed first so that a missing font raises
                    // IOException here and falls back to the default typeface. Otherwise the
                    // failure would surface from createFromAsset.
                    mContext.getAssets()
                            .open(text.mTypefacePath)
                            .close();
                    typeface = Typeface.createFromAsset(
                            mContext.getAssets(),
                            text.mTypefacePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    typeface = Typeface.create(Typeface.DEFAULT, 0);
                }
            } else if (text.mTypefacePathType == 1) {
                File fontFile = new File(text.mTypefacePath);
                // A missing font file falls back to the default typeface instead of failing the
                // copy.
                if (fontFile.exists()) {
                    typeface = Typeface
                            .createFromFile(text.mTypefacePath);
                } else {
                    typeface = Typeface.create(Typeface.DEFAULT, 0);
                }
            } else {
                typeface = Typeface.create(text.mFamilyName,
                        text.mTypeFaceValue);
            }
            KText k_text = new KText(text.mType,
                    text.mText,
                    typeface,
                    text.mColor,
                    text.mSize,
                    text.mAlign,
                    text.mBordWidth,
                    text.mBordColor,
                    text.mBgColor,
                    text.mWidthi,
                    text.mHeighti);
            k_text.setTypeFaceValue(text.mTypeFaceValue);
            k_text.setFamilyName(text.mFamilyName);
            k_text.setTypefacePath(text.mTypefacePath, text.mTypefacePathType);
            k_text.setStartEndTime(text.mStartTime, text.mEndTime);
            k_text.setMiaodian(0, 0);
            k_text.setRotate(text.mRotate);
            k_text.setAlpha(text.mAlpah);
            k_text.setInOutAnimalType(text.mInAnimalType, text.mOutAnimalType,
                    text.mInDuration, text.mOutDuration);
            k_text.setInPlaceAnimal(text.mInPlaceAnimalType,
                    text.mInPlaceDuration, text.mInplaceNumber,
                    text.mInPlacePause);
            // With key frames present, the first one supplies the starting position. Without any,
            // the text keeps the position from its constructor.
            if (text.mKeyFrameList.size() >= 1) {
                KeyFrame keyFrame = text.mKeyFrameList.get(0);
                k_text.setPosXY(keyFrame.mPositionX,
                        keyFrame.mPositionY);
            }
            if (ProjectDataManager.addKText(k_text) != 0)
                return -1;
            // Key frames are replayed only when the text has no in, out or in-place animation.
            if (k_text.mInAnimalType == 0 && k_text.mOutAnimalType == 0 & k_text.mInPlaceAnimalType == 0)
                for (int i = 0; i < text.mKeyFrameList.size(); ++i) {
                    ProjectDataManager.addKeyFrame(text.mKeyFrameList.get(i),
                            totalDuration);
                }
        } else if (kmProject.annotations.get(beforeIndex) instanceof Sticker) {
            // This is the same Sticker instance held in the project's annotation list. The bitmap,
            // size and position set below change that object before it is added again.
            Sticker sticker = (Sticker) kmProject.annotations
                    .get(beforeIndex);
            // Only type 1 stickers reload their bitmap from the path. BitmapFactory.decodeFile
            // gives null for an unreadable file, and that null is still set.
            if (sticker.mType == 1) {
                Bitmap bitmap = BitmapFactory.decodeFile(sticker.getPath());
                sticker.setStickBitmap(bitmap);
            }
            // The first key frame overrides the size and position the sticker carried.
            if (sticker.mKeyFrameList.size() >= 1) {
                KeyFrame keyFrame = sticker.mKeyFrameList.get(0);
                sticker.setWidthHeight(keyFrame.mSizeX,
                        keyFrame.mSizeY);
                sticker.setPosXY(keyFrame.mPositionX, keyFrame.mPositionY);
            }
            sticker.setId(sticker.mId);
            if (ProjectDataManager.addSticker(sticker) != 0)
                return -1;
            // As with text, key frames are replayed only when no in, out or in-place animation is
            // set.
            if (sticker.mInAnimalType == 0 && sticker.mOutAnimalType == 0 && sticker.mInPlaceAnimalType == 0)
                for (int i = 0; i < sticker.mKeyFrameList.size(); ++i) {
                    ProjectDataManager.addKeyFrame(
                            sticker.mKeyFrameList.get(i), totalDuration);
                }
        }
        return 0;
    }

    /**
     * 删除draw
     */
    public static void deleteDrawIndex(int index) {
        // Removing from the Java list first and then the native one keeps both indexes aligned
        // after the call.
        mDrawInfoList.remove(index);
        ProjectDataManager.deleteDraw(index);
    }

    /**
     * Finds the annotation list index by comparing mId against annotations of the same class only.
     * Returns -1 when there is no project, no annotation list, no match, or the object is neither
     * KText nor Sticker.
     */
    public static int getInddexByNote(Object object) {
        KMProject kmProject = ProjectDataManager.getKMProject();
        if (kmProject == null)
            return -1;
        if (kmProject.annotations == null)
            return -1;
        if (object instanceof KText) {
            for (int i = 0; i < kmProject.annotations.size(); i++) {
                if (kmProject.annotations.get(i) instanceof KText) {
                    KText kText = (KText) kmProject.annotations.get(i);
                    if (kText.mId.equals(((KText) object).mId)) {
                        return i;
                    }
                }
            }

        } else if (object instanceof Sticker) {
            for (int i = 0; i < kmProject.annotations.size(); i++) {
                if (kmProject.annotations.get(i) instanceof Sticker) {
                    Sticker sticker = (Sticker) kmProject.annotations.get(i);
                    if (sticker.mId.equals(((Sticker) object).mId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * get KMProject
     *
     * @return KMProject
     */
    public static KMProject getKMProject() {
        // Each call reattaches the static mDrawInfoList to the project that native code returns.
        // The list reference is assigned, not copied, so changing project.mDrawInfoList changes
        // the static list.
        KMProject mKmProject = getKMProjectData();
        if (mKmProject != null) {
            mKmProject.mDrawInfoList = mDrawInfoList;
        }
        return mKmProject;
    }

    /**
     * 根据索引获取相应的对象
     *
     * @return 没有找到返回null, 否则返回字幕或者贴图类
     */
    public static Object getNoteByIndex(int curIndex) {
        // Goes through getKMProject, so the returned project also carries the current draw list.
        KMProject project = getKMProject();
        if (project == null) {
            return null;
        }
        if (project.annotations == null)
            return null;
        if (project.annotations.size() > curIndex)
            return project.annotations.get(curIndex);
        return null;
    }

    /**
     * Mix audio
     *
     * @return 状态, 出错返回-1
     */
    @Deprecated
    public static int mixBgmPath() {
        PathManager manager = PathManager.getInstance();
        try {
            File of = manager.getEditAudioDir();
            Format formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateStr = formatter.format(System.currentTimeMillis());
            File mixAudio = new File(of, "mix_audio_" + dateStr + ".mp3");
            String saveAudioPath = mixAudio.getAbsolutePath();
            return mixBgmMusicPath(saveAudioPath);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 设置滤镜名称
     *
     * @param index
     * @param filtername
     * @return
     */
    public static int setFilter(int index, String filtername, float filterStrength, int filterIndex) {
        return setFilter(index, filtername, filterIndex, filterStrength);
    }

    /**
     * 设置遮罩
     *
     * @param context
     * @param index
     *            第几个 0开始
     * @param index_mask
     *            0 表示 无遮罩
     * @return bool
     */
    public static int setMask(Context context, int index, int index_mask) {
        if (index_mask < 0)
            return -1;
        if (index_mask == 0)
            return setMaskBitmap(index, index_mask, null);
        Bitmap bitmap = null;
        try {
            String bitName = "mask";
            int size = context.getResources().getAssets().list(bitName).length;
            if (index_mask > size)
                return -1;
            if (index_mask < 10)
                bitName += "/0" + index_mask + ".png";
            else
                bitName += "/" + index_mask + ".png";
            InputStream in = context.getResources().getAssets().open(bitName);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return -1;
        }
        return setMaskBitmap(index, index_mask, bitmap);
    }

    /**
     * set video's bakcground picture
     *
     * @param index
     *            index of video source.
     * @param imgPath
     *            picture path.
     * @param blurradio
     * @return state
     */
    public static int setVideoBgPicture(int index, String imgPath,
                                        int blurradio) {
        if (imgPath == null || imgPath.equals(""))
            return 1;
        if (!new File(imgPath).exists())
            return 2;
        Bitmap bgPic = BitmapFactory.decodeFile(imgPath);
        return setVideoBgPic(index, imgPath, bgPic, blurradio);
    }

    /**
     * Creates a new editor.
     *
     * @param path
     * @return state
     */
    public static native int createProject(String path);

    /**
     * Close the current project.
     *
     * @return state
     */
    public static native int closeProject();

    /**
     * Set project sound track path.
     *
     * @param bgmPath
     *            sound track path.
     * @return state
     */
    public static native int addBgm(String bgmPath);

    public static native int showStickText(int index, boolean indexStickText);

    /**
     * Set project config.
     *
     * @param folder
     *            output path.
     * @param width
     *            output width.
     * @param height
     *            output height.
     * @param kbps
     *            output bit rate.
     * @param fps
     *            frame per second.
     * @param pass
     * @param quality
     *            video quality.
     * @param type
     *            video format.
     * @param hwa
     * @return
     */
    public static native int configOutputFormat(String folder, int width,
                                                int height, int kbps, int fps, String pass, int quality, String type, int hwa);

    /**
     * Add a media file to editor.
     *
     * @param path
     *            media file path.
     * @return state.
     */
    public static native int addKMSource(String path);


    /**
     * Add a media file by fd to editor.
     *
     * @param fd
     *            Channel IDs
     * @param identifiers
     *            Path designations
     * @return state.
     */
    public static native int addKMSourceFd(int fd, String identifiers);

    /**
     * Add a media file to editor by index.
     *
     * @param path
     *            media file path.
     * @param index
     *            index of media.
     * @return state.
     */
    private static native int addKMSourceIndex(String path, int index);

    /**
     * Set source range.
     *
     * @param index
     * @param start
     * @param end
     * @param type
     * @return
     */
    public static native int trimMSource(int index, float start, float end,
                                         int type);

    /**
     * Set source clip duration.
     *
     * @param index
     *            index of clip.
     * @param duration
     *            new duration.
     * @return state.
     */
    public static native int setSourceDuration(int index, float duration);

    /**
     * Set speed nodes.
     *
     * @param index
     *            index of source.
     * @param list
     *            node list.
     * @return state.
     */
    public static native int setSpeedNodes(int index, ArrayList<AVSpeedNode> list);

    /**
     * Delete a media file by index.
     *
     * @param index
     *            index of source.
     * @return state.
     */
    public static native int deleteKMSource(int index);

    /**
     * Move a media file from index1 to index2.
     *
     * @param index1
     *            source index.
     * @param index2
     *            destination position.
     * @return state.
     */
    public static native int moveKMSource(int index1, int index2);

    /**
     * Clear media file.
     *
     * @return state.
     */
    public static native int clearKMSource(int type);

    /**
     * Edit a media file by index.
     *
     * @param index
     *            index of source.
     * @param path
     *            new file path.
     * @return state.
     */
    public static native int editKMSourcePath(int index, String path);

    /**
     * Signal a video clip is playing.
     *
     * @param index
     *            index of source.
     * @return state.
     */
    public static native int selectSource(int index);

    /**
     * Enable mirror for selected source
     *
     * @param index
     *            index of source.
     * @param mirrorh
     *            mirrorh of source.
     * @param mirrorv
     *            mirrorv of source.
     * @return int
     */
    public static native int setMirror(int index, boolean mirrorh,
                                       boolean mirrorv);

    /**
     * Enable rewind for selected source, currently not supported for image due to none A/V stream
     *
     * @param index
     *            index of source.
     * @param rewind
     *            rewind of source.
     * @return int
     */

    public static native int setRewind(int index, boolean rewind);

    /**
     * Enable mute for selected source.
     *
     * @param index
     *            index of source.
     * @param mute
     *            mute of source.
     * @return int
     */
    public static native int setMute(int index, boolean mute);

    /**
     * Rotate selected source.
     *
     * @param index
     *            index of source.
     * @param r
     *            for rotate of source.
     * @return int
     */
    public static native int setRotate(int index, int r);

    /**
     * Set volume for selected source.
     *
     * @param index
     *            index of source.
     * @param volume
     *            [0,1]
     * @return int
     */
    public static native int setVolumn(int index, float volume);

    /**
     * make selected source as front background.
     *
     * @param index
     *            index of source.
     * @param type
     *            0 means bottom, 1 means top layer.
     * @return int
     */
    public static native int setAsBg(int index, int type);

    /**
     * Calculate the center.
     *
     * @param index
     *            center index.
     * @return int
     */
    public static native int layoutCenter(int index);

    /**
     * Add a annotation binding with selected source.
     *
     * @param note
     *            an k_text.
     * @return state.
     */
    public static native int addKText(KText note);

    /**
     * Add a WaterMark binding with selected source.
     *
     * @param sticker
     * @return state.
     */
    public static native int addSticker(Sticker sticker);

    /**
     * Delete note by index.
     *
     * @param index
     *            note index.
     * @return state.
     */
    public static native int deleteNote(int index);

    /**
     * Move a note.
     *
     * @return state.
     */
    public static native int moveNote(int destination, int index);

    /**
     * Apply current key frame to note.
     *
     * @param frame
     *            .
     * @param index
     *            note index.
     * @return state.
     */
    public static native int addKeyFrame(KeyFrame frame, int index);

    /**
     * Get the key frame of a note at a time.
     *
     * @return key frame.
     */

    public static native KeyFrame getKeyFrame(int ix, float y);

    /**
     * Edit a text by index.
     *
     * @return state.
     */

    public static native int editText(int index, KText frame);

    /**
     * 编辑贴图
     *
     * @return state.
     */

    public static native int editSticker(int index, Sticker frame);

    /**
     * Get source duration for indexth source if indexth source exists; otherwise return duration from 0 to indexth
     * source
     *
     * @param index
     *            .
     * @return state.
     */
    public static native float getIndexDuration(int index);

    /**
     * Get total duration from 0 to indexth source.
     *
     * @return total duration.
     */
    public static native float getTotalDuration();

    /**
     * Start the encode process.
     *
     * @param path
     *            save path.
     * @return state.
     */
    public static native boolean save(String path);

    /**
     * Cancel save callback, save2gallery will be done after stop() is called the callback is not called.
     *
     * @return state.
     */
    public static native int cancelSaveCallback();

    /**
     * Exit the editor.
     *
     * @return state.
     */
    public static native int exitSave();

    /**
     * test opengl es engine.
     *
     * @return state.
     */
    public static native int glshowTest1();

    public static native int closeGlshow();

    /**
     * This is private so callers go through getKMProject, which attaches mDrawInfoList.
     */
    private static native KMProject getKMProjectData();

    /**
     * add a video effect.
     *
     * @param index
     *            index
     * @param type
     *            type of effect
     * @return
     */
    public static native int setEffective(int index, int type, int config);

    public static native int setTransition(int index, int type, int durationMS);

    /**
     * Adjust current scale.
     *
     * @param index
     *            index
     * @return
     */
    public static native int adjustScale(int index);

    public static native int cropMargin(int index, int leftmargin,
                                        int topmargin, int rightmargin, int bottommargin);

    public static native int trimBgmMusic(int index, float start, float end,
                                          float duration);

    public static native int fadeBgmMusic(int index, float fadeInDuration,
                                          float fadeOutDuration);

    public static native int showHideBgm(int index, boolean show);

    public static native int deleteBgm(int index);

    public static native int setInOutAnimal(int index, int in_type,
                                            float in_duation, int out_type, float out_duation);

    public static native int setMaskMargin(int index, int maskIndex,
                                           int left_percentage, int left_radius, int top_percentage,
                                           int top_radius, int easepct);

    public static native int setMaskConfig(int x, int y, int w, int h,
                                           int mask_rotation, int duration);

    public static native int setMaskPicture(Bitmap bitmap, int nonBlack);

    /**
     * This is reached only through setMask, which passes a null mask for index 0.
     */
    private static native int setMaskBitmap(int index, int maskindex, Bitmap mask);

    public static native int setTransitionDuration(int index,
                                                   float startSec, float endSec);

    public static native int setInPlaceAnimal(int index,
                                              int type, float duration, float number, float pause);

    /**
     * This is reached only through setVideoBgPicture, after its path checks.
     */
    private static native int setVideoBgPic(int index, String path,
                                           Bitmap bitmap, int radio);

    public static native int setVideoBgColor(int index, int r, int g, int b, int aipha);

    public static native int setBgColor(int index, int r, int g, int b);

    public static native int removeMask(int index);

    public static native int cropVideo(int index, int x, int y, int w, int h);

    public static native int setVideoScale(int index, float f);

    public static native int setVideoLocation(int index, int x, int y);

    public static native int scalePos(int index, int x, int y);

    public static native int eraseBackground(int index, int r, int g, int b);

    /**
     * This is reached only through deleteDrawIndex, which removes the matching Java entry too.
     */
    private static native int deleteDraw(int index);

    /**
     * This is reached only through addDrawSticker, and only when the view produced a bitmap.
     */
    private static native int addDraw(DrawSticker sticker);

    /**
     * Note the order: filterIndex comes before filterStrength, the reverse of the public
     * setFilter.
     */
    private static native int setFilter(int index, String filtername, int filterIndex, float filterStrength);

    /**
     * Hands a licence that licence.ParseLicence has verified, with the application id it was
     * checked for, to the engine.
     */
    public static native int setLicenceData(LicenceBean licence, String applicationId);

    public static native int undo();

    public static native int redo();

    @Deprecated
    public static native int setPictureInPicture(int index, String ptah);

    /**
     * This is reached through mixBgmPath, which builds the output path.
     */
    private static native int mixBgmMusicPath(String path);

    @Deprecated
    public static native int mixAudio(int index, String path);

    @Deprecated
    public static native int setPicInPicMaskMargin(int index, int left, int top, int w, int h);

    @Deprecated
    public static native int setPictureInPictureMask(int piclinpic, Bitmap maskpath, int corp_startx, int corp_starty, int corp_width, int crop_height, int radio);

    @Deprecated
    public static native int configPictureInPicture(int index, float presentx, float presenty, float present_width, float present_hegith);

    @Deprecated
    public static native int addVoice(int index, String musicPath);

    @Deprecated
    public static native int setVoiceTrim(int index, int voiceIndex, float start, float end);

    @Deprecated
    public static native int loopAudio(int index, int voiceIndex, float start, float end);

    @Deprecated
    public static native int setVoiceVolumn(int index, int voiceIndex, float precision);

    @Deprecated
    public static native int setVoiceStartTime(int index, int voiceIndex,
                                               float delay);

    @Deprecated
    public static native ArrayList<Audio> getVoiceList(int index);

    @Deprecated
    public static native void deleteMusic(int index);

    @Deprecated
    public static native void deleteAudio(int deviceIndex, int index);

    @Deprecated
    public static native int getVoiceNumber(int index);

    @Deprecated
    public static native int setMusicPath(int index, String path);

    @Deprecated
    public static native int setMusicStartTime(int index, float delay);

    @Deprecated
    public static native int setMusicTrim(int index, float start, float end);

    @Deprecated
    public static native int setMusicVolumn(int index, float volume);

    /**
     * 设置效果参数
     *
     * @return
     */
    public static native int setEffective2(int mask, int transpct, float[] transpct_pct);

    // data getting util
    public static native MediaInfo getMediaInfo(int index);

    public static native double getAudioDuration(String path);

    public static native double getCurTime(int index);

    public static native double getVideoTotalTime();

    public static native void decodeSubtitle();

    public static native boolean fetchSubtitle(String cachePath);

    /**
     * 字幕解析回调
     *
     */
    public interface SubtitleInterface {
        /**
         * Receives each decoded subtitle from native code after initSubtitle registers the
         * implementation.
         */
        public void OnUpdateSubtitle(String text, String bf);
    }

    ;

    /**
     * 初始化底层接口
     *
     * @param downloadInterface
     */
    public static native void initSubtitle(SubtitleInterface downloadInterface);

    public static native int setBgmVolumn(int index, float v);

    public static native int setBeauty(int index, boolean beauty);

    @Deprecated
    public static native int setFadeInOut(int index, float start, float end);

    public static native int setFade(float start, float end);

    public static native int setFilterParam(int index, float[] ps);


    /**
     * The callback is registered through setSaveCallback. The native side reports export progress
     * and the final result through it.
     */
    public interface SaveVideoInterface {
        /**
         * 当前渲染照片的更新
         *
         * @param progress
         *            导出进度
         * @return 回调是否正常
         */
        public int onUpdate(int progress);

        /**
         * 结束回调
         *
         * @return 是否回调成功
         */
        public int onComplete(int result);
    }

    public static native int setSaveCallback(SaveVideoInterface callback);

    // native function for checking if the project is saving or not
    public static native int isSaving();

    public static native int showAllMusic(boolean open);

    public static native int showAllText(boolean open);

    public static native int showAllSticker(boolean open);

    public static native Size getOutputSize();

    /**
     * Set audio
     *
     * @param sourceIndex
     * @param path
     * @return
     */
    @Deprecated
    public static native int setMixedAudioPath(int sourceIndex, String path);

    /**
     * Get the notes at a position.
     *
     * @return indexes of the notes.
     */

    public static native int[] getNotesByPosition(int px, int py);

    /**
     * Every member is static, so an instance holds no state.
     */
    public ProjectDataManager() {
    }

}
