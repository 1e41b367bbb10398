/*
 * Extracts the member's confirmed flag, passing null through when the info, its data or the flag
 * itself is absent.
 */
package accountinfo.ui

import androidx.arch.core.util.Function
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData

object MemberConfirmedMapper : Function<MemberPrivateInfoData?, Boolean?> {
    override fun apply(input: MemberPrivateInfoData?): Boolean? {
        return input?.data?.confirmed
    }
}
