/*
 * Drives the text-style panel of the project editor: colour, border width, opacity and saved
 * custom styles. onCreateView inflates and binds the layout, onViewCreated wires the horizontal
 * lists and tab buttons, and onDestroyView detaches them before the binding is dropped. User
 * choices go to the nav-graph-scoped ProjectSharedViewModel through setTextStyle, while
 * TalleTorViewModel holds panel state such as the current tab, slider values and custom styles.
 * Observers built with this fragment react to LiveData from both view models and are tied to
 * viewLifecycleOwner, so they stop with the view.
 */
package com.briribex.android.velderex.screen.editor.text

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.anim.ColorAdapter
import app.anim.ScrollPageListener
import app.anim.SliderAdapter
import app.anim.SpacingItemDecoration
import com.briribex.android.velderex.databinding.TextArtBinding
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import app.ui.util.attachSnapHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import analytics2.EventBroadcaster
import talletor.BorderPercentObserver
import talletor.ColorEventObserver
import talletor.CustomStyleListObserver
import talletor.OpacityPercentObserver
import talletor.TalleTorStyleAdapter
import talletor.TalleTorStyleObserver
import talletor.TalleTorTabObserver
import talletor.TalleTorViewModel
import talletor.TalleTorViewModel.TextStyle

class TalleTorFragment : Fragment() {

    /**
     * Scoped to the nav_project_editor graph, so every screen in that graph shares this instance
     * and its text style.
     */
    private val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    val talleTorViewModel: TalleTorViewModel by viewModel()
    /**
     * Non-null only from onCreateView until the end of onDestroyView; every binding!! in this
     * class relies on that window.
     */
    var binding: TextArtBinding? = null

    // custom styles
    var textStyleAdapter : TalleTorStyleAdapter?= null

    // border
    val borderSelection = LinearSnapHelper()
    val borderAdapter = SliderAdapter(0.0, 1.0, 2)

