/*
 * Gives an ObjectAnimator a linear interpolator so its value changes at constant speed.
 */
package app.anim;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

public final class AnimatorUtils {
    public static void setLinearInterpolator(ObjectAnimator objectAnim) {
        objectAnim.setInterpolator(new LinearInterpolator());
    }
}
