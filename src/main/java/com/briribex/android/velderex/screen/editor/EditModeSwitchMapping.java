/*
 * Builds three lookup tables that turn an EditMode constant's ordinal into a small case number, so
 * integer switches can branch on edit modes. The ordinals are read at class initialization, so the
 * tables follow the enum's current declared order. Each table is sized to EditMode.values().length
 * and filled once in the static initializer. Constants not assigned in a table keep the default 0,
 * which matches no numbered case. The first table numbers NONE and POD, the second OUTLINE and
 * COMMENT, and the third sixteen editing modes.
 */
package com.briribex.android.velderex.screen.editor;

import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode;

public final class EditModeSwitchMapping {
	public static final int[] $SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode =
			new int[EditMode.values().length];

	/**
	 * Declared without an initializer; the static block assigns it once, as a blank final
	 * requires, before writing its entries.
	 */
	public static final int[] $SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$;

	public static final int[] $SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$;

	static {
		// Example: if NONE has ordinal k, index k of this table becomes 1, so a switch on the
		// looked-up value takes case 1 for NONE.
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode[
				EditMode.NONE.ordinal()] = 1;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode[
				EditMode.POD.ordinal()] = 2;

		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$ =
				new int[EditMode.values().length];
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$[
				EditMode.OUTLINE.ordinal()] = 1;
		// The local mode holds COMMENT and is reused for two entries, case 2 in this table and
		// case 9 in the third table.
		EditMode mode = EditMode.COMMENT;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$[
				mode.ordinal()] = 2;

		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$ =
				new int[EditMode.values().length];
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.TRANSITION.ordinal()] = 1;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_BACKGROUND.ordinal()] = 2;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_FILTER.ordinal()] = 3;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_TRIM.ordinal()] = 4;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_SPEED.ordinal()] = 5;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_DURATION.ordinal()] = 6;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_FLIP.ordinal()] = 7;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.POD_VOLUME.ordinal()] = 8;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				mode.ordinal()] = 9;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.RATIO.ordinal()] = 10;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.LAYER_STICKER.ordinal()] = 11;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.LAYER.ordinal()] = 12;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.LAYER_RECORD.ordinal()] = 13;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.LAYER_CAPTION.ordinal()] = 14;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.LAYER_TEXT.ordinal()] = 15;
		$SwitchMap$com$briribex$android$velderex$model$function$ModeFunction$Companion$EditMode$$[
				EditMode.LAYER_AUDIO_EDIT.ordinal()] = 16;
	}
}
