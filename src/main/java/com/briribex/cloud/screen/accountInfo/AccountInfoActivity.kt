/*
 * Base account screen: subclasses supply the user's email, the product filter and the action and
 * navigation hooks, while this class wires the layout's buttons to listener objects and renders
 * whatever the injected AccountInfoViewModel publishes. setContentView has to run before anything
 * else in onCreate, because every view here is looked up by id each time it is needed instead of
 * being cached. Data flows one way: the view model's products, accountInfo, userInfo and credits
 * LiveData drive the product list, profile header, storage bar and credit counter.
 * events.singleEvent drives the loading dialog, toasts, finishing and login navigation. The email
 * dialog feeds a typed address back through onEmailInput into fetchSubscription.
 */
package com.briribex.cloud.screen.accountInfo

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.briribex.android.velderex.R
import com.briribex.cloud.KdanProductGroup
import com.briribex.cloud.screen.KdanCloudBaseActivity
import com.briribex.cloud.screen.fragment.InputDialogFragment
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity
import accountinfo.ui.AccountInfoViewModel
import accountinfo.ui.AccountInfoViewModel.AccountInfoEvent
import accountinfo.ui.BackClickListener
import accountinfo.ui.StartActivityClickListener
import accountinfo.ui.StartActivityClickListenerTwo
import accountinfo.ui.StartActivityClickListenerThree
import accountinfo.ui.RefreshClickListener
import accountinfo.ui.HintDialogClickListener
import accountinfo.ui.ActionClickListener
import accountinfo.ui.SecondaryActionClickListener
import accountinfo.ui.TermsOfServiceClickListener
import accountinfo.ui.PrivacyPolicyClickListener
import accountinfo.ui.ProductDetailsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.briribex.util.ConvertUtils
import java.text.DecimalFormat

@SuppressLint("InflateParams")
abstract class AccountInfoActivity : KdanCloudBaseActivity(), InputDialogFragment.OnInputListener {

    /**
     * Read once in onCreate and placed into the empty-subscription description text.
     */
    abstract val email: String
    abstract val profileInfoClass: Class<out ProfileInfoActivity>
    abstract fun onPrimaryAction()
    abstract fun onSecondaryAction(userEmail: String)
    abstract fun onTertiaryAction()
    abstract fun onTextAction(email: String)
    abstract fun onAdditionalAction()

    /**
     * Resolved through Koin on first access, and every observer below is bound to this activity's
     * lifecycle.
     */
    val viewModel by viewModel<AccountInfoViewModel>()
    /**
     * Built lazily with the application context, so it is first created when onCreate attaches it
     * to the RecyclerView.
     */
    private val adapter by lazy { ProductDetailsAdapter(applicationContext) }
    private val layoutManager by lazy { CustomLayoutManager(applicationContext) }

    /**
     * Gates both the list contents and the empty-state switch in the products observer, so a
     * rejected group is neither named nor shown.
     */
    abstract fun isProductDisplayable(productGroup: KdanProductGroup): Boolean

    /**
     * InputDialogFragment.OnInputListener callback, where blank input is dropped so no
     * subscription request is made with an empty email.
     */
    override fun onEmailInput(email: String) {
        if (email.isNotEmpty()) {
            viewModel.fetchSubscription(email)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kdancloud_accountinfo)

        // These are placeholders until the observers deliver data: credits animate from 0 to 0,
        // and storage of 1 of 1 byte gives 1 / 1 * 100 = 100% on both the label and the bar.
        animateCreditBalance(0.0)
        updateStorageUsage(1, 1)

        // 設定 RV 的相關邏輯
        findViewById<RecyclerView>(R.id.rv_accountInfo_product).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_accountInfo_product).layoutManager = layoutManager
        // Paired with CustomLayoutManager, this hands every scroll gesture to the parent instead
        // of the list.
        findViewById<RecyclerView>(R.id.rv_accountInfo_product).isNestedScrollingEnabled = false

