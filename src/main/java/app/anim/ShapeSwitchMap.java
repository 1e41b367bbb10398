/*
 * Builds a table turning each LoadingDrawable.Shape ordinal into a case number: Circle gives 1,
 * Rect gives 2, and any other shape stays 0.
 */
package app.anim;

import com.briribex.android.velderex.screen.widget.LoadingDrawable;

public final class ShapeSwitchMap {
    public static final int[] $SwitchMap$com$briribex$android$velderex$screen$widget$LoadingDrawable$Shape = new int[LoadingDrawable.Shape.values().length];

    static {
        $SwitchMap$com$briribex$android$velderex$screen$widget$LoadingDrawable$Shape[LoadingDrawable.Shape.Circle.ordinal()] = 1;
        $SwitchMap$com$briribex$android$velderex$screen$widget$LoadingDrawable$Shape[LoadingDrawable.Shape.Rect.ordinal()] = 2;
    }
}
