/*
 * Base activity that shows and hides one LoadingDialogFragment, using a fixed fragment tag to
 * avoid stacking duplicates and to find it again for dismissal.
 */
package com.briribex.cloud.screen

import androidx.appcompat.app.AppCompatActivity

import com.briribex.cloud.screen.fragment.LoadingDialogFragment

abstract class KdanCloudBaseActivity : AppCompatActivity() {

    fun hideLoadingDialog() {
        supportFragmentManager.findFragmentByTag("kdanCloudLoadingDialogTAG")?.let {
            (it as? LoadingDialogFragment)?.dismiss()
        }
    }

    fun showLoadingDialog() {
        if (supportFragmentManager.findFragmentByTag("kdanCloudLoadingDialogTAG") == null) {
            LoadingDialogFragment().show(supportFragmentManager, "kdanCloudLoadingDialogTAG")
        }
    }
}
