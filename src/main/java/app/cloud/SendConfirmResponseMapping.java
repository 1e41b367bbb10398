/*
 * Builds a lookup from SendConfirmResponse ordinals to case numbers so a switch can branch on
 * SUCCESS (1) or ALREADY_CONFIRMED (2). Every other constant keeps the array's default of 0.
 */
package app.cloud;

import com.briribex.cloud.screen.model.KdanCloudUser;

public final class SendConfirmResponseMapping {

    // Maps each SendConfirmResponse constant to its switch case index.
    public static final int[] $SwitchMap$com$briribex$cloud$screen$model$KdanCloudUser$SendConfirmResponse = new int[KdanCloudUser.SendConfirmResponse.values().length];

    static {
        $SwitchMap$com$briribex$cloud$screen$model$KdanCloudUser$SendConfirmResponse[KdanCloudUser.SendConfirmResponse.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$briribex$cloud$screen$model$KdanCloudUser$SendConfirmResponse[KdanCloudUser.SendConfirmResponse.ALREADY_CONFIRMED.ordinal()] = 2;
    }
}
