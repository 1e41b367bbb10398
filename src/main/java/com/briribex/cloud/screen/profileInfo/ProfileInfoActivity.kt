/*
 * Lets the user edit a cloud profile's display name and avatar, and leaves the post-save step to
 * subclasses through onSaveSucceeded. onCreate inflates the screen, wires external listener
 * classes to each view and subscribes to three ViewModel streams: default icon URLs, the current
 * avatar URL and save-state events. An image from the gallery or camera comes back through
 * onActivityResult. Its URI goes into the ViewModel, and cacheAvatar decodes it with Glide, writes
 * a JPEG into the external cache and hands that file to the ViewModel. The companion helpers take
 * the activity as a parameter so the listener classes can drive the keyboard, avatar loading and
 * the bottom sheet.
 */
package com.briribex.cloud.screen.profileInfo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.KdanCloudBaseActivity
import com.briribex.cloud.screen.model.KdanCloudUser

import io.reactivex.plugins.RxJavaPlugins

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ui.decoration.SpacingItemDecoration
import profile.ui.CameraClickListener
import profile.ui.ClearTextTouchListener
import profile.ui.FinishActivityClickListener
import profile.ui.FocusLostListener
import profile.ui.IconPickerClickListener
import profile.ui.IconPickerToggleListener
import profile.ui.IconSelectListener
import profile.ui.NameTextWatcher
import profile.ui.ProfileIconAdapter
import profile.ui.RecyclerClickListener
import profile.ui.SaveProfileClickListener
import profile.ui.StackTraceConsumer
import profile.ui.UploadPhotoClickListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@SuppressLint("InflateParams")
abstract class ProfileInfoActivity : KdanCloudBaseActivity() {
    /**
     * This is a constant true, so the camera permission request and the take-photo button are
     * always active.
     */
    private val hasCamera: Boolean = true

    private val currentUserLazy = inject<KdanCloudUser>()

    private val btn_profileInfo_editProfileAvatar by lazy { findViewById<View>(R.id.btn_profileInfo_editProfileAvatar) }
    private val et_profileInfo_displayName by lazy { findViewById<TextInputEditText>(R.id.et_profileInfo_displayName) }
    private val btn_profileInfo_back by lazy { findViewById<View>(R.id.btn_profileInfo_back) }
    private val rv_profileInfo_defaultIcon by lazy { findViewById<RecyclerView>(R.id.rv_profileInfo_defaultIcon) }
    private val btn_profileInfo_save by lazy { findViewById<Button>(R.id.btn_profileInfo_save) }
    private val iv_profileInfo_userAvatar by lazy { findViewById<ImageView>(R.id.iv_profileInfo_userAvatar) }

    /**
     * Inflated with no parent because the dialog adopts it in onCreate; that is the InflateParams
     * warning suppressed on the class.
     */
    private val bottomSheetViewLazy = lazy {
        val view = LayoutInflater.from(this).inflate(R.layout.view_popupwnidow_editprofilepicture, null).apply {
            findViewById<View>(R.id.btn_sheet_takePhoto).visibility = if (hasCamera) View.VISIBLE else View.GONE
        }
        view
    }
    val bottomSheetView: View get() = bottomSheetViewLazy.value

    private val bottomSheetDialogLazy = lazy {
        BottomSheetDialog(this@ProfileInfoActivity)
    }
    val bottomSheetDialog: BottomSheetDialog get() = bottomSheetDialogLazy.value

    /**
     * The spinner is created on first avatar load and started at once; it keeps animating until
     * onDestroy stops it.
     */
    private val progressDrawableLazy = lazy {
            CircularProgressDrawable(this).apply {
                setStrokeWidth(5.0f)
                setCenterRadius(30.0f)
                setColorSchemeColors(ContextCompat.getColor(this@ProfileInfoActivity, R.color.colorGreenLake))
                start()
            }
        }

    /**
     * 預設大頭貼列表，由 ViewModel 取得後更新。
     */
    private val defaultIcons = mutableListOf<String>()

    /**
     * Built in onCreate over defaultIcons, so it must not be touched before onCreate runs.
     */
    private lateinit var rvAdapterProfileInfoDefaultIcons: ProfileIconAdapter

    private val viewModelLazy = viewModel<ProfileInfoViewModel>()
    val viewModel: ProfileInfoViewModel get() = viewModelLazy.value

