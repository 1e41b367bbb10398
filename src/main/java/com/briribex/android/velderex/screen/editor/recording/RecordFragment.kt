/*
 * Runs the editor's audio-recording screen. Tapping record asks for microphone permission. When it
 * is granted, the callback either stops an active recording or builds and prepares a MediaRecorder
 * that writes to a cache file, then posts PrepareEvent on the view model's event bus.
 * countdownAndStart shows a three-second countdown, starts preview playback through the parent
 * editor when it isn't already playing, and then starts the recorder. Four LiveData streams and
 * the event bus are each observed by an observer class built with this fragment.
 */
package com.briribex.android.velderex.screen.editor.recording

import android.Manifest
import android.graphics.Rect
import android.media.MediaRecorder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.PlayPauseRunnable
import com.briribex.android.velderex.screen.editor.ProjectEditorFragment
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.widget.ExpandPodRecyclerView
import com.briribex.android.velderex.databinding.FragmentEditorRecordBinding
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException
import app.recording.observers.RecordObserverA
import app.recording.observers.RecordObserverB
import app.recording.observers.RecordObserverC
import app.recording.observers.RecordObserverD
import app.recording.observers.RecordStateObserver
import app.recording.observers.RecordViewModel
import app.editor.layer.ProjectPodAdapter
import app.dialog.AppHelper
import com.briribex.videosdk.edit.view.VideoPrieviewView

