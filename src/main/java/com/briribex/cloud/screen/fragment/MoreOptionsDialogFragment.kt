/*
 * Presents login options as a vertical list inside an AlertDialog, leaving out any options the
 * caller excludes. showExcludingOptions stores the excluded options by enum name in the arguments
 * bundle. The view model is built lazily from those names, turned back into FirebaseAuthLogin
 * values, and its availableOptions feed the adapter. A tap forwards the chosen option to the host
 * activity and then closes the dialog.
 */
package com.briribex.cloud.screen.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.cloud.model.FirebaseAuthLogin
import moreoptions.ui.ExcludedOptionsViewModel
import moreoptions.ui.MoreOptionsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * MoreOptionsDialogFragment provide more login options, which can be excluded from the params.
 */


class MoreOptionsDialogFragment : DialogFragment() {

    interface OptionSelectListener{
        fun onOptionSelected(opt: FirebaseAuthLogin)
    }

    /**
     * Names are parsed with valueOf, so a string that is not a FirebaseAuthLogin constant throws;
     * with no arguments or no array, the exclusion list is empty.
     */
    private val viewModel: ExcludedOptionsViewModel by viewModel {
        parametersOf(
            arguments?.getStringArray(KEY_EXCLUDED_OPTIONS)
                ?.map { opt -> FirebaseAuthLogin.valueOf(opt) } ?: emptyList<FirebaseAuthLogin>(),
        )
    }

    var listener : OptionSelectListener? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)

        val view = LayoutInflater.from(context).inflate(R.layout.fragment_dialogfragment_moreoptions, null)
        val optList = view.findViewById<RecyclerView>(R.id.rv_MoreOpt_list)
        optList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The click callback reports the option before dismissing, so the host receives it while
        // the dialog is still open.
        optList.adapter = MoreOptionsAdapter(viewModel.availableOptions, object : MoreOptionsAdapter.OnOptionClickListener{
            override fun onOptionClick(opt: FirebaseAuthLogin) {
                listener?.onOptionSelected(opt)
                dismiss()
            }

        })

        return AlertDialog.Builder(activity).setView(view).create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host context must implement OptionSelectListener; otherwise attaching fails with
        // ClassCastException.
        listener = context as OptionSelectListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun showExcludingOptions(manager: FragmentManager, excludeOpts: List<FirebaseAuthLogin>) {
            MoreOptionsDialogFragment().apply {
                arguments =  Bundle().apply {
                    // Options are stored by name so the view model can rebuild them with valueOf;
                    // for example, excluding two options stores a two-element string array.
                    val options = excludeOpts.map { opt -> opt.name }.toTypedArray()
                    putStringArray(KEY_EXCLUDED_OPTIONS, options)
                }

                show(manager, DIALOG_TAG)
            }
        }
    }
}

private const val KEY_EXCLUDED_OPTIONS = "excludeOptKey"
private const val DIALOG_TAG = "loginMoreOptionsDialogTAG"
