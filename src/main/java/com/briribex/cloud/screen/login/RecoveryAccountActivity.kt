/*
 * Base screen for account recovery: it shows the recovery layout, finishes on the close icon and
 * passes contact-button taps to onContactUs, which each subclass must supply.
 */
package com.briribex.cloud.screen.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.KdanCloudBaseActivity

abstract class RecoveryAccountActivity: KdanCloudBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kdancloud_recovery)

        val closeBtn = findViewById<ImageView>(R.id.iv_recovery_close)
        closeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        val contactBtn = findViewById<Button>(R.id.btn_recovery_contactUs)
        contactBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onContactUs()
            }

        })
    }

    /**
     * Runs on every tap of the contact button; this class gives no default.
     */
    abstract fun onContactUs()
}
