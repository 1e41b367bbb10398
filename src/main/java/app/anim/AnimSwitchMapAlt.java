/*
 * Holds lookup tables with the same numbering as AnimSwitchMap: AnimInPlace ordinals map to 1
 * through 6 and AnimInOut ordinals to 1 through 8. Both arrays are built once when the class
 * loads.
 */
package app.anim;

import com.briribex.android.velderex.model.projectenum.AnimInOut;
import com.briribex.android.velderex.model.projectenum.AnimInPlace;

public final class AnimSwitchMapAlt {
    /**
     * One slot per AnimInPlace constant; only the six listed constants get a nonzero number, so an
     * unlisted one reads 0 and falls outside every case.
     */
    public static final int[] $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace = new int[AnimInPlace.values().length];
    /**
     * Final but created only inside the static block, after the AnimInPlace table, so it has
     * exactly one assignment.
     */
    public static final int[] $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut;

    static {
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.NONE.ordinal()] = 1;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.BOUNCE.ordinal()] = 2;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_CLOCKWISE.ordinal()] = 3;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_COUNTER_CLOCKWISE.ordinal()] = 4;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_X.ordinal()] = 5;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInPlace[AnimInPlace.ROTATE_Y.ordinal()] = 6;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut = new int[AnimInOut.values().length];
        // Numbers depend on this listing order, not on ordinals; e.g. FADE reads 2 wherever it
        // sits in the enum.
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.NONE.ordinal()] = 1;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.FADE.ordinal()] = 2;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_RIGHT.ordinal()] = 3;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_LEFT.ordinal()] = 4;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_TOP.ordinal()] = 5;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.TO_BOTTOM.ordinal()] = 6;
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.SCALE_UP.ordinal()] = 7;
        // Last entry, so the highest AnimInOut number is 8; the values must stay in step with
        // AnimSwitchMap for code that mixes the two.
        $SwitchMap$com$briribex$android$velderex$model$projectenum$AnimInOut[AnimInOut.SCALE_IN.ordinal()] = 8;
    }
}
