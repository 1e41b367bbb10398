/*
 * Shows three buttons that set start, centre or end text alignment on the project editor's shared
 * view model, and attaches observers to the shared text and to this screen's own alignment data.
 * The clicks only write to the shared model, and the two observers, both tied to the view
 * lifecycle, react to the LiveData they watch.
 */
package com.briribex.android.velderex.screen.editor.text

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import talletor.AlignIconObserver
import talletor.TextAlignObserver
import talletor.TextAlignViewModel
import com.briribex.android.velderex.databinding.FragmentTextAlignmentBinding

class TextAlignmentFragment : Fragment() {

    /**
     * Koin scopes this model to this fragment, unlike the shared model below.
     */
    val textViewModel: TextAlignViewModel by viewModel()

    //This property is only valid between onCreateView and
    //onDestroyView.
    var binding: FragmentTextAlignmentBinding? = null

    /**
     * Scoped to the nav_project_editor graph, so the other fragments in that graph get the same
     * instance while the graph stays on the back stack.
     */
    private val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(
        R.id.nav_project_editor)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_editor_text_alignment, container, false)
        binding = FragmentTextAlignmentBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            textAlignIvLeft.setOnClickListener {
                // START and END are used instead of LEFT and RIGHT, so the sides swap in
                // right-to-left layouts.
                sharedViewModel.setTextAlignment(Gravity.START)
            }

            textAlignIvCenter.setOnClickListener {
                sharedViewModel.setTextAlignment(Gravity.CENTER)
            }

            textAlignIvRight.setOnClickListener {
                sharedViewModel.setTextAlignment(Gravity.END)
            }
        }

        sharedViewModel.apply {
            // Observing with viewLifecycleOwner removes these observers when the view is
            // destroyed, which is also when binding becomes null.
            textLiveData.observe(viewLifecycleOwner, TextAlignObserver(this@TextAlignmentFragment))
        }

        textViewModel.apply {
            alignmentData.observe(viewLifecycleOwner, AlignIconObserver(this@TextAlignmentFragment))
        }
    }
}