    // opacity
    val opacitySelection = LinearSnapHelper()
    val opacityAdapter = SliderAdapter(0.0, 1.0, 2)


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val inflateView = inflater.inflate(R.layout.fragment_editor_text_art, container, false)
        // a missing view fails with its resource name, as a generated view binding does
        binding = TextArtBinding.bind(inflateView)
        return inflateView
    }

    /**
     * Clears adapters and snap helpers while the binding is still set, then calls super, and only
     * then nulls the binding; nulling it first would make binding!! throw. textStyleAdapter is
     * dropped too, so the next onViewCreated builds a new one.
     */
    override fun onDestroyView() {
        binding!!.apply {
            editorTalletorCustomRv.adapter = null

            editorTalletorRvBorder.adapter = null
            borderSelection.attachToRecyclerView(null)
            editorTalletorRvBorder.stopScroll()

            editorTalletorRvOpacity.adapter = null
            opacitySelection.attachToRecyclerView(null)
            editorTalletorRvOpacity.stopScroll()
        }
        textStyleAdapter = null

        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // MESSAGE color recycler view
            val laManager = LinearLayoutManager(editorTalletorRvColor.context, LinearLayoutManager.HORIZONTAL, false)
            editorTalletorRvColor.layoutManager = laManager
            val handler = object : ColorAdapter.OnColorSelectedListener {
                override fun onColorSelected(color: Int) {
                    // Routes the picked colour by the current tab: border, fill and text each set
                    // a different colour on the shared style. Under the opacity tab, or while
                    // alignment has no value, no branch matches and the pick is ignored.
                    when (talleTorViewModel.alignment.value) {
                        R.string.border -> {
                            EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Border_Color", null)
                            sharedViewModel.setTextStyle(bdColor = color)
                        }
                        R.string.fill -> {
                            EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Bg_Color", null)
                            sharedViewModel.setTextStyle(bgColor = color)
                        }
                        R.string.text -> {
                            EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Color", null)
                            sharedViewModel.setTextStyle(fgColor = color)
                        }
                    }
                }
            }
            editorTalletorRvColor.adapter = ColorAdapter(Config.colorHexes, handler)

            // MESSAGE border recycler view
            editorTalletorRvBorder.apply {
                layoutParams.width = Config.totalWidth
                // The snap helper reports each settled position to selectionListener, which tells
                // this list from the opacity list by identity.
                attachSnapHelper(borderSelection, selectionListener)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = borderAdapter
            }

            // MESSAGE opacity recycler view
            editorTalletorRvOpacity.apply {
                layoutParams.width = Config.totalWidth
                attachSnapHelper(opacitySelection, selectionListener)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = opacityAdapter
            }

            // MESSAGE custom recycler view
            editorTalletorCustomRv.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                // Index 0 of the adapter is this fixed item, so each custom style sits one place
                // after its index in customStyles.
                val defaultColor = arrayListOf(R.drawable.img_color_none_36dp)
                var adapter = textStyleAdapter
                // Reuses a kept adapter when there is one; since onDestroyView clears it, a new
                // view normally gets a fresh adapter.
                if (adapter == null) {
                    adapter = TalleTorStyleAdapter(defaultColor, object : TalleTorStyleAdapter.StyleSelectionListener {
                        override fun onItemLongClick(position: Int, view: View) {
                            SimplePopupWindow.showCustom(context, R.layout.view_popup_delete, R.dimen.popup_height_delete,
                                {
                                    talleTorViewModel.apply {
                                        EventBroadcaster.instance.dispatchEvent("MainTool_Delete_Text_Custom", null)
                                        // Deletes from a copy and passes that on instead of
                                        // editing customStyles in place; a long press at position
                                        // 3 removes customStyles[2].
                                        val styleList =
                                            customStyles.toMutableList().apply {
                                                removeAt(position - 1)
                                            }
                                        updateTextStylesJsonStr(styleList)
                                    }
                                },
                                view)
                        }

                        override fun onItemClick(position: Int) {
                            // Position 0 resets the shared style through setTextStyleDefaults; any
                            // other position applies only the saved style's three colours, leaving
                            // border width and opacity as they are.
                            if (0 == position) {
                                sharedViewModel.setTextStyleDefaults(0, 0, 0f, Color.WHITE, 1f)
                            } else {
                                talleTorViewModel.customStyles[position - 1].let { st ->
                                    sharedViewModel.setTextStyle(bgColor = st.bgColor, bdColor = st.borderColor, fgColor = st.fgColor)
                                }
                            }
                        }
                    })

                    textStyleAdapter = adapter
                }

                // Inside apply the local named adapter shadows RecyclerView.adapter, so the setter
                // is called by name.
                setAdapter(adapter)

                // MESSAGE custom spacing
                val spacing = resources.getDimensionPixelSize(R.dimen.xxl_space)
                // Added on each onViewCreated, but the inflated view is new each time, so
                // decorations do not pile up on one list.
                addItemDecoration(SpacingItemDecoration(0, spacing))
            }

            // MESSAGE tab listeners
            editorTalletorTvText.setOnClickListener { talleTorViewModel.setAlignment(R.string.text) }
            editorTalletorTvBorder.setOnClickListener { talleTorViewModel.setAlignment(R.string.border) }
            editorTalletorTvFill.setOnClickListener { talleTorViewModel.setAlignment(R.string.fill) }
            editorTalletorTvOpacity.setOnClickListener { talleTorViewModel.setAlignment(R.string.opacity) }

            // MESSAGE save custom
            editorTalletorCustomIvAdd.setOnClickListener {
                talleTorViewModel.also { vm ->
                    val bgColor = vm.bgColor
                    val bdColor = vm.borderColor
                    // The third field of a saved style is the text colour, which
                    // TalleTorStyleObserver keeps in selectedIndex.
                    val bdWidth = vm.selectedIndex

                    // contains compares with equals, so a style matching a saved one posts
                    // ColorExists, which ColorEventObserver receives, and nothing is saved.
                    if (vm.customStyles.contains(TextStyle(bgColor, bdColor, bdWidth))) {
                        vm.events.post(TalleTorViewModel.TalleTorEvent.ColorExists)
                        return@setOnClickListener
                    }

                    EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Custom", null)

                    // Appends to a copy, so the newest style ends up last in the list passed on.
                    val styleList =
                        vm.customStyles.toMutableList().apply {
                            add(TextStyle(bgColor, bdColor, bdWidth))
                        }
                    vm.updateTextStylesJsonStr(styleList)
                }
            }
        }

        // MESSAGE observe shared view mode's text live data
        sharedViewModel.textLiveData.observe(viewLifecycleOwner, TalleTorStyleObserver(this))
        // border percent
        talleTorViewModel.borderWidthData.observe(viewLifecycleOwner, BorderPercentObserver(this))
        // opacity percent
        talleTorViewModel.opacityData.observe(viewLifecycleOwner, OpacityPercentObserver(this))
        // tab layout switch
        talleTorViewModel.alignment.observe(viewLifecycleOwner, TalleTorTabObserver(this))

        // custom styles
        talleTorViewModel.customStylesFlow.asLiveData().observe(viewLifecycleOwner, CustomStyleListObserver(this))
        talleTorViewModel.events.liveData.observe(viewLifecycleOwner, ColorEventObserver(this))
    }


    /**
     * Property initialisers run at construction, so this listener exists before onViewCreated
     * hands it to attachSnapHelper, even though it is declared below.
     */
    private val selectionListener = object : ScrollPageListener.PageChangeListener {
        override fun onPageSelected(position: Int, view: RecyclerView, isManual: Boolean) {
            when (view) {
                // binding!! relies on pages being reported only while the view exists;
                // onDestroyView detaches both snap helpers before nulling the binding.
                binding!!.editorTalletorRvBorder -> {
                    val borderRadiusPercent = borderAdapter.positionToValue(position)
                    talleTorViewModel.borderWidth = borderAdapter.positionToValue(position)
                    talleTorViewModel.borderWidthData.value = talleTorViewModel.borderWidth
                    // View-model state follows every settled position, but only when isManual is
                    // true does the shared style change and an analytics event go out.
                    if (isManual) {
                        EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Border", null)
                        sharedViewModel.setTextStyle(bdWidth = borderRadiusPercent)
                    }
                }

                binding!!.editorTalletorRvOpacity -> {
                    val opacityPercent = opacityAdapter.positionToValue(position)
                    talleTorViewModel.opacity = opacityPercent
                    talleTorViewModel.opacityData.value = opacityPercent

                    // Same split as the border branch: opacity and opacityData always track the
                    // position, the shared style only on manual selection.
                    if (isManual) {
                        EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Opacity", null)
                        sharedViewModel.setTextStyle(opacity = opacityPercent)
                    }
                }
            }

        }

    }


    companion object {
        const val DEFAULT_VALUE = 0

    }

}
