/*
 * Builds a font picker with one horizontal, snapping row of fonts per family in Config.fonts,
 * appended to the binding's scroll container. Picking a font logs an event, then sets the font on
 * the project view model's editing text, remeasures it and republishes it through textLiveData.
 * After its first layout, each row scrolls to and centers position 1. The binding exists only
 * between onCreateView and onDestroyView, and both LiveData observers are tied to the view
 * lifecycle.
 */
package com.briribex.android.velderex.screen.editor.text

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import analytics2.EventBroadcaster
import com.briribex.android.velderex.databinding.EditorTextFontBinding
import talletor.FontListAdapter
import talletor.FontSelectionObserver
import talletor.ScrollToPositionRunnable2
import talletor.TextFontObserver
import talletor.TextFontViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TextFontFragment : Fragment() {

    // view model
    val projectViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    /**
     * Both this and projectViewModel are scoped to the nav_project_editor graph, so every screen
     * in that graph shares the same instances.
     */
    val textEditorViewModel: TextEditorSharedViewModel by navGraphViewModels(R.id.nav_project_editor)
    /**
     * Resolved through Koin and scoped to this fragment alone.
     */
    val fontViewModel: TextFontViewModel by viewModel()

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! in onViewCreated relies
     * on that call order.
     */
    var binding: EditorTextFontBinding? = null

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_editor_text_font, container, false)
        // A missing view fails with its resource name, as a generated binding does.
        binding = EditorTextFontBinding.bind(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One horizontal row per font family (its name); groupBy keeps families in order of first appearance.
        // An empty font list adds no rows.
        Config.fonts
            .groupBy { it.fontName }
            .values
            .forEach { fontGroup ->

                val dynamicRecyclerView = layoutInflater.inflate(R.layout.view_item_horizontal_rv, null)
                // The row is inflated with no parent, and the safe call below skips the row if
                // this id is not found.
                val recyclerView = dynamicRecyclerView.findViewById<RecyclerView>(R.id.item_horizontal_rv)

                recyclerView?.apply {
                    val snapHelper = LinearSnapHelper()

                    layoutManager = object : LinearLayoutManager(
                        context,
                        RecyclerView.HORIZONTAL,
                        false
                    ) {
                        // onLayoutCompleted runs after every layout pass, and without this flag
                        // each relayout would pull the row back to position 1.
                        var hasScrolled = false
                        override fun onLayoutCompleted(state: RecyclerView.State?) {
                            super.onLayoutCompleted(state)
                            if (hasScrolled) return
                            scrollAndCenterItem(recyclerView, snapHelper, 1)
                            hasScrolled = true
                        }
                    }

                    adapter = FontListAdapter(fontGroup, object : FontListAdapter.OnFontSelectedListener {
                        override fun onFontSelected(font: Font) {
                            val viewModel = projectViewModel
                            // The event is dispatched even when no text is being edited.
                            EventBroadcaster.instance.dispatchEvent("MainTool_Success_Text_Font", null)
                            val text = viewModel.editingText
                            if (text != null) {
                                text.font = font
                                // Bounds are measured only after the new font is set, and a null
                                // rect leaves the old width and height in place.
                                val rect = viewModel.measureTextBounds(text)
                                if (rect != null) {
                                    text.width = rect.width()
                                    text.height = rect.height()
                                }
                                // Reassigning the same object still notifies observers, including
                                // this fragment's TextFontObserver.
                                viewModel.textLiveData.value = text
                            }
                        }
                    })

                    snapHelper.attachToRecyclerView(this)
                    // Rows are appended in the same order as the families.
                    binding!!.editorFontScrollContainer.addView(dynamicRecyclerView)
                }
            }

        projectViewModel.textLiveData.observe(
            viewLifecycleOwner,
           TextFontObserver(this)
        )

        fontViewModel.selectedFontLiveData.observe(
            viewLifecycleOwner,
            FontSelectionObserver(this)
        )
    }

    private fun scrollAndCenterItem(recyclerView: RecyclerView, snapHelper: LinearSnapHelper, position: Int) {
        recyclerView.scrollToPosition(position)
        // The jump above comes first, and the posted runnable then gets the same position and snap
        // helper to run after the current pass.
        recyclerView.post(ScrollToPositionRunnable2(recyclerView, position, snapHelper))
    }

}
