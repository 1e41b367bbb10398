/*
 * Holds one lookup table for StickerEditorViewModel.Tab in which only ANIM's ordinal maps to case
 * 1, and every other tab stays 0.
 */
package com.briribex.android.velderex.screen.editor.sticker;

public final class StickerTabSwitchMapping {
	public static final int[] $SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerEditorViewModel$Tab =
			new int[StickerEditorViewModel.Tab.values().length];

	static {
		$SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerEditorViewModel$Tab[
				StickerEditorViewModel.Tab.ANIM.ordinal()] = 1;
	}
}