@Suppress("MagicNumber")
class RecordFragment : Fragment() {
    /**
     * Scoped to the nav_project_editor navigation graph, so every destination in that graph shares
     * one instance.
     */
    val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    val recordViewModel: RecordViewModel by viewModel()
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on being
     * called inside that window.
     */
    var binding: FragmentEditorRecordBinding? = null
    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires. The
     * same callback toggles: it stops the recording if one is active, otherwise it starts one.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) { isGranted: Boolean ->
        if (isGranted) {
            if (recordViewModel.isRecording) {
                recordViewModel.stopRecording()
            } else {
                val viewModel = recordViewModel
                val projectId = sharedViewModel.projectId
                val startTime = sharedViewModel.playheadTime
                // The setters follow MediaRecorder's required order: audio source, output format,
                // output file, encoder, then prepare.
                val recorder = MediaRecorder()
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                // The file is named by the current time in milliseconds plus .mp4. Missing parent
                // directories and the file are created first.
                val file = AppHelper.getCacheFile(projectId, "${System.currentTimeMillis()}.mp4").also {
                    if (!it.exists()) {
                        it.parentFile?.mkdirs()
                        it.createNewFile()
                    }
                }
                viewModel.outputFile = file
                recorder.setOutputFile(file.absolutePath)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                // If prepare throws IOException, the recorder is released and recordStart,
                // recorder and the recording flag stay unchanged.
                try {
                    recorder.prepare()
                    // Uses the playhead time that was read before the recorder was built.
                    viewModel.recordStart = startTime
                    viewModel.recorder = recorder
                    viewModel.setRecording(true)
                    // The countdown starts only for a prepared recorder.
                    viewModel.eventBus.post(RecordViewModel.RecordEvent.PrepareEvent)
                } catch (e: IOException) {
                    // 忽略准备失败
                    recorder.release()
                }
            }
        } else {
            // 权限被拒绝
            val dialogBuilder = AlertDialog.Builder(requireContext())
            dialogBuilder.setMessage(R.string.permission_rationale_record)
            dialogBuilder.setNegativeButton(R.string.ok, NoOpClickListener).show()
        }
    }
    /**
     * Kept on the fragment rather than the view, so the same adapter is reused when the view is
     * recreated.
     */
    var adapter: ProjectPodAdapter? = null

    @Suppress("LongMethod")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_editor_record, container, false).also {
            // 查找必需的子 view，缺失时抛出异常
            fun <T : View> requireChild(id: Int): T = it.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(it.resources.getResourceName(id)))
            // Children are passed by position, so their order must match the
            // FragmentEditorRecordBinding constructor.
            binding = FragmentEditorRecordBinding(
                it as ConstraintLayout,
                requireChild(R.id.record_editor_iv_cancel),
                requireChild(R.id.record_editor_iv_center),
                requireChild(R.id.record_editor_iv_done),
                requireChild(R.id.record_editor_iv_record),
                requireChild(R.id.record_editor_timeline_container),
                requireChild(R.id.record_editor_timeline_rv),
                requireChild(R.id.record_editor_timeline_space_end),
                requireChild(R.id.record_editor_timeline_space_start),
                requireChild(R.id.record_editor_timeline_tv_mid_time),
                requireChild(R.id.record_editor_timeline_tv_total_time),
                requireChild(R.id.record_editor_toolbar),
                requireChild(R.id.record_editor_tv_countdown),
                requireChild(R.id.record_editor_tv_title)
            )
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the retained adapter drop its link to the RecyclerView that
        // is being destroyed.
        binding!!.recordEditorTimelineRv.adapter = null
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs on every stop, including mid-recording or mid-countdown. It releases and drops the
     * recorder and clears outputFile.
     */
    override fun onStop() {
        super.onStop()
        // 回收recorder与临时文件
        recordViewModel.outputFile = null
        recordViewModel.recorder?.release()
        recordViewModel.recorder = null
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!

        // insert the recording。
        binding.recordEditorIvDone.setOnClickListener {
            // Passes the project id, the project's total duration and the playhead time captured
            // when recording was prepared.
            recordViewModel.insertRecording(sharedViewModel.projectId, sharedViewModel.totalDuration, recordViewModel.recordStart)
        }

        // go back to layer mode。
        binding.recordEditorIvCancel.setOnClickListener {
            sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.LAYER)
        }

        // start/stop。
        binding.recordEditorIvRecord.setOnClickListener {
            // 权限确认
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }

        // timeline
        binding.recordEditorTimelineRv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // During scrolling it seeks with false and posts an undo event; once scrolling settles
            // it seeks with true and posts an audio event.
            onTimeChangedListener = object : ExpandPodRecyclerView.OnTimeChangedListener {
                override fun onTimeChanged(time: Float) {
                    sharedViewModel.seekTo(time, false)
                    recordViewModel.previewManager.postUndoEvent()
                }

                override fun onScrollSettled(time: Float) {
                    sharedViewModel.seekTo(time, true)
                    recordViewModel.previewManager.postAudioEvent()
                }

                // 滚动项变化时的回调
                override fun onOffsetChanged(offset: Int) {
                    // Stored so that scrollToOffset can restore the same position when the view is
                    // rebuilt.
                    recordViewModel.timelineScale = offset
                }
            }

            // Pads the first item on the left and the last item on the right by half the screen
            // width, for example 540 px when SCR_WIDTH is 1080, so either end can reach the screen
            // centre. With a single pod, position 0 matches the first branch only, so it gets only
            // the left padding. The last index comes from sharedViewModel.podList, not from the
            // adapter.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    when (parent.getChildAdapterPosition(view)) {
                        0 -> outRect.set(Config.SCR_WIDTH / 2, 0, 0, 0)
                        sharedViewModel.podList.size - 1 -> outRect.set(0, 0, Config.SCR_WIDTH / 2, 0)
                        else -> super.getItemOffsets(outRect, view, parent, state)
                    }
                }
            })

            // Created once with an empty list and reused on later views.
            if (this@RecordFragment.adapter == null) {
                this@RecordFragment.adapter = ProjectPodAdapter(sharedViewModel.projectId, ArrayList<ProjectPod>())
            }
            adapter = this@RecordFragment.adapter
        }

        // Restores the scroll using the current playhead time and the offset saved by
        // onOffsetChanged.
        binding.recordEditorTimelineRv.scrollToOffset(sharedViewModel.playheadTime, recordViewModel.timelineScale)

        // Bound to viewLifecycleOwner, so these observers are removed when the view is destroyed.
        recordViewModel.recordingLiveData.observe(viewLifecycleOwner, RecordObserverA(this))
        sharedViewModel.podListLiveData.observe(viewLifecycleOwner, RecordObserverB(this))
        sharedViewModel.playheadTimeLiveData.observe(viewLifecycleOwner, RecordObserverC(this))
        sharedViewModel.totalTimeLiveData.observe(viewLifecycleOwner, RecordObserverD(this))
        recordViewModel.eventBus.liveData.observe(viewLifecycleOwner, RecordStateObserver(this))
    }

    // 倒数 3 秒后开始录音
    suspend fun countdownAndStart() {
        // Disables the record button and timeline scrolling for the countdown. Only the button is
        // re-enabled at the end.
        binding!!.recordEditorIvRecord.isEnabled = false
        binding!!.recordEditorTimelineRv.canScroll = false
        binding!!.recordEditorTvCountdown.visibility = View.VISIBLE
        // Shows 3, 2, 1 for 1000 ms each, so the recorder starts about three seconds after the
        // call. If the coroutine is cancelled, delay throws and the recorder is never started.
        for (i in 3 downTo 1) {
            binding!!.recordEditorTvCountdown.text = i.toString()
            delay(1000)
        }
        binding!!.recordEditorTvCountdown.visibility = View.GONE
        val viewModel = recordViewModel
        // The editor's preview is started immediately before recorder.start, so playback and
        // capture begin together.
        (parentFragment as? ProjectEditorFragment)?.let { editor ->
            if (sharedViewModel.playState != VideoPrieviewView.PLAY) PlayPauseRunnable(editor).run()
        }
        // The safe call skips start when onStop released and cleared the recorder during the
        // countdown.
        viewModel.recorder?.start()
        binding!!.recordEditorIvRecord.isEnabled = true
    }
}
