/*
 * Holds fixed lists of GIF rendition steps. Each step names a Giphy rendition type, and its action
 * says whether to continue with the next step or stop.
 */
package tortenor

import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.drawables.GifStepAction

public object GifRenditionSteps {
  val widthSteps: ArrayList<RenditionStep> = arrayListOf(
      RenditionStep(RenditionType.fixedWidth, false, GifStepAction.TERMINATE)
  )
  private val heightSteps: ArrayList<RenditionStep> = arrayListOf(
      RenditionStep(RenditionType.fixedHeight, false, GifStepAction.TERMINATE)
  )
  /**
   * This list tries the fixed-width rendition first and moves on to the original only through the
   * NEXT action.
   */
  private val originalSteps: ArrayList<RenditionStep> = arrayListOf(
      RenditionStep(RenditionType.fixedWidth, false, GifStepAction.NEXT),
      RenditionStep(RenditionType.original, false, GifStepAction.TERMINATE)
  )
  val smallWidthSteps: ArrayList<RenditionStep> = arrayListOf(
      RenditionStep(RenditionType.fixedWidthSmall, false, GifStepAction.TERMINATE)
  )
}
