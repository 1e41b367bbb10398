/*
 * Builds two static lookup tables that turn an AnimInPlace or AnimInOut constant's ordinal into a
 * fixed case number starting at 1, so callers can branch on a small int instead of on the enum
 * value. Both arrays are filled once, in the static initializer, when the class loads.
 */
package app.anim;

import com.briribex.android.velderex.model.projectenum.AnimInOut;
import com.briribex.android.velderex.model.projectenum.AnimInPlace;

public final class AnimSwitchMap {
    /**
     * Sized from values().length, so every AnimInPlace constant has a slot; a constant not listed
     * below keeps Java's default 0, which matches no case number, while e.g. BOUNCE reads back 2.
     */
    public static final int[] $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace = new int[AnimInPlace.values().length];
    /**
     * Declared final without a value and created inside the static block after the AnimInPlace
     * table is filled, so it is assigned exactly once.
     */
    public static final int[] $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut;

    static {
        // Case numbers follow this listing order rather than the ordinals, so reordering enum
        // constants moves the indexes but keeps each constant's number.
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.NONE.ordinal()] = 1;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.BOUNCE.ordinal()] = 2;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_CLOCKWISE.ordinal()] = 3;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_COUNTER_CLOCKWISE.ordinal()] = 4;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_X.ordinal()] = 5;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_Y.ordinal()] = 6;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut = new int[AnimInOut.values().length];
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.NONE.ordinal()] = 1;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.FADE.ordinal()] = 2;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_RIGHT.ordinal()] = 3;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_LEFT.ordinal()] = 4;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_TOP.ordinal()] = 5;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_BOTTOM.ordinal()] = 6;
        // SCALE_UP reads 7 and SCALE_IN reads 8; any other AnimInOut constant reads 0.
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.SCALE_UP.ordinal()] = 7;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.SCALE_IN.ordinal()] = 8;
    }
}
