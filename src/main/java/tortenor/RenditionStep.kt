/*
 * Pairs a rendition type with the action taken after trying it.
 */
package tortenor

import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.drawables.GifStepAction

public class RenditionStep(val rendition: RenditionType, fallback: Boolean, val action: GifStepAction) {}
