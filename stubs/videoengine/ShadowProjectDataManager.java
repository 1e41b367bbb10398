/*
 * The shadow keeps all its state in static fields, so one project is shared by every caller until
 * Robolectric's resetter clears it between tests. The methods that touch this state lock the
 * class, except save, which locks only to read the callback and frame count and set the flags,
 * then reports outside the lock so that exitSave can stop it through a volatile flag. Each
 * recorded edit first pushes a deep copy of the whole project and empties redo, and undo and redo
 * swap whole projects between the stacks. Show flags, setAsBg and setTransition record nothing.
 */
package videoengine;

import com.briribex.videosdk.edit.common.Size;
import com.briribex.videosdk.edit.manager.AVSpeedNode;
import com.briribex.videosdk.edit.manager.KMProject;
import com.briribex.videosdk.edit.manager.KMVideoSource;
import com.briribex.videosdk.edit.manager.KText;
import com.briribex.videosdk.edit.manager.Sticker;
import com.briribex.videosdk.edit.nativePort.ProjectDataManager;
import com.briribex.videosdk.edit.nativePort.ProjectDataManager.SaveVideoInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the native video engine behind ProjectDataManager (libVideoSdk, a renderer that is
 * not rebuilt here): a Robolectric shadow of its native methods. It keeps the project it is handed
 * (sources with their trims, speeds, durations and settings, texts and stickers, music) and answers
 * from it, with undo/redo of each change. It renders and encodes nothing: a save walks the
 * timeline frame by frame, reporting progress and its end through the app's callback, and writes
 * no file. Without an open project (createProject) every change is refused with -1.
 */
@Implements(ProjectDataManager.class)
public class ShadowProjectDataManager {

    private static final class Source {
        KMVideoSource clip = new KMVideoSource();
        /** Set by setSourceDuration: how long an untrimmed source (a picture) lasts. */
        float duration;

        Source copy() {
            Source copy = new Source();
            copy.clip = copyOf(clip);
            copy.duration = duration;
            return copy;
        }

        /** Seconds on the timeline: the trimmed range at its speeds, else the duration set. */
        float length() {
            if (clip.mTrimEnd <= clip.mTrimStart) {
                return duration;
            }
            List<AVSpeedNode> nodes = clip.mNodes;
            if (nodes == null || nodes.isEmpty()) {
                return clip.mTrimEnd - clip.mTrimStart;
            }
            // Each node's speed holds from its location to the next node's.
            float time = 0f;
            for (int i = 0; i < nodes.size(); i++) {
                float from = i == 0 ? clip.mTrimStart : Math.max(clip.mTrimStart, nodes.get(i).location);
                float to = i + 1 < nodes.size() ? Math.min(clip.mTrimEnd, nodes.get(i + 1).location) : clip.mTrimEnd;
                if (to > from && nodes.get(i).speed > 0f) {
                    time += (to - from) / nodes.get(i).speed;
                }
            }
            return time;
        }
    }

    private static final class Note {
        final Object note;
        /** showStickText and showAllText/showAllSticker: what the preview shows, not an edit. */
        boolean shown = true;

        Note(Object note) {
            this.note = note;
        }
    }

    private static final class Bgm {
        String path;
        float startTime, trimStart, trimEnd, fadeIn, fadeOut;
        float volume = 1f;
    }

    private static final class Project {
        final List<Source> sources = new ArrayList<>();
        final List<Note> notes = new ArrayList<>();
        final List<Bgm> bgms = new ArrayList<>();

        Project copy() {
            Project copy = new Project();
            for (Source source : sources) {
                copy.sources.add(source.copy());
            }
            for (Note note : notes) {
                Note n = new Note(note.note);
                n.shown = note.shown;
                copy.notes.add(n);
            }
            for (Bgm bgm : bgms) {
                Bgm b = new Bgm();
                b.path = bgm.path;
                b.startTime = bgm.startTime;
                b.trimStart = bgm.trimStart;
                b.trimEnd = bgm.trimEnd;
                b.fadeIn = bgm.fadeIn;
                b.fadeOut = bgm.fadeOut;
                b.volume = bgm.volume;
                copy.bgms.add(b);
            }
            return copy;
        }

        float length() {
            float total = 0f;
            for (Source source : sources) {
                total += source.length();
            }
            return total;
        }
    }

    private static Project project;
    private static final Deque<Project> undoStack = new ArrayDeque<>();
    private static final Deque<Project> redoStack = new ArrayDeque<>();
    private static Size outputSize;
    private static int outputFps;
    private static SaveVideoInterface saveCallback;
    private static volatile boolean saving;
    private static volatile boolean saveCancelled;

