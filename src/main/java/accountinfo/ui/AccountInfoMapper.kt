/*
 * Maps member private info into a UserInfo for the account screen. Name and email fall back to the
 * login data on the view model's kdanCloudUser, and either may still be null. For the avatar, a
 * saved URL comes first; if none is saved, a Facebook profile picture URI is built when a current
 * Facebook profile exists, and otherwise the Google account's photo URL is used. As side effects,
 * the mapper stores the current Facebook profile on the view model and pushes a changed avatar
 * into the login manager.
 */
package accountinfo.ui

import android.net.Uri
import android.util.Log
import androidx.arch.core.util.Function
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.internal.ServerProtocol
import com.facebook.internal.Utility
import com.facebook.internal.Validate
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData
import java.util.Locale

class AccountInfoMapper(val viewModel: AccountInfoViewModel) : Function<MemberPrivateInfoData?, UserInfo> {
    override fun apply(memberInfo: MemberPrivateInfoData?): UserInfo {
        // A null memberInfo, or a null at any step of the chain, falls back to the login data
        // name.
        val displayName = memberInfo?.data?.profileData?.displayName
            ?: viewModel.kdanCloudUser.loginData?.name

        val email = memberInfo?.data?.email ?: viewModel.kdanCloudUser.loginData?.email

        var avatar = viewModel.kdanCloudUser.savedAvatarUrl()

        // A current Facebook profile takes precedence, so the Google photo is consulted only when
        // there is none.
        if (Profile.getCurrentProfile() != null) {
            viewModel.profile = Profile.getCurrentProfile()

            if (avatar == null) {
                var pictureUri: Uri? = null
                val profile = viewModel.profile
                if (profile != null) {
                    // Builds the Graph API profile picture URI (300 x 300)
                    val accessToken = if (AccessToken.isCurrentAccessTokenActive()) {
                        AccessToken.getCurrentAccessToken().token
                    } else {
                        ""
                    }
                    val userId = profile.id
                    Validate.notNullOrEmpty(userId, "userId")
                    // Both come to 300, so the require check passes and both the height and width
                    // query parameters are appended.
                    val width = Math.max(300, 0)
                    val height = Math.max(300, 0)
                    require(!(width == 0 && height == 0)) { "Either width or height must be greater than 0" }

                    val builder = Uri.parse(ServerProtocol.getGraphUrlBase()).buildUpon()
                        .path(String.format(Locale.US, "%s/%s/picture", FacebookSdk.getGraphApiVersion(), userId))
                    if (height != 0) {
                        builder.appendQueryParameter("height", height.toString())
                    }
                    if (width != 0) {
                        builder.appendQueryParameter("width", width.toString())
                    }
                    builder.appendQueryParameter("migration_overrides", "{october_2012:true}")
                    // The access token is chosen in this order: the active user token, then the
                    // application id and client token joined by "|", otherwise only a debug log
                    // and no token parameter.
                    if (!Utility.isNullOrEmpty(accessToken)) {
                        builder.appendQueryParameter("access_token", accessToken)
                    } else if (!Utility.isNullOrEmpty(FacebookSdk.getClientToken())
                        && !Utility.isNullOrEmpty(FacebookSdk.getApplicationId())
                    ) {
                        builder.appendQueryParameter(
                            "access_token",
                            FacebookSdk.getApplicationId() + "|" + FacebookSdk.getClientToken()
                        )
                    } else {
                        Log.d(
                            "ImageRequest",
                            "Needs access token to fetch profile picture. Without an access token a default silhoutte picture is returned"
                        )
                    }
                    pictureUri = builder.build()
                }
                avatar = pictureUri.toString()
            }
        } else {
            val googleAccount = viewModel.googleAccount

            if (googleAccount != null && avatar == null) {
                avatar = googleAccount.photoUrl?.toString()
            }
        }

        // The avatar is written only when it differs from the stored URL, so observers of
        // mutableAvatarUrl are not given the same value again.
        avatar?.let { value ->
            val loginManager = viewModel.kdanCloudUser.loginManager

            if (loginManager.avatarUrl != value) {
                loginManager.mutableAvatarUrl.value = value
                loginManager.avatarUrl = value
            }
        }

        // lastUpdateTime is read from the login manager each time the mapper runs, not taken from
        // memberInfo.
        return UserInfo(displayName, email, avatar, viewModel.kdanCloudUser.loginManager.lastUpdateTime)
    }
}
