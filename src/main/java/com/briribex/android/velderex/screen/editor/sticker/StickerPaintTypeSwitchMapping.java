/*
 * Maps each StickerPaintingViewModel.PaintType constant's ordinal to a case number, PENCIL 1
 * through ERASER 5, so integer switches can branch on paint type. The table is filled once at
 * class initialization.
 */
package com.briribex.android.velderex.screen.editor.sticker;

public final class StickerPaintTypeSwitchMapping {
	/**
	 * Sized by the enum's current constant count; any PaintType not listed below stays 0 and
	 * matches no numbered case.
	 */
	public static final int[] $SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerPaintingViewModel$PaintType =
			new int[StickerPaintingViewModel.PaintType.values().length];

	static {
		$SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerPaintingViewModel$PaintType[
				StickerPaintingViewModel.PaintType.PENCIL.ordinal()] = 1;
		$SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerPaintingViewModel$PaintType[
				StickerPaintingViewModel.PaintType.MARKER.ordinal()] = 2;
		$SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerPaintingViewModel$PaintType[
				StickerPaintingViewModel.PaintType.BRUSH.ordinal()] = 3;
		$SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerPaintingViewModel$PaintType[
				StickerPaintingViewModel.PaintType.PEN.ordinal()] = 4;
		$SwitchMap$com$briribex$android$velderex$screen$editor$sticker$StickerPaintingViewModel$PaintType[
				StickerPaintingViewModel.PaintType.ERASER.ordinal()] = 5;
	}
}