    @Resetter
    public static synchronized void reset() {
        project = null;
        undoStack.clear();
        redoStack.clear();
        outputSize = null;
        outputFps = 0;
        saveCallback = null;
        saving = false;
        saveCancelled = false;
    }

    /** The output size last configured, or null before configOutputFormat. */
    static synchronized Size outputSize() {
        return outputSize;
    }

    private static KMVideoSource copyOf(KMVideoSource from) {
        KMVideoSource to = new KMVideoSource();
        try {
            for (Field field : KMVideoSource.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.set(to, field.get(from));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        to.mNodes = copyOf(from.mNodes);
        return to;
    }

    private static ArrayList<AVSpeedNode> copyOf(List<AVSpeedNode> nodes) {
        ArrayList<AVSpeedNode> copy = new ArrayList<>();
        if (nodes != null) {
            for (AVSpeedNode node : nodes) {
                AVSpeedNode n = new AVSpeedNode();
                n.location = node.location;
                n.speed = node.speed;
                n.isReverse = node.isReverse;
                copy.add(n);
            }
        }
        return copy;
    }

    /** Keeps the project as it is before a change, for undo. */
    private static void record() {
        undoStack.push(project.copy());
        redoStack.clear();
    }

    private static boolean hasIndex(List<?> list, int index) {
        return project != null && index >= 0 && index < list.size();
    }

    private static int changeSource(int index, Consumer<KMVideoSource> change) {
        if (project == null || !hasIndex(project.sources, index)) {
            return -1;
        }
        record();
        change.accept(project.sources.get(index).clip);
        return 0;
    }

    private static int changeBgm(int index, Consumer<Bgm> change) {
        if (project == null || !hasIndex(project.bgms, index)) {
            return -1;
        }
        record();
        change.accept(project.bgms.get(index));
        return 0;
    }

    /** Moves an item before slot {@code to} as counted before it is taken out. */
    private static <T> int move(List<T> list, int from, int to) {
        if (!hasIndex(list, from) || to < 0 || to > list.size()) {
            return -1;
        }
        record();
        T item = list.remove(from);
        list.add(to > from ? to - 1 : to, item);
        return 0;
    }

    @Implementation
    protected static synchronized int createProject(String path) {
        project = new Project();
        undoStack.clear();
        redoStack.clear();
        return 0;
    }

    @Implementation
    protected static synchronized int closeProject() {
        project = null;
        undoStack.clear();
        redoStack.clear();
        return 0;
    }

    @Implementation
    protected static synchronized int configOutputFormat(String folder, int width, int height, int kbps, int fps,
                                                         String pass, int quality, String type, int hwa) {
        outputSize = new Size(width, height);
        outputFps = fps;
        return 0;
    }

    @Implementation
    protected static synchronized int addKMSource(String path) {
        return project == null ? -1 : addKMSourceIndex(path, project.sources.size());
    }

    @Implementation
    protected static synchronized int addKMSourceIndex(String path, int index) {
        if (project == null || index < 0 || index > project.sources.size()) {
            return -1;
        }
        record();
        Source source = new Source();
        source.clip.mPath = path;
        source.clip.volumRadio = 1f;
        source.clip.mScale = 1f;
        source.clip.mEraseBgColorR = -1f;
        source.clip.mEraseBgColorG = -1f;
        source.clip.mEraseBgColorB = -1f;
        project.sources.add(index, source);
        return 0;
    }

    @Implementation
    protected static synchronized int editKMSourcePath(int index, String path) {
        return changeSource(index, clip -> clip.mPath = path);
    }

    @Implementation
    protected static synchronized int deleteKMSource(int index) {
        if (project == null || !hasIndex(project.sources, index)) {
            return -1;
        }
        record();
        project.sources.remove(index);
        return 0;
    }

    @Implementation
    protected static synchronized int moveKMSource(int from, int to) {
        return project == null ? -1 : move(project.sources, from, to);
    }

    @Implementation
    protected static synchronized int trimMSource(int index, float start, float end, int type) {
        return changeSource(index, clip -> {
            clip.mTrimStart = start;
            clip.mTrimEnd = end;
            clip.mTrimType = type;
        });
    }

    @Implementation
    protected static synchronized int setSourceDuration(int index, float duration) {
        if (project == null || !hasIndex(project.sources, index)) {
            return -1;
        }
        record();
        project.sources.get(index).duration = duration;
        return 0;
    }

    @Implementation
    protected static synchronized int setSpeedNodes(int index, ArrayList<AVSpeedNode> list) {
        ArrayList<AVSpeedNode> nodes = copyOf(list);
        return changeSource(index, clip -> clip.mNodes = nodes);
    }

    @Implementation
    protected static synchronized int setFilter(int index, String filterName, int filterIndex, float filterStrength) {
        return changeSource(index, clip -> {
            clip.mFilter = filterName;
            clip.mFilterIndex = filterIndex;
        });
    }

    @Implementation
    protected static synchronized int setMirror(int index, boolean mirrorH, boolean mirrorV) {
        return changeSource(index, clip -> {
            clip.mMirrorH = mirrorH;
            clip.mMirrorV = mirrorV;
        });
    }

    @Implementation
    protected static synchronized int setRewind(int index, boolean rewind) {
        return changeSource(index, clip -> clip.isRewind = rewind);
    }

    @Implementation
    protected static synchronized int setMute(int index, boolean mute) {
        return changeSource(index, clip -> clip.isMute = mute);
    }

    @Implementation
    protected static synchronized int setRotate(int index, int rotate) {
        return changeSource(index, clip -> clip.mRotate = rotate);
    }

    @Implementation
    protected static synchronized int setVolumn(int index, float volume) {
        return changeSource(index, clip -> clip.volumRadio = volume);
    }

    @Implementation
    protected static synchronized int setBeauty(int index, boolean beauty) {
        return changeSource(index, clip -> clip.mBeauty = beauty);
    }

    @Implementation
    protected static synchronized int setVideoBgColor(int index, int r, int g, int b, int alpha) {
        return changeSource(index, clip -> {
            clip.mBgr = r;
            clip.mBgg = g;
            clip.mBgb = b;
            clip.mBga = alpha;
        });
    }

    @Implementation
    protected static synchronized int eraseBackground(int index, int r, int g, int b) {
        return changeSource(index, clip -> {
            clip.mEraseBgColorR = r / 255f;
            clip.mEraseBgColorG = g / 255f;
            clip.mEraseBgColorB = b / 255f;
        });
    }

    @Implementation
    protected static synchronized int cropVideo(int index, int x, int y, int w, int h) {
        return changeSource(index, clip -> {
            clip.mStartx = x;
            clip.mStarty = y;
            clip.mCropWidth = w;
            clip.mCropHeight = h;
        });
    }

    @Implementation
    protected static synchronized int cropMargin(int index, int left, int top, int right, int bottom) {
        return changeSource(index, clip -> {
            clip.mCropMarginLeft = left;
            clip.mCropMarginTop = top;
            clip.mCropMarginWidth = right;
            clip.mCropMarginHeight = bottom;
        });
    }

    @Implementation
    protected static synchronized int setVideoLocation(int index, int x, int y) {
        return changeSource(index, clip -> {
            clip.mPosx = x;
            clip.mPosy = y;
        });
    }

    @Implementation
    protected static synchronized int setVideoScale(int index, float scale) {
        return changeSource(index, clip -> clip.mScale = scale);
    }

    @Implementation
    protected static synchronized int scalePos(int index, int x, int y) {
        return changeSource(index, clip -> {
            clip.mScalePosx = x;
            clip.mScalePosy = y;
        });
    }

    @Implementation
    protected static synchronized int setEffective(int index, int type, int config) {
        return changeSource(index, clip -> {
            clip.mEffectiveType = type;
            clip.mEffectiviConfig = config;
        });
    }

    /** A background blur level; nothing is drawn, so only the index is checked. */
    @Implementation
    protected static synchronized int setAsBg(int index, int type) {
        return project != null && hasIndex(project.sources, index) ? 0 : -1;
    }

    /** The transition into source {@code index}; {@code index} equal to the count is the end. */
    @Implementation
    protected static synchronized int setTransition(int index, int type, int durationMS) {
        return project != null && index >= 0 && index <= project.sources.size() ? 0 : -1;
    }

    @Implementation
    protected static synchronized float getIndexDuration(int index) {
        if (project == null) {
            return 0f;
        }
        return hasIndex(project.sources, index) ? project.sources.get(index).length() : project.length();
    }

    @Implementation
    protected static synchronized float getTotalDuration() {
        return project == null ? 0f : project.length();
    }

    /** In milliseconds. */
    @Implementation
    protected static synchronized double getVideoTotalTime() {
        return project == null ? 0d : project.length() * 1000d;
    }

    @Implementation
    protected static synchronized KMProject getKMProjectData() {
        if (project == null) {
            return null;
        }
        KMProject data = new KMProject();
        for (Source source : project.sources) {
            data.assetclips.add(copyOf(source.clip));
        }
        for (Note note : project.notes) {
            data.annotations.add(note.note);
        }
        return data;
    }

    private static int addNote(Object note) {
        if (project == null) {
            return -1;
        }
        record();
        project.notes.add(new Note(note));
        return 0;
    }

    private static int replaceNote(int index, Object note) {
        if (project == null || !hasIndex(project.notes, index)) {
            return -1;
        }
        record();
        Note replaced = new Note(note);
        replaced.shown = project.notes.get(index).shown;
        project.notes.set(index, replaced);
        return 0;
    }

    @Implementation
    protected static synchronized int addKText(KText note) {
        return addNote(note);
    }

    @Implementation
    protected static synchronized int addSticker(Sticker sticker) {
        return addNote(sticker);
    }

    @Implementation
    protected static synchronized int editText(int index, KText text) {
        return replaceNote(index, text);
    }

    @Implementation
    protected static synchronized int editSticker(int index, Sticker sticker) {
        return replaceNote(index, sticker);
    }

    @Implementation
    protected static synchronized int deleteNote(int index) {
        if (project == null || !hasIndex(project.notes, index)) {
            return -1;
        }
        record();
        project.notes.remove(index);
        return 0;
    }

    /** Arguments as the app passes them: from, then the slot to move before (as moveKMSource). */
    @Implementation
    protected static synchronized int moveNote(int from, int to) {
        return project == null ? -1 : move(project.notes, from, to);
    }

    @Implementation
    protected static synchronized int showStickText(int index, boolean show) {
        if (project == null || !hasIndex(project.notes, index)) {
            return -1;
        }
        project.notes.get(index).shown = show;
        return 0;
    }

    private static int showAll(Class<?> type, boolean show) {
        if (project == null) {
            return -1;
        }
        for (Note note : project.notes) {
            if (type.isInstance(note.note)) {
                note.shown = show;
            }
        }
        return 0;
    }

    @Implementation
    protected static synchronized int showAllText(boolean open) {
        return showAll(KText.class, open);
    }

    @Implementation
    protected static synchronized int showAllSticker(boolean open) {
        return showAll(Sticker.class, open);
    }

    @Implementation
    protected static synchronized int addBgm(String path) {
        if (project == null) {
            return -1;
        }
        record();
        Bgm bgm = new Bgm();
        bgm.path = path;
        project.bgms.add(bgm);
        return 0;
    }

    @Implementation
    protected static synchronized int deleteBgm(int index) {
        if (project == null || !hasIndex(project.bgms, index)) {
            return -1;
        }
        record();
        project.bgms.remove(index);
        return 0;
    }

    @Implementation
    protected static synchronized int trimBgmMusic(int index, float startTime, float trimStart, float trimEnd) {
        return changeBgm(index, bgm -> {
            bgm.startTime = startTime;
            bgm.trimStart = trimStart;
            bgm.trimEnd = trimEnd;
        });
    }

    @Implementation
    protected static synchronized int fadeBgmMusic(int index, float fadeIn, float fadeOut) {
        return changeBgm(index, bgm -> {
            bgm.fadeIn = fadeIn;
            bgm.fadeOut = fadeOut;
        });
    }

    @Implementation
    protected static synchronized int setBgmVolumn(int index, float volume) {
        return changeBgm(index, bgm -> bgm.volume = volume);
    }

    /** Steps back over the last change; -1 when there is none. */
    @Implementation
    protected static synchronized int undo() {
        if (project == null || undoStack.isEmpty()) {
            return -1;
        }
        redoStack.push(project);
        project = undoStack.pop();
        return 0;
    }

    @Implementation
    protected static synchronized int redo() {
        if (project == null || redoStack.isEmpty()) {
            return -1;
        }
        undoStack.push(project);
        project = redoStack.pop();
        return 0;
    }

    @Implementation
    protected static synchronized int setSaveCallback(SaveVideoInterface callback) {
        saveCallback = callback;
        return 0;
    }

    @Implementation
    protected static int isSaving() {
        return saving ? 1 : 0;
    }

    @Implementation
    protected static int exitSave() {
        saveCancelled = true;
        return 0;
    }

    /**
     * Walks the timeline at the configured frame rate and reports each new percent, then the end:
     * 0 when every frame was walked, -1 when there is nothing to walk or exitSave stopped it. No
     * file is written. Returns whether the save ran.
     */
    @Implementation
    protected static boolean save(String path) {
        SaveVideoInterface callback;
        int frames;
        synchronized (ShadowProjectDataManager.class) {
            if (saving || project == null || path == null) {
                return false;
            }
            saving = true;
            saveCancelled = false;
            callback = saveCallback;
            frames = (int) Math.ceil(project.length() * outputFps);
        }
        int result = frames > 0 ? 0 : -1;
        int reported = -1;
        for (int frame = 1; frame <= frames; frame++) {
            if (saveCancelled) {
                result = -1;
                break;
            }
            int progress = (int) (frame * 100L / frames);
            if (progress != reported && callback != null) {
                callback.onUpdate(progress);
            }
            reported = progress;
        }
        saving = false;
        if (callback != null) {
            callback.onComplete(result);
        }
        return true;
    }
}
