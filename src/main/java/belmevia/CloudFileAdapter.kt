/*
 * Shows section title rows and remote file rows in one RecyclerView list. An item with a null
 * remoteFileInfo is a title row and any other item is a file row, and that choice also picks the
 * layout. Binding sets the title text and a folder, image or video icon, and stores the row's
 * position in the view tag. The shared click listener reads that tag back to find the item. The
 * items list may be swapped from outside, and the caller must then notify the adapter.
 */
package belmevia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.cloudservice.RemoteFileInfo
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaViewModel
import com.briribex.android.velderex.utils.FileUtils
import com.briribex.util.ViewUtils.setThrottledOnClickListener

class CloudFileAdapter(
  var items: MutableList<BelmeViaViewModel.FileItem>, // 列表資料
  private val listener: FileClickListener? // 點選監聽器
) : RecyclerView.Adapter<CloudFileAdapter.FileViewHolder>() {

  /** Item 的 Click Listener */
  private val itemClickListener = View.OnClickListener { v ->
    val position = v.tag as Int
    // Title rows have no remoteFileInfo, so clicking them never reaches the listener.
    items[position].remoteFileInfo?.let { file ->
      listener?.onFileClick(file, v)
    }
  }

  override fun getItemCount() = items.size

  override fun getItemViewType(position: Int) =
      if (items[position].remoteFileInfo == null) STYLE_TITLE else STYLE_FILE

  override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
    items[position].also { item ->
      // 更新 Title
      holder.title?.text = item.title
      // 更新 Icon
      item.remoteFileInfo.let { info ->
        holder.nextIcon?.isVisible = info?.isDirectory == true
        // The directory case is checked first, so a folder always shows the folder icon even if
        // its name looks like an image or video. Any file that matches neither type gets its
        // thumbnail cleared.
        when {
          // 資料夾
          info?.isDirectory == true ->
            holder.thumb?.setImageResource(R.drawable.ic_folder)
          // 圖片
          FileUtils.isImageFile(info?.fileName, true) ->
            holder.thumb?.setImageResource(R.drawable.ic_file_img)
          // 影片
          FileUtils.isVideoFile(info?.fileName) ->
            holder.thumb?.setImageResource(R.drawable.ic_file_video)
          else ->
            holder.thumb?.setImageDrawable(null)
        }
      }

      // ClickListener
      holder.view.apply {
        // The tag is reset on every bind, so a recycled view reports its current position and not
        // the one it was first bound to.
        tag = position
        setThrottledOnClickListener(onClickListener = itemClickListener)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
    val layoutId = when (viewType) {
      STYLE_TITLE -> R.layout.view_item_cloud_import_section
      STYLE_FILE -> R.layout.view_item_cloud_import_row
      else -> 0
    }
    val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    return FileViewHolder(itemView)
  }

  /** viewType: 標題 Cell 與檔案 Cell */
  companion object {
    const val STYLE_TITLE = 0
    const val STYLE_FILE = 1
  }

  /** FileViewHolder 資料 Holder */
  class FileViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * findViewById returns null when the inflated layout lacks that id, so every use of these
     * views goes through a safe call.
     */
    val title: TextView? = view.findViewById(R.id.item_cloud_import_tv_title)
    val thumb: ImageView? = view.findViewById(R.id.item_cloud_import_iv_thumb)
    val nextIcon: ImageView? = view.findViewById(R.id.item_cloud_import_iv_next)
  }

  /** 檔案點選監聽器 */
  fun interface FileClickListener {
    // click file item
    fun onFileClick(fileInfo: RemoteFileInfo, view: View)
  }
}
