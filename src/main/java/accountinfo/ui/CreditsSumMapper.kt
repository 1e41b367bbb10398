/*
 * Adds up the non-null available amounts of the credits, so 5.0, null and 2.5 give 7.5; null input
 * or null credits give 0.0.
 */
package accountinfo.ui

import androidx.arch.core.util.Function
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData

object CreditsSumMapper : Function<GetIapServiceData?, Double> {
    override fun apply(input: GetIapServiceData?): Double {
        return input?.credits?.let { credits ->
            credits.mapNotNull { it.available }.sum()
        }
            ?: 0.0
    }
}
