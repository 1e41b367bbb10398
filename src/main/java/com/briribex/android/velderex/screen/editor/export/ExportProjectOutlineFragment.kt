/*
 * Builds a paged, printable outline of the project's pods inside a full-screen dialog and hands
 * the finished page container to the view model for export. When the view is created, it appends
 * fixed-height pages to the container. It fills each page with measured rows and dividers and
 * closes it with a page-number footer, taking pod text, thumbnails and the project name from the
 * view model. Tapping the export area either starts the export or opens the purchase screen,
 * depending on the current billing state. Back presses are absorbed while the loading view is
 * visible, and billing and export state changes are passed to two observer objects that receive
 * this fragment.
 */
package com.briribex.android.velderex.screen.editor.export

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import app.export.ExportOutlineStateObserver
import app.export.ExportOutlineUsableObserver
import app.export.ExportProjectOutlineFragmentArgs
import app.dialog.AppHelper
import analytics2.EventBroadcaster
import com.briribex.android.velderex.databinding.FragmentExportProjectOutlineBinding
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ExportProjectOutlineFragment : BaseFullScreenDialogFragment() {

    /**
     * The project id comes from the navigation arguments, and requireArguments throws if the
     * fragment was created without an arguments bundle.
     */
    val viewModel: ExportProjectOutlineViewModel by viewModel {
        parametersOf(ExportProjectOutlineFragmentArgs.fromBundle(requireArguments()).projectId)
    }
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onViewCreated and in
     * the back callback rely on this window.
     */
    var binding: FragmentExportProjectOutlineBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = createFullScreenDialog(savedInstanceState, R.style.RightDialogAnimation)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FragmentExportProjectOutlineBinding.inflate(LayoutInflater.from(context)).also {
                binding = it
            }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.exportOutlineToolbar.apply {
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener {
                EventBroadcaster.instance.dispatchEvent("Subs_Btn_Upgrd", Bundle().apply { putString("Cancel", "Storyboard") })
                this@ExportProjectOutlineFragment.findNavController().navigateUp()
            }
        }
        binding!!.exportOutlineCl.setOnClickListener {
            // The billing state's current value is read at click time, so a purchase completed in
            // the meantime takes effect on the next tap.
            if (viewModel.billingState.value) {
                EventBroadcaster.instance.dispatchEvent("ExptSet_Success_Storyboard", null)
                // The whole page container is exported, so every page built in onViewCreated must
                // already be in it.
                viewModel.export(binding!!.exportOutlineLlContainer)
            } else {
                IapC365Fragment.show(childFragmentManager, "Storyboard")
            }
        }

        // Lays the rows out on fixed-height pages; a page is closed with a footer
        // once the next row (plus its divider and the footer) no longer fits.
        with(binding!!.exportOutlineLlContainer) {
            val pageContentHeight = resources.getDimension(R.dimen.storyboard_page_max)
            val footerModuleHeight = resources.getDimension(R.dimen.storyboard_footer_min)
            // Converts 65dp to pixels with the system density, rounded to nearest: at density 2.0,
            // 65 * 2 + 0.5 = 130.5, which truncates to 130.
            val titleModuleHeight = (Resources.getSystem().displayMetrics.density * 65.0F + 0.5F).toInt()

            // UNSPECIFIED specs let each row report its natural size, and that measured height
            // drives the paging.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            // Resetting progress makes the footer page numbers start again at 1.
            viewModel.progress = 0
            val pods = viewModel.pods

            var targetPage: View? = null
            var targetColumn: TableLayout? = null
            var totalHeight2 = titleModuleHeight

            pods.forEachIndexed { i, pod ->
                if (targetPage == null) {
                    targetPage = LayoutInflater.from(context).inflate(R.layout.view_table_page, this, false)
                    targetPage?.findViewById<TextView>(R.id.export_outline_tv_title)?.text = viewModel.projectName
                    addView(targetPage)
                    targetColumn = targetPage?.findViewById<TableLayout>(R.id.export_outline_tl)
                    totalHeight2 = titleModuleHeight
                }

                val row = LayoutInflater.from(context).inflate(R.layout.view_tablerow_outline, this, false).apply {
                    val path = pod.sourcePath
                    // The thumbnail is loaded only when the pod has a source path, at a tenth of
                    // the target size.
                    if (path.isNotEmpty()) {
                        val image = AppHelper.helper.getCacheFile(viewModel.projectId, path)
                        Glide.with(this).asBitmap().load(image).sizeMultiplier(0.1F)
                                .into(findViewById<ImageView>(R.id.tablerow_outline_iv))
                    }
                    findViewById<TextView>(R.id.tablerow_outline_tv_des).text = viewModel.getPodTitleAndDescription(pod)
                    findViewById<TextView>(R.id.tablerow_outline_tv_comments).text = viewModel.getCommentsForPod(pod)
                    findViewById<TextView>(R.id.tablerow_outline_tv_duration).text = viewModel.getPodHeader(pod)
                    measure(widthSpec, heightSpec)
                }
                // The measured height of each row and of its divider is added to the running page
                // height.
                val rowHeight = row.measuredHeight
                totalHeight2 += rowHeight
                targetColumn?.addView(row)

                val divide = LayoutInflater.from(context).inflate(R.layout.view_tablerow_divider, this, false)
                targetColumn?.addView(divide)
                divide?.measure(widthSpec, heightSpec)
                val divideHeight = divide.measuredHeight
                totalHeight2 += divideHeight

                // Looks ahead by measuring a throwaway row for the next pod, without its
                // thumbnail, plus a divider and the footer: for example 120 + 2 + 40 = 162 px. The
                // last pod needs no look-ahead.
                val nextPodHeight = if (pod != pods.last()) {
                    val nextPod = pods[i + 1]
                    val nextPodHeader = LayoutInflater.from(context).inflate(R.layout.view_tablerow_outline, this, false).apply {
                        findViewById<TextView>(R.id.tablerow_outline_tv_des).text = viewModel.getPodTitleAndDescription(nextPod)
                        findViewById<TextView>(R.id.tablerow_outline_tv_comments).text = viewModel.getCommentsForPod(nextPod)
                        findViewById<TextView>(R.id.tablerow_outline_tv_duration).text = viewModel.getPodHeader(nextPod)
                        measure(widthSpec, heightSpec)
                    }
                    val nextPodHeaderHeight = nextPodHeader.measuredHeight

                    val nextPodDivideHeight = LayoutInflater.from(context).inflate(R.layout.view_tablerow_divider, this, false).apply { measure(widthSpec, heightSpec) }.measuredHeight
                    nextPodHeaderHeight + nextPodDivideHeight + footerModuleHeight.roundToInt()
                } else {
                    0
                }

                // For example, a 1000 px page with 850 px used leaves 150 px, which is less than
                // the 162 px needed, so the page is closed here.
                val currentPageRemainHeight = pageContentHeight - totalHeight2

                // The last pod always closes its page.
                if (currentPageRemainHeight < nextPodHeight || pods.last() == pod) {
                    val footer = LayoutInflater.from(context).inflate(R.layout.view_page_footer, this, false).also {
                        // The footer takes up exactly the remaining space, so title, rows,
                        // dividers and footer add up to the page content height.
                        it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, currentPageRemainHeight.roundToInt())
                    }
                    // The pre-increment numbers the pages 1, 2, 3 and so on.
                    footer.findViewById<TextView>(R.id.export_outline_tv_footer)?.text = (++viewModel.progress).toString()

                    (targetPage as? LinearLayout)?.addView(footer)
                    // Clearing the page forces the next pod onto a fresh page.
                    targetPage = null
                }
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // While loading, the back press is consumed. Otherwise the callback disables itself so
            // that onBackPressed reaches the next handler, then enables itself again.
            if (binding!!.exportOutlineLoadingView.visibility != View.VISIBLE) {
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
            }
        }

        // Billing state changes go to an observer that receives this fragment.
        viewModel.billingState.asLiveData().observe(viewLifecycleOwner, ExportOutlineUsableObserver(this))

        // Export state is observed the same way, and CancelExportAction reaches the view model's
        // export job through that observer's fragment.
        viewModel.eventManager.state.observe(viewLifecycleOwner, ExportOutlineStateObserver(this))
    }
}
