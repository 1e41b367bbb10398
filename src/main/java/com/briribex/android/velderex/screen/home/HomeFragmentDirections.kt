package com.briribex.android.velderex.screen.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.navigation.MainToNewOutlineArgs
import app.navigation.MainToViewAllArgs
import com.briribex.android.velderex.R

/**
 * The main screen's actions that the home page takes (the home page is a page of MainFragment).
 */
object HomeFragmentDirections {
    fun actionMainToNewOutline(projectId: String, templateId: String, focusIndex: Int): NavDirections =
        MainToNewOutlineArgs(projectId, templateId, focusIndex)

    fun actionMainToViewAll(): NavDirections = MainToViewAllArgs()

    fun actionMainToSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_main_to_settings)
}