        // 設定 Button 的相關邏輯
        findViewById<ImageView>(R.id.btn_accountInfo_back)
            .setOnClickListener(BackClickListener(this))
        findViewById<ImageView>(R.id.btn_accountInfo_edit)
            .setOnClickListener(StartActivityClickListener(this))
        findViewById<ImageView>(R.id.iv_accountInfo_userIcon)
            .setOnClickListener(StartActivityClickListenerTwo(this))
        findViewById<ImageView>(R.id.btn_accountInfo_edit)
            .setOnClickListener(StartActivityClickListenerThree(this))
        findViewById<Button>(R.id.btn_accountInfo_logout)
            .setOnClickListener(RefreshClickListener(this))
        findViewById<Button>(R.id.btn_accountInfo_accountHelp)
            .setOnClickListener(HintDialogClickListener(this))
        findViewById<Button>(R.id.btn_accountInfo_upgradeOption)
            .setOnClickListener(ActionClickListener(this))
        findViewById<Button>(R.id.btn_accountInfo_submitReport)
            .setOnClickListener(SecondaryActionClickListener(this))
        findViewById<Button>(R.id.btn_accountInfo_termsOfService)
            .setOnClickListener(TermsOfServiceClickListener(this))
        findViewById<Button>(R.id.btn_accountInfo_privacyPolicy)
            .setOnClickListener(PrivacyPolicyClickListener(this))

        // 初始化 view model
        viewModel.dataLoader.initialize()

        // 設定顯示 subscription 結果的 UI
        findViewById<TextView>(R.id.tv_accountInfo_subscriptionEmptyStateDescription).text =
            getString(R.string.kdan_cloud_module_account_info_no_subscription_description, email)

