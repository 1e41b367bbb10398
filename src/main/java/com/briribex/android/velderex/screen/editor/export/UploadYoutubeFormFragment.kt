/*
 * A full-screen form that fills in upload details from the current project and returns the edited
 * values to whoever opened it. The title is the project name, and the description lists each pod's
 * start time and title, one per line. The tag and privacy start with fixed values. Share packs the
 * fields into a fragment result under the request key passed in the arguments, then dismisses. The
 * binding only exists between onCreateView and onDestroyView.
 */
package com.briribex.android.velderex.screen.editor.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.navigation.navGraphViewModels
import app.ui.util.formatElapsedTime
import app.util.MathUtils
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.DialogYoutubeUploadFormBinding
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment

class UploadYoutubeFormFragment : BaseFullScreenDialogFragment() {
    private val projectSharedViewModel by navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)

    private var binding: DialogYoutubeUploadFormBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_youtube_upload_form, container, false).apply {
            binding = DialogYoutubeUploadFormBinding.bind(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to force here because onCreateView has just set the binding.
        binding!!.run {
            projectSharedViewModel.projectRepository.getProject(projectSharedViewModel.projectId)?.let {
                ytUploadEtTitle.setText(it.name)
                // time is advanced only after each line is built, so every line shows the start of
                // its pod. For durations 4 and 10, the lines show the elapsed times for 0 and 4,
                // and 14 is never printed.
                var time = 0f
                ytUploadEtDescription.setText(it.podList.fold(initial = "") { s, pod ->
                    "${s}${MathUtils.roundToInt(time).formatElapsedTime()} ${pod.title}\n".also {
                        time += pod.duration()
                    }
                })
            }
            ytUploadEtTag.setText("Write-on Video")
            ytUploadRadiogroup.check(R.id.yt_upload_radio_public)
            ytUploadTvShare.setOnClickListener {
                val title = ytUploadEtTitle.text.toString()
                val description = ytUploadEtDescription.text.toString()
                val tags = ytUploadEtTag.text.toString()
                // 0 = private, 1 = unlisted, 2 = public
                val privacy = when (ytUploadRadiogroup.checkedRadioButtonId) {
                    R.id.yt_upload_radio_private -> 0
                    R.id.yt_upload_radio_unlisted -> 1
                    else -> 2
                }
                // With no "keyRequestCode" argument, no result is sent, but the dialog still
                // closes.
                arguments?.getString("keyRequestCode")?.let { requestKey ->
                    val result = Bundle()
                    result.putString("keyFormTitle", title)
                    result.putString("keyFormDes", description)
                    result.putString("keyFormTag", tags)
                    result.putInt("keyFormPrivacy", privacy)
                    setFragmentResult(requestKey, result)
                }
                dismiss()
            }
            // Closing sends no result, so the caller gets nothing for a cancelled form.
            ytUploadIvClose.setOnClickListener {
                dismiss()
            }
        }
    }

}
