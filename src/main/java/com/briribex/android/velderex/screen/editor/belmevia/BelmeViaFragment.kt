/*
 * Lists cloud files full screen so the user can browse folders and download one to import. The
 * view model's folderStack tracks how deep the user has gone: opening a directory pushes it, the
 * toolbar arrow pops it, and each change refetches the current folder. Four LiveData observers are
 * each handed this fragment and are bound to the view lifecycle.
 */
package com.briribex.android.velderex.screen.editor.belmevia

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import belmevia.CloudFileAdapter
import belmevia.FileListObserver
import belmevia.ImportFileObserver
import belmevia.ImportProgressObserver
import belmevia.ImportStateObserver
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.android.velderex.databinding.FragmentCloudImportBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 雲端檔案匯入 Fragment (Full Screen)
 * 使用 BaseFullScreenDialogFragment 實現全螢幕對話框
 */
class BelmeViaFragment : BaseFullScreenDialogFragment() {

    internal val viewModel by viewModel<BelmeViaViewModel>()
    
    internal var binding: FragmentCloudImportBinding? = null
    
    /**
     * Unlike binding, this is not cleared in onDestroyView, so a recreated view reuses the same
     * adapter and its items.
     */
    internal var adapter: CloudFileAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 指定對話框動畫
        return super.onCreateDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FragmentCloudImportBinding.inflate(LayoutInflater.from(context)).also {
            binding = it
        }
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; binding is non-null only between onCreateView and
        // onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 1. 初始化 Toolbar
        binding!!.run {
            belmeViaToolbar.run {
                setNavigationIcon(R.drawable.ic_nav_back)
                setNavigationOnClickListener {
                    // Inside a subfolder the arrow goes up one level. At the root it sets
                    // keySelectFilePath to null on the previous back stack entry's saved state, so
                    // that screen sees no selection, and then leaves.
                    if (viewModel.folderStack.isNotEmpty()) {
                        viewModel.folderStack.pop()
                        viewModel.fetchCurrentFolder(false)
                    } else {
                        findNavController().previousBackStackEntry?.savedStateHandle?.set("keySelectFilePath", null)
                        findNavController().navigateUp()
                    }
                }
            }
        }

        // 2. 初始化 RecyclerView
        binding!!.belmeViaRv.run {
            layoutManager = LinearLayoutManager(context)
            // A directory is pushed onto folderStack before the fetch, so the fetch loads the
            // folder just opened; any other entry starts a download.
            adapter = this@BelmeViaFragment.adapter ?: CloudFileAdapter(mutableListOf()) { file, view ->
                if (file.isDirectory) {
                    viewModel.folderStack.push(file)
                    viewModel.fetchCurrentFolder(false)
                } else {
                    // 點擊檔案開始下載
                    viewModel.downloadFile(file)
                }
            }.also {
                this@BelmeViaFragment.adapter = it
            }
        }

        // 3. 下拉重新整理設置
        binding!!.belmeViaSwipeRefresh.run {
            setOnRefreshListener {
                // forceRefresh true marks a pull-to-refresh; folder navigation fetches pass false.
                viewModel.fetchCurrentFolder(forceRefresh = true)
            }
        }

        // 4. 處理系統返回鍵
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // While the loading view is visible, the callback stays enabled and does nothing, so
            // system back is swallowed during loading. This callback never pops folderStack.
            if (binding!!.belmeViaLoadingView.visibility != View.VISIBLE) {
                // 暫停攔截，讓返回交由系統處理，避免再次進入此 callback
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
            }
        }

        // 5. 觀察 ViewModel 資料
        viewModel.currentFolderLive.observe(viewLifecycleOwner, ImportFileObserver(this))
        viewModel.items.observe(viewLifecycleOwner, FileListObserver(this))
        viewModel.downloadProgress.observe(viewLifecycleOwner, ImportProgressObserver(this))
        viewModel.eventManager.events.observe(viewLifecycleOwner, ImportStateObserver(this))
    }
}