        viewModel.run {
            products.observe(this@AccountInfoActivity, {
                it?.let { productList ->
                    val productGroups = productList.toList()
                    // Display names are set only on items that pass the filter, and they are
                    // written into the item objects themselves, so the same objects held in
                    // productList carry them too.
                    productGroups.filter {
                        isProductDisplayable(it.kdanProductGroup)
                    }.onEach {
                        it.productDisplayName = when (it.kdanProductGroup) {
                            KdanProductGroup.KDAN_CLOUD_STORAGE -> "Kdan Cloud"
                            KdanProductGroup.D365 -> "Document 365"
                            KdanProductGroup.ALL_ACCESS_PACK -> "Creativity 365"
                            KdanProductGroup.SIGNHERE_PRO -> "Signhere Pro"
                            KdanProductGroup.WRITE_ON_VIDEO_PRO -> "Write-on Video Pro"
                            KdanProductGroup.AD_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE -> "Animation Desk Pro Android Permanent License"
                            KdanProductGroup.NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE -> "NoteLedge Pro Android Permanent License"
                            KdanProductGroup.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE -> "Write-on Video Pro Android Permanent License"
                        }
                    }.apply {
                        adapter.submitList(this@apply)
                    }
                    // 若無任何 product，則顯示空狀態的view
                    if (productGroups.none { isProductDisplayable(it.kdanProductGroup) }) {
                        findViewById<ConstraintLayout>(R.id.view_accountInfo_subscriptionEmptyState)
                            .visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_accountInfo_product)
                            .visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.view_accountInfo_subscriptionEmptyState)
                            .visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_accountInfo_product)
                            .visibility = View.VISIBLE
                    }
                }
            })
            accountInfo.observe(this@AccountInfoActivity, {
                it?.let {
                    findViewById<TextView>(R.id.tv_accountInfo_email).text = it.userEmail
                    findViewById<TextView>(R.id.tv_accountInfo_userName).text = it.userName
                    val imgUrl: String? = it.userIconUrl
                    val timeStamp: Long = it.lastUpdateMills
                    // A null or empty URL leaves the icon as it is and shows no spinner.
                    if (!imgUrl.isNullOrEmpty()) {
                        val strokeWidth = 5f
                        val roundRadius = 30f
                        val progressDrawable = CircularProgressDrawable(applicationContext).apply {
                            setStrokeWidth(strokeWidth)
                            centerRadius = roundRadius
                            setColorSchemeColors(ContextCompat.getColor(applicationContext, R.color.colorGreenLake))
                            start()
                        }
                        // The signature keys Glide's cache on lastUpdateMills, so a new timestamp
                        // reloads the same URL instead of serving the cached image, and the
                        // spinning drawable fills the view until then.
                        Glide.with(this@AccountInfoActivity)
                            .load(imgUrl)
                            .signature(ObjectKey(timeStamp))
                            .apply(RequestOptions().circleCrop())
                            .placeholder(progressDrawable)
                            .into(findViewById<ImageView>(R.id.iv_accountInfo_userIcon))
                    }
                }
            })
            userInfo.observe(this@AccountInfoActivity, {
                it?.let { userInfoData ->
                    val usedSpace = userInfoData.data.usedStorage
                    // A zero quota is swapped for 1 so the percentage division has a non-zero
                    // divisor, e.g. 0 used of 0 becomes 0 / 1 = 0%.
                    val fullSpace = if (userInfoData.data.fullStorage == 0L) 1L else userInfoData.data.fullStorage

                    updateStorageUsage(usedSpace, fullSpace)
                }
            })
            credits.observe(this@AccountInfoActivity,  {
                it?.let { creditBalance ->
                    animateCreditBalance(creditBalance)
                }
            })
            // Success, error and expired subscription all reopen the email dialog before toasting,
            // so the user can try another address right away.
            events.singleEvent.observe(this@AccountInfoActivity,  {
                it?.let { accountInfoEvent ->
                    when (accountInfoEvent) {
                        is AccountInfoEvent.LoadingEvent -> {
                            showLoadingDialog()
                        }
                        is AccountInfoEvent.LoadingFinishedEvent -> {
                            hideLoadingDialog()
                        }
                        is AccountInfoEvent.SuccessEvent -> {
                            InputDialogFragment().show(supportFragmentManager)
                            Toast.makeText(this@AccountInfoActivity, getString(R.string.email_link_send_success), Toast.LENGTH_SHORT).show()
                        }
                        is AccountInfoEvent.ErrorEvent -> {
                            InputDialogFragment().show(supportFragmentManager)
                            Toast.makeText(this@AccountInfoActivity, getString(R.string.error), Toast.LENGTH_SHORT).show()
                        }
                        is AccountInfoEvent.SubscriptionExpiredEvent -> {
                            InputDialogFragment().show(supportFragmentManager)
                            Toast.makeText(this@AccountInfoActivity, getString(R.string.kdan_cloud_module_accountInfo_change_email_error), Toast.LENGTH_SHORT).show()
                        }
                        is AccountInfoEvent.SignOutEvent -> {
                            // finish() does not stop this handler, so the event still reaches
                            // consume below.
                            finish()
                        }
                        is AccountInfoEvent.InitEvent -> navigateToLogin()
                    }
                    // Every event is handed to consume after its branch has run.
                    viewModel.events.consume(accountInfoEvent)
                }
            })
        }
    }

    /**
     * Reached only from InitEvent in the event observer.
     */
    abstract fun navigateToLogin()

    fun animateCreditBalance(creditBalance: Double) {
        // Each call starts again from 0, so every new credit value counts up from zero over 1.5
        // seconds.
        val animator = ValueAnimator.ofFloat(0f, creditBalance.toFloat())
        animator.addUpdateListener {
            // At most two decimals are kept and trailing zeros dropped: 12.50 shows as "12.5",
            // 3.456 as "3.46" and 7.0 as "7".
            val decimalFormat = DecimalFormat("###.##")
            val animatedValue: String = decimalFormat.format(it.animatedValue)
            findViewById<TextView>(R.id.tv_accountInfo_creditBalance).text = animatedValue
        }
        animator.duration = 1500
        animator.start()
    }

    @SuppressLint("SetTextI18n")
    fun updateStorageUsage(usedSpace: Long, fullSpace: Long) {
        val usedStorageString = ConvertUtils.byteToMemorySize(usedSpace)
        val totalStorageString = ConvertUtils.byteToMemorySize(fullSpace)
        val spaceUsed = this.getString(
            R.string.kdan_cloud_module_account_info_space_used_condition,
            usedStorageString,
            totalStorageString
        )
        findViewById<TextView>(R.id.tv_accountInfo_usedStorage).text = spaceUsed
        // The ratio is computed in float and then truncated: 250 of 1000 gives 0.25 * 100 = 25,
        // and 999 of 1000 gives 99.9, shown as 99.
        val usedPercentage = ((usedSpace.div(fullSpace.toFloat())).times(100)).toInt()
        // update the progress label with animation
        ValueAnimator.ofInt(0, usedPercentage).apply {
            addUpdateListener {
                // The value runs from 0 up to usedPercentage, so the label always restarts at 0%.
                val showProgress = it.animatedValue
                findViewById<TextView>(R.id.tv_accountInfo_percentOfUsedStorage).text =
                    "$showProgress%"
            }
            duration = 1500
            start()
        }
        // update the progress bar with animation
        ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.pb_accountInfo_percentOfUsedStorage),
            "progress",
            usedPercentage
        ).apply {
            // Given one value, ObjectAnimator reads the bar's current progress as its start, so
            // unlike the label the bar moves from where it is, for example from the 100%
            // placeholder down to the real figure.
            duration = 1500
            interpolator = FastOutSlowInInterpolator()
            start()
        }
    }

}