    /**
     * Written by code outside this file before the camera opens; if it is still null when the
     * camera result arrives, the name is empty and nothing is stored.
     */
    var cameraImageUri: Uri? = null
    var avatarFileName: String = ""
    var cachedAvatarFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kdancloud_profileinfo)
        // Attaching the view here gives it the parent that showBottomSheet later needs to find its
        // BottomSheetBehavior.
        bottomSheetDialog.setContentView(bottomSheetView)
        
        // This replaces RxJava's process-wide error handler, so it affects every stream in the
        // app, not just this screen.
        RxJavaPlugins.setErrorHandler(StackTraceConsumer)
        if (hasCamera) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 32770)
        }

        //使用者點大頭貼後選擇照相或上傳照片.
        btn_profileInfo_editProfileAvatar.setOnClickListener(IconPickerClickListener(this))

        et_profileInfo_displayName.run {
            setOnFocusChangeListener(FocusLostListener(this@ProfileInfoActivity))
            // The watcher is registered before the name is appended further down, so it also fires
            // for that initial text.
            addTextChangedListener(NameTextWatcher(et_profileInfo_displayName, this@ProfileInfoActivity))
            setOnTouchListener(ClearTextTouchListener(et_profileInfo_displayName))
        }

        btn_profileInfo_back.setOnClickListener(FinishActivityClickListener(this@ProfileInfoActivity))

        val defaultIconRvManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvAdapterProfileInfoDefaultIcons = ProfileIconAdapter(defaultIcons, applicationContext)
        rv_profileInfo_defaultIcon.adapter = rvAdapterProfileInfoDefaultIcons
        rv_profileInfo_defaultIcon.layoutManager = defaultIconRvManager
        rv_profileInfo_defaultIcon.addItemDecoration(SpacingItemDecoration(10, 0))

        with(btn_profileInfo_save) {
            setOnClickListener(SaveProfileClickListener(this@ProfileInfoActivity))
        }

        val data = currentUserLazy.value.getMemberPrivateInfoData()?.data
        // The profile's display name wins, then the account name, then empty text; e.g. a null
        // profileData with name "Amy" shows "Amy".
        et_profileInfo_displayName.append(data?.profileData?.displayName ?: data?.name ?: "")

        iv_profileInfo_userAvatar.setOnClickListener(IconPickerToggleListener(this@ProfileInfoActivity))

        val recyclerClickListener = RecyclerClickListener(this,
            rv_profileInfo_defaultIcon,
            IconSelectListener(this))
        rv_profileInfo_defaultIcon.addOnItemTouchListener(recyclerClickListener)
        with(bottomSheetView) {
            val cameraClickListener = CameraClickListener(this@ProfileInfoActivity)
            val uploadPhotoClickListener = UploadPhotoClickListener(this@ProfileInfoActivity)
            findViewById<Button>(R.id.btn_sheet_takePhoto).run { setOnClickListener(cameraClickListener) }
            findViewById<Button>(R.id.btn_sheet_uploadPhoto).run { setOnClickListener(uploadPhotoClickListener) }
        }

      
        //取得全部預設大頭貼
        viewModel.defaultIconUrls.observe(this) { iconList ->
            if (iconList != null) {
                // The list is refilled in place because the adapter holds this same instance;
                // assigning a new list would leave the adapter showing stale data.
                with(defaultIcons) {
                    clear()
                    addAll(iconList)
                }
                rvAdapterProfileInfoDefaultIcons.notifyDataSetChanged()
            }
        }

        //取得使用者大頭貼網址
        viewModel.avatarUrl.observe(this) { avatarUrl ->
            if (avatarUrl != null) {
                loadAvatar(this, avatarUrl)
            }
        }

        viewModel.saveStateEvent.state.observe(this) { saveState ->
            if (saveState != null) {
                // SaveInProgress shows the loading dialog and SaveLoading hides it; both success
                // and failure show a toast, and only failure closes the screen here.
                when (saveState) {
                    is ProfileInfoViewModel.SaveState.SaveInProgress -> showLoadingDialog()
                    is ProfileInfoViewModel.SaveState.SaveLoading -> hideLoadingDialog()
                    is ProfileInfoViewModel.SaveState.SaveSuccess -> {
                        Toast.makeText(
                            this@ProfileInfoActivity,
                            getString(R.string.kdan_cloud_module_profile_save_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        onSaveSucceeded()
                    }
                    is ProfileInfoViewModel.SaveState.SaveFailure -> {
                        Toast.makeText(
                            this@ProfileInfoActivity,
                            getString(R.string.kdan_cloud_module_profileinfo_save_fail),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
                // The event is marked consumed after it is handled, so it is not acted on a second
                // time.
                viewModel.saveStateEvent.consume(saveState)
            }
        }
    }

    override fun onDestroy() {
        // The avatar spinner repeats until stopped; it stops with the screen.
        if (progressDrawableLazy.isInitialized()) progressDrawableLazy.value.stop()
        super.onDestroy()
    }

    abstract fun onSaveSucceeded()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 使用者選取照片後的處理
        if (requestCode == 32774 && resultCode == RESULT_OK) {
            if (data == null) return
            // The index is reset to -1 whenever a custom image arrives, before the URI is stored.
            viewModel.selectedIconIndex = -1
            data.data?.run {
                avatarFileName = getFileName(this)
                // The check is a case-insensitive suffix test on the display name: "IMG.JPEG"
                // passes, while "scan.heic" only shows a toast and stores nothing.
                if (avatarFileName.endsWith(".jpg", ignoreCase = true) || avatarFileName.endsWith(".jpeg", ignoreCase = true) || avatarFileName.endsWith(".png", ignoreCase = true)) {
                    viewModel.selectedAvatarUri.value = this.toString()
                    cacheAvatar(this.toString())
                } else {
                    Toast.makeText(this@ProfileInfoActivity, getString(R.string.kdan_cloud_module_profile_invalid_custom_pic_format), Toast.LENGTH_SHORT).show()
                }
            }
        // 使用者照相後的處理
        } else if (requestCode == 32775 && resultCode == RESULT_OK) {
            // Camera results skip the extension check and use the camera URI directly.
            avatarFileName = getFileName(cameraImageUri)
            viewModel.selectedIconIndex = -1
            cameraImageUri?.let { viewModel.selectedAvatarUri.value = it.toString() }
            cameraImageUri?.let { cacheAvatar(it.toString()) }
        }
    }

    @SuppressLint("Recycle")
    fun getFileName(uri: Uri?): String {
        if (uri != null) {
            val projection = arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME)
            contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                val fileNameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                if (cursor.moveToFirst()) {
                    return cursor.getString(fileNameIndex)
                }
                return uri.path.orEmpty()
            }

        }
        return ""
    }

    /**
     * Glide centre-crops the image to 640×640. The bitmap is always shown, but the JPEG file is
     * only written when avatarFileName resolves inside the cache directory.
     */
    fun cacheAvatar(uri: String) {
            Glide.with(this)
                .asBitmap()
                .load(uri)
                .apply(RequestOptions().centerCrop())
                .into(object : CustomTarget<Bitmap>(640, 640) {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val avatarCacheFile = if (avatarFileName.isNotEmpty()) resolveAvatarCacheFile(avatarFileName) else null
                        if (avatarCacheFile != null) {
                            cachedAvatarFile = avatarCacheFile
                            // The parent directory is created only when the file does not exist
                            // yet; a failed write is printed and leaves viewModel.avatarFile
                            // unchanged.
                            if (cachedAvatarFile?.exists() == false && cachedAvatarFile?.parent != null) {
                                File(cachedAvatarFile?.parent.toString()).mkdirs()
                            }
                            try {
                                FileOutputStream(cachedAvatarFile).use {
                                    // Quality 100 is used whatever the source format, so PNG picks
                                    // are also saved as JPEG bytes under their original name.
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, it)
                                    it.flush()
                                    it.close()
                                    // The ViewModel gets the file only after compress and flush
                                    // succeed inside the stream.
                                    viewModel.avatarFile = cachedAvatarFile
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        iv_profileInfo_userAvatar.setImageBitmap(resource)
                    }
                })
    }

    /**
     * Both paths are canonicalised and the target must start with the cache path plus a separator.
     * With base /c, "a.jpg" gives /c/a.jpg and is accepted; "../x.jpg" gives /x.jpg and returns
     * null. The added separator also rejects a sibling such as /c2/a.jpg. If externalCacheDir is
     * null, both paths resolve against the working directory.
     */
    private fun resolveAvatarCacheFile(name: String): File? = try {
        val base = (externalCacheDir ?: File("")).canonicalFile
        val target = File(externalCacheDir, name).canonicalFile
        val prefix = base.path.trimEnd(File.separatorChar) + File.separator
        if (target.path.startsWith(prefix)) target else null
    } catch (e: IOException) {
        null
    }

    companion object {
        @JvmStatic
        fun hideKeyboard(activity: ProfileInfoActivity, view: View) {
            // The view's window token tells the input method which window's keyboard to close.
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        @JvmStatic
        fun loadAvatar(activity: ProfileInfoActivity, avatarUrl: String) {
            with(activity) {
                // The login manager's last update time is the cache signature, so Glide refetches
                // the same URL once that time changes.
                val avatarUpdateTime = viewModel.kdanCloudUser.loginManager.lastUpdateTime
                val progressDrawable = progressDrawableLazy.value
                Glide.with(this)
                    .load(avatarUrl)
                    .signature(ObjectKey(avatarUpdateTime))
                    .circleCrop()
                    .placeholder(progressDrawable)
                    .into(iv_profileInfo_userAvatar)
            }
        }
        @JvmStatic
        fun showBottomSheet(activity: ProfileInfoActivity) {
            with(activity) {
                bottomSheetDialog.run {
                    // The behaviour is taken from the parent that setContentView gave the sheet in
                    // onCreate; forcing it expanded with a zero peek height makes it open fully.
                    BottomSheetBehavior.from(bottomSheetView.parent as View).run {
                        state = BottomSheetBehavior.STATE_EXPANDED
                        peekHeight = 0
                    }
                    show()
                }
            }
        }
    }
}
