/*
 * Shows the settings list and routes each row's action to an activity, a URL, a share chooser, a
 * mail app, a dialog or the help center. The binding is built by hand in onCreateView, used in
 * onViewCreated and cleared in onDestroyView, so it is only valid between those calls. Row taps
 * reach actionListener through SettingsItemRecyclerViewAdapter, which dispatches on
 * SettingsViewModel.Action. Five quick taps on the title followed by a long press open
 * DebugFragment, with recentTaps shared by the tap and long-press handlers.
 */
package com.briribex.android.velderex.screen.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventBroadcaster
import app.dialog.AccountInfoListener
import app.dialog.AppHelper
import app.dialog.SupportContactListener
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.account.WovAccountInfoActivity
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.databinding.FragmentSettingsBinding
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.viewModelScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.LinkedList
import kotlinx.coroutines.launch
import settingsui.ItemsObserver
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk

class SettingsFragment : Fragment() {

    private val viewModel: SettingsViewModel by viewModel()

    var binding: FragmentSettingsBinding? = null

    /**
     * Holds click times in milliseconds, oldest first; the title's click handler caps it at five
     * entries.
     */
    private val recentTaps = LinkedList<Long>()
    private val actionListener = object : SettingsItemRecyclerViewAdapter.ActionListener {
        override fun onTrackingSwitch() {
            val settingsViewModel = viewModel
            // Launched in viewModelScope, so the toggle can finish even if the view goes away
            // mid-call.
            settingsViewModel.viewModelScope.launch {
                settingsViewModel.switchTracking()
            }
        }

        override fun onAction(action: SettingsViewModel.Action?) {
            // Every action, including those that do not need a view, is ignored when the fragment
            // has no view, which is before onCreateView or after onDestroyView.
            val v = view ?: return
            when (action) {
                SettingsViewModel.Action.ACCOUNT -> {
                    startActivity(Intent(context, WovAccountInfoActivity::class.java))
                }
                SettingsViewModel.Action.FB -> {
                    AppHelper.openUrl(context, v, "https://www.facebook.com/groups/000000000000000", false)
                }
                SettingsViewModel.Action.TWITTER -> {
                    AppHelper.openUrl(context, v, "https://twitter.com/example_app?lang=en", false)
                }
                SettingsViewModel.Action.GO_KDAN -> {
                    AppHelper.openUrl(context, v, "https://www.app-maker.example/", false)
                }
                SettingsViewModel.Action.SHARE -> {
                    EventBroadcaster.instance.dispatchEvent("Settings_Btn_Share", null)
                    // putExtra returns the same Intent, so run yields the configured intent.
                    val intent = Intent(Intent.ACTION_SEND).run {
                        type = "text/plain"
                        putExtra(
                            Intent.EXTRA_TEXT,
                            context?.getString(R.string.share_app_with_friend_content)
                        )
                    }
                    // With no context, the share event is still dispatched but no chooser opens.
                    context?.run {
                        startActivity(Intent.createChooser(intent, getString(R.string.export_to)))
                    }
                }
                SettingsViewModel.Action.CONTACT -> {
                    val context = context
                    val email = context?.getString(R.string.report_email)
                    // The device model and OS release go into the subject; for example, model X on
                    // release 13 gives "X Android 13".
                    val device = Build.MODEL + " Android " + Build.VERSION.RELEASE
                    val subject = "Android Write-on Video ; Version 1.3.1 ; $device ; Report a bug"
                    val intent = Intent(Intent.ACTION_SENDTO)
                    // Recipient and subject are URI-encoded so that spaces and semicolons survive
                    // inside the mailto URI; the body is left empty.
                    intent.data = Uri.parse(
                        "mailto:" + Uri.encode(email) + "?subject=" + Uri.encode(subject) +
                            "&body=" + Uri.encode("")
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Without a context, the intent is built but never started.
                    if (context != null) {
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
                SettingsViewModel.Action.RATE -> {
                    EventBroadcaster.instance.dispatchEvent("Settings_User_RateUs", null)
                    AppHelper.showRateUsDialog(context, v)
                }
                SettingsViewModel.Action.GO_WO_PRO -> {
                    IapC365Fragment.show(childFragmentManager, "Settings_Banner")
                }
                SettingsViewModel.Action.PRIVACY_POLICY -> {
                    AppHelper.openUrl(context, v, "https://www.app-maker.example/privacy_policy", false)
                }
                SettingsViewModel.Action.KNOWLEDGE -> {
                    val context = context
                    val user = viewModel.user
                    // Signed-in users have their name and email set as an anonymous Zendesk
                    // identity before the help center opens; all other users get a dialog to sign
                    // in or continue as a guest.
                    if (user.hasUserInfo()) {
                        Zendesk.INSTANCE.setIdentity(
                            AnonymousIdentity.Builder()
                                .withNameIdentifier(user.userInfo?.name)
                                .withEmailIdentifier(user.userInfo?.email)
                                .build()
                        )
                        AppHelper.openHelpCenter(context)
                    } else {
                        context?.run {
                            AlertDialog.Builder(this).run {
                                setMessage(R.string.zendesk_sign_in_notify_message)
                                setNegativeButton(
                                    R.string.zendesk_continue_as_guest,
                                    SupportContactListener(this@run.context)
                                )
                                    .setPositiveButton(
                                        R.string.zendesk_sign_in,
                                        AccountInfoListener(this@run.context)
                                    )
                                    .create()
                            }.show()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against container without attaching, so layout params come from the parent
        // while the fragment manager adds the view itself.
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.settings_rv
        val recyclerView = ViewBindings.findChildViewById(view, R.id.settings_rv) as RecyclerView?
        if (recyclerView != null) {
            // missingId moves forward after each found view, so the exception names the first one
            // that is missing.
            missingId = R.id.settings_toolbar
            val toolbar = ViewBindings.findChildViewById(view, R.id.settings_toolbar) as Toolbar?
            if (toolbar != null) {
                missingId = R.id.settings_tv_title
                val titleView = ViewBindings.findChildViewById(view, R.id.settings_tv_title) as TextView?
                if (titleView != null) {
                    val root = view as ConstraintLayout
                    binding = FragmentSettingsBinding(root, recyclerView, toolbar, titleView)
                    return root
                }
            }
        }
        // Reached only when one of the three lookups failed.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the binding stops it from holding views after the view is gone; onViewCreated's
        // !! relies on the next onCreateView setting it again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            settingsRv.apply {
                layoutManager = LinearLayoutManager(context)
                // The adapter gets viewModel.items as it is now, while itemsLiveData is observed
                // separately at the end of this method.
                adapter = SettingsItemRecyclerViewAdapter(
                    viewModel.items,
                    actionListener
                )
            }
            settingsToolbar.apply {
                setNavigationIcon(R.drawable.ic_nav_back)
                setNavigationOnClickListener {
                    // Leaves the screen the same way as the system back button; nothing happens if
                    // the fragment is detached.
                    activity?.onBackPressed()
                }
            }

            // For development, shows debug page.
            settingsTvTitle.setOnClickListener {
                recentTaps.add(System.currentTimeMillis())
                // Gives me last 5 taps.
                while (recentTaps.size > 5) {
                    // poll removes the oldest time, so after a sixth tap only the latest five
                    // remain.
                    recentTaps.poll()
                }
            }
            // Every branch returns true and so consumes the long press, which therefore never
            // records a tap.
            settingsTvTitle.setOnLongClickListener {
                // Not enough taps
                if (recentTaps.size < 5) {
                    return@setOnLongClickListener true
                }
                // I need re-tap
                if (System.currentTimeMillis().run {
                        var needReTap = false
                        recentTaps.forEach { tap ->
                            if (this - tap > 10 * 1000) {
                                needReTap = true
                                // return@forEach only ends this lambda call, so the loop still
                                // visits the remaining taps, and the flag stays true once set.
                                return@forEach
                            }
                        }
                        needReTap
                    }) {
                    return@setOnLongClickListener true
                }
                childFragmentManager.let {
                    // The tag check stops a repeated long press from stacking another
                    // DebugFragment while one is showing; taps are not cleared, so another long
                    // press reopens it while all five are still within the window.
                    if (it.findFragmentByTag("tagDebugFragment") == null) {
                        DebugFragment().show(it, "tagDebugFragment")
                    }
                }
                true
            }
        }
        // Observed with viewLifecycleOwner, so the observer stops when the view is destroyed.
        viewModel.itemsLiveData.observe(viewLifecycleOwner, ItemsObserver(this))
    }
}
