/*
 * Holds the export screen's settings and state and drives the video SDK through
 * ProjectDataManager. Each public action starts a task object on viewModelScope; the task reads
 * and writes this model's public fields and posts ViewEvents through eventManager. prepareExport
 * scales the project to export size and may add a watermark, and applyProjectToSdk undoes both
 * after the export job ends. The project must be loaded first, and exportFile must be set by an
 * export before a save or an upload can proceed.
 */
package com.briribex.android.velderex.screen.editor.export

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.export.SaveVideoCallback
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.repackaged.com.google.common.base.Joiner
import com.google.api.client.util.ExponentialBackOff
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.videosdk.edit.manager.KText
import com.briribex.videosdk.edit.manager.Sticker
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import event.EventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import com.briribex.android.velderex.model.uidataitem.ResolutionItem
import youtube.YoutubeService
import youtubemodel.AuthResult

/**
 * projectId and projectName are copied into public properties so the task classes can read them.
 * The project itself is fetched from wovPm when needed.
 */
class ExportProjectVideoViewModel(

    projectId: String,

    projectName: String,

    application: Application,

    wovBillingRepo: WovBillingRepository,

    val wovPm: WovProjectRepository,

    val prefRepo: WovPrefRepository,

    val eventManager: EventManager<ViewEvent> = EventManager()

) : AndroidViewModel(application) {

    companion object {
        /**
         * The init block joins these with spaces into the scope string for the credential.
         */
        private val YOUTUBE_SCOPES = arrayOf(
            "https://www.googleapis.com/auth/youtube.upload",
            "https://www.googleapis.com/auth/youtube"
        )
    }

    val projectId: String = projectId

    val projectName: String = projectName

    /**
     * LoadProjectToSdkPreviewTask sets this to false when loading starts and to true only if the
     * load succeeds.
     */
    var isProjectLoaded: Boolean = false

    /**
     * Rebuilt on every prepareExport call. applyProjectToSdk uses it to find and delete the
     * watermark when the user has not purchased.
     */
    private var watermarkSticker: Sticker? = null

    /**
     * ExportVideoTask sets this before rendering. saveToPickedDestination and startYoutube return
     * without doing anything while it is null.
     */
    var exportFile: File? = null

    /**
     * Registers the SDK save callback with this model, so SDK save progress and results can reach
     * it.
     */
    init {
        ProjectDataManager.setSaveCallback(SaveVideoCallback(this))
    }

    /**
     * Read through .value at two points: when an export is prepared, to decide whether to add the
     * watermark, and when the project is restored, to decide whether to remove it.
     */
    val purchasedState = wovBillingRepo.canAccessC365OrWovProFlow

    /**
     * This is an index into Config.resolutionPresets. ExportVideoTask uses the last preset when
     * the index is out of range. The setter writes LiveData.value, so it must be called on the
     * main thread. The initializer does not run the setter.
     */
    var resolutionIndex: Int = 2
        set(value) {
            field = value
            resolutionLiveData.value = value
        }

    val resolutionLiveData: MutableLiveData<Int> = MutableLiveData(resolutionIndex)

    /**
     * This is an index into Config.frameRates and is handled the same way: an out-of-range index
     * selects the last entry.
     */
    var fpsIndex: Int = 2
        set(value) {
            field = value
            fpsLiveData.value = value
        }

    val fpsLiveData: MutableLiveData<Int> = MutableLiveData(fpsIndex)

    /**
     * Written from IO threads with postValue. The failure handler resets it to 0.
     */
    val progressLiveData: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Must be true for an export that completes without error to be treated as a success.
     */
    var exportAllowed: Boolean = false

    // Youtube

    val jsonFactory: JsonFactory = JacksonFactory.getDefaultInstance()

    /**
     * Assigned in export() and set back to null by ExportFailureHandler.
     */
    var exportJob: Job? = null

    /**
     * Assigned in startYoutube() and set back to null by StartYoutubeFailureHandler.
     */
    var youtubeJob: Job? = null

    /**
     * Built in init. Its selected account is cleared after every upload job.
     */
    var credential: GoogleAccountCredential? = null


    /**
     * Pods are matched to SDK video clips by list position. Stickers and texts are matched by id
     * against the SDK annotations, and any that are not found are skipped. Pod positions are
     * rounded to Int, while sticker and text positions stay as floats.
     */
    private fun applyProjectScale(project: WovProject, scale: Float) {
        // pod
        var i = 0
        for (pod in project.podList) {
            val posX = (pod.positionX * scale).roundToInt()
            val posY = (pod.positionY * scale).roundToInt()
            // For example, a pod at (100, 50) with scale 1.2 at scale 2 becomes location (200,
            // 100) with scale 2.4.
            ProjectDataManager.setVideoScale(i, pod.scale * scale)
            ProjectDataManager.setVideoLocation(i, posX, posY)
            ++i
        }

        // sticker
        for (s in project.stickerList) {
            val posX = s.positionX * scale
            val posY = s.positionY * scale
            val width = (s.width * scale).roundToInt()
            val height = (s.height * scale).roundToInt()
            val stickerIndex =
                ProjectDataManager.getKMProject().annotations.indexOfFirst {
                    it is Sticker && it.mId == s.id
                }
            if (stickerIndex != -1) {
                // The sticker is rebuilt from the stored project sticker, so every other property
                // is reset to the stored values.
                val sticker = wovPm.getStickerFromProjectSticker(projectId, s)
                sticker.setPosXY(posX, posY)
                sticker.setWidthHeight(width, height)
                ProjectDataManager.editSticker(stickerIndex, sticker)
            }
        }

        // text
        for (t in project.textList) {
            val posX = t.positionX * scale
            val posY = t.positionY * scale
            var textSize = (t.textSize * scale).roundToInt()
            // Text size never drops below 1: size 3 at scale 0.1 rounds 0.3 to 0, which is then
            // raised to 1.
            if (textSize < 1) {
                textSize = 1
            }
            var textIndex = ProjectDataManager.getKMProject().annotations.indexOfFirst {
                it is KText && it.mId == t.id
            }
            if (textIndex != -1) {
                val text = wovPm.getKTextFromProjectText(t)
                text.setPosXY(posX, posY)
                text.mSize = textSize
                ProjectDataManager.editText(textIndex, text)
            }
        }
    }

    /**
     * Scale 1.0 writes back the positions and sizes exactly as stored in the project. Called by
     * ExportFailureHandler on both its success and failure paths.
     */
    fun applyProjectToSdk(wovProject: WovProject) {
        // Remove Watermark sticker
        if (!purchasedState.value) {
            // Removes the watermark only when purchasedState.value is false at this moment.
            ProjectDataManager.deleteNote(
                ProjectDataManager.getInddexByNote(watermarkSticker)
            )
        }

        // Restore sdk sticker / text scale from project
        applyProjectScale(wovProject, 1.0f)

        // Restore sdk video ratio
        wovPm.applyRatioToProjectDataManager(wovProject.ratio)
    }

    /**
     * Regenerates the watermark PNG from the drawable when the stored watermark version differs
     * from the expected one, then builds a sticker from that file. The sticker spans the whole
     * video and is sized and placed relative to the export frame.
     */
    private suspend fun getWatermarkSticker(width: Int, height: Int): Sticker {
        // Update watermark.png
        if (prefRepo.watermarkVersionFlow.first() != "1.3.1") {
            val context = getApplication<Application>()

            // Delete old watermark file
            val watermarkFile = Config.watermarkFile
            // The old file is deleted before the drawable is checked. If the drawable is null, no
            // new file is written.
            if (watermarkFile.exists()) {
                watermarkFile.delete()
            }

            // Generate watermark image
            ContextCompat.getDrawable(context, R.drawable.img_watermark)?.let {
                val bm = Bitmap.createBitmap(
                    it.intrinsicWidth,
                    it.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bm)
                it.setBounds(0, 0, canvas.width, canvas.height)
                it.draw(canvas)

                // Save watermark image
                try {
                    if (watermarkFile.exists()) {
                        watermarkFile.delete()
                    }
                    watermarkFile.parentFile?.mkdirs()
                    watermarkFile.createNewFile()
                    val saved = FileOutputStream(watermarkFile).use { os ->
                        bm.compress(Bitmap.CompressFormat.PNG, 100, os)
                    }
                    // The version preference is updated only after compress reports success, so a
                    // failed write is retried on the next export.
                    if (saved) {
                        prefRepo.updateWatermark()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The rethrow ends prepareExport, and with it the export job, with an error,
                    // which sends ExportFailureHandler down its failure path.
                    throw e
                }
            }
        }

        // Draw watermark sticker
        val sticker = Sticker(1)
        sticker.path = Config.watermarkFile.absolutePath
        val bitmap = BitmapFactory.decodeFile(sticker.path)
        sticker.setStickBitmap(bitmap)
        sticker.setStartEndTime(0f, ProjectDataManager.getVideoTotalTime().toFloat())
        sticker.setId("watermark")

        val pivotX = 0.0f
        val pivotY = 0.0f

        val w = width
        val h = height
        // For example, a 1920×1080 frame and a 400×100 image give width 192, ratio 0.48, height
        // 48, and position (1670.4, 1017.6). The gap to the frame edge is 0.3 times the sticker's
        // size.
        val widthF = w * 0.1f
        val ratioW = widthF / bitmap.width.toFloat()
        val heightF = bitmap.height * ratioW
        var posX = w.toFloat() - widthF * 1.3f
        var posY = h.toFloat() - heightF * 1.3f
        sticker.setPosXY(posX, posY)

        // The pivot is at the top-left corner, so the position is the sticker's top-left point.
        sticker.setMiaodian(pivotX.toInt(), pivotY.toInt())
        sticker.setRotate(0)
        sticker.setAlpha(255)

        widthF.let {
            heightF.let { height ->
                sticker.setWidthHeight(
                    widthF.roundToInt(),
                    height.roundToInt()
                )
            }
        }

        return sticker
    }

    /**
     * Computes the export frame from the resolution preset and the project ratio, scales the
     * project into the SDK to match, optionally adds the watermark, and sets the output format.
     * ExportVideoTask must call this before ProjectDataManager.save.
     */
    suspend fun prepareExport(
        project: WovProject,
        resItem: ResolutionItem,
        fps: Int
    ) {
        // Apply project to sdk
        val isRatioLandscape = project.ratio > 1
        val exportW: Int
        val exportH: Int
        val scale: Float
        // Odd sizes are rounded up to the next even number
        if (isRatioLandscape) {
            val videoWidth = (resItem.resolution * project.ratio).roundToInt()
            // Adding the remainder of division by 2 makes the width even: 1281 becomes 1282, and
            // 1280 stays 1280.
            exportW = videoWidth % 2 + videoWidth
            exportH = resItem.resolution
            // Scale is the export's long side divided by the preview constraint. An export twice
            // that size doubles every pod, sticker and text value.
            scale = exportW.toFloat() / Config.PREVIEW_CONSTRAINT_SIZE.toFloat()
        } else {
            val videoHeight = (resItem.resolution / project.ratio).roundToInt()
            exportW = resItem.resolution
            exportH = videoHeight % 2 + videoHeight
            scale = exportH.toFloat() / Config.PREVIEW_CONSTRAINT_SIZE.toFloat()
        }

        // Scale pod, stickers, texts to SDK
        applyProjectScale(project, scale)

        // Add watermark sticker if not purchased
        watermarkSticker = getWatermarkSticker(exportW, exportH)
        if (!purchasedState.value) {
            ProjectDataManager.addSticker(watermarkSticker)
        }

        // Config output format
        ProjectDataManager.configOutputFormat(
            "H264",
            exportW,
            exportH,
            8000,
            fps,
            "AAC",
            44100,
            "Stereo",
            64
        )
    }

    /**
     * This block runs after the property initializers above it. The require passes because the
     * scope array has two entries.
     */
    init {
        // GoogleAccountCredential Builder
        val scopes = YOUTUBE_SCOPES.asList()
        require(scopes.iterator().hasNext())
        credential = GoogleAccountCredential(
            getApplication<Application>(),
            "oauth2: ${
                Joiner.on(' ').join(scopes)
            }"
        ).setBackOff(ExponentialBackOff())
    }

    /**
     * Loads the stored project into the video SDK for the preview (LoadProjectToSdkPreviewTask).
     */
    fun loadProjectToSdkPreview() {
        // viewModelScope runs on the main dispatcher by default, so the load and its delay start
        // on the main thread.
        viewModelScope.launch { LoadProjectToSdkPreviewTask(this@ExportProjectVideoViewModel).run() }
    }

    /**
     * Exports at the chosen resolution and frame rate (ExportVideoTask) off the main thread;
     * ExportFailureHandler restores the SDK project and reports the end.
     */
    fun export() {
        // An unknown project id returns silently: no job starts and no events are posted.
        val project = wovPm.getProject(projectId) ?: return
        // The completion handler runs after success, error or cancellation. For every outcome, it
        // restores the SDK project and clears exportJob.
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            ExportVideoTask(this@ExportProjectVideoViewModel, project).run()
        }.also { it.invokeOnCompletion(ExportFailureHandler(this, project)) }
    }

    /**
     * Copies the exported file to the document the user created (save as).
     */
    fun saveToPickedDestination(uri: Uri) {
        // If exportFile is null, the whole method returns before any coroutine starts.
        val file = Ref.ObjectRef<File>().apply { element = exportFile ?: return }
        viewModelScope.launch { SaveToPickedDestinationTask(this@ExportProjectVideoViewModel, uri, file).run() }
    }

    /**
     * Uploads the exported file to YouTube with the form's title, description, tags and privacy
     * (0 private, 1 unlisted, 2 public), through the account chosen on the credential.
     */
    fun startYoutube(title: String, description: String, tags: String, privacy: Int) {
        val file = exportFile ?: return
        val result = Ref.ObjectRef<AuthResult?>()
        val future = Ref.ObjectRef<YoutubeService.Resource.AuthFuture>()
        // The upload request is only built here. StartYoutubeTask blocks on it with get() on an IO
        // thread.
        future.element = YoutubeService(NetHttpTransport(), jsonFactory, credential!!).videos()
            .insert(file, title, description, tags, privacy, app.export.UploadProgressListener(this))
        // The handler clears the account and the job reference for every outcome. It reports a
        // failure only when the job ends normally with no result.
        youtubeJob = viewModelScope.launch(Dispatchers.IO) {
            StartYoutubeTask(this@ExportProjectVideoViewModel, result, future).run()
        }.also { it.invokeOnCompletion(StartYoutubeFailureHandler(this, result)) }
    }

    /**
     * Posted through eventManager for the screen to react to. Every case except
     * YoutubeAuthRequired is a single shared instance.
     */
    sealed class ViewEvent {

        object LoadFinished : ViewEvent()

        object Idle : ViewEvent()

        object Loading : ViewEvent()

        object Loaded : ViewEvent()

        object Ready : ViewEvent()

        object ExportStarted : ViewEvent()

        object ExportDone : ViewEvent()

        object ExportSucceeded : ViewEvent()

        object SavingToFile : ViewEvent()

        object SaveSucceeded : ViewEvent()

        object YoutubeUploadFailed : ViewEvent()

        object YoutubeUploading : ViewEvent()

        /**
         * Carries a copy of the account-consent intent that the screen has to launch.
         */
        class YoutubeAuthRequired(val intent: Intent) : ViewEvent()

        object YoutubeUploaded : ViewEvent()
    }

    data class ExportItem(@StringRes val titleRes: Int?, val description: String)
}
