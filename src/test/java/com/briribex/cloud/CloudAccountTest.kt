/*
 * Runs sign-up, log-in, password reset, profile edits and sign-out of the cloud account against
 * CloudStandInServer, with the app's Koin cloud module. setUp runs in a fixed order: it replaces
 * the main-thread scheduler, starts Koin and the server, initialises the cloud code, and only then
 * takes the user from Koin. The helpers wrap each request object in Single.create and block on it,
 * so they return the Response it emits. tearDown stops the server and Koin and resets the Rx
 * hooks, so each test starts its own server and container.
 */
package com.briribex.cloud

import accountinfo.ui.AccountInfoViewModel
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.briribex.cloud.screen.model.EmailLoginSingle
import com.briribex.cloud.screen.model.ForgetPasswordSingle
import com.briribex.cloud.screen.model.KdanCloudLoginManager
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUser.Response
import com.briribex.cloud.screen.model.RegisterUserSingle
import com.briribex.cloud.screen.profileInfo.ProfileInfoViewModel
import com.briribex.cloud.retrofit.member.oauth.data.OathTokenData
import com.briribex.cloud.retrofit.rx.ApiException
import com.briribex.cloud.retrofit.rx.ResponseTransformer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.cloud.CloudStandInServer

/**
 * The cloud account against the stand-in member centre, through KdanCloudUser and the requests the
 * screens run, with the app's Koin cloud module.
 */
@RunWith(RobolectricTestRunner::class)
class CloudAccountTest {

    private lateinit var server: CloudStandInServer
    private lateinit var user: KdanCloudUser

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The requests hand their answers to the main thread, which the blocked test thread is.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        startKoin {
            androidContext(app)
            modules(KdanCloudKoinModule.cloudModule)
        }
        server = CloudStandInServer.startFor(app)
        CloudInitializer.initialize(app)
        // The one user object from the cloud module; the helpers and view models below all act on
        // it.
        user = KoinJavaComponent.get(KdanCloudUser::class.java)
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
        // Puts back the default main-thread scheduler replaced in setUp.
        RxAndroidPlugins.reset()
    }

    /**
     * Blocks until RegisterUserSingle emits; with the trampoline scheduler the answer is delivered
     * on this thread, so blockingGet does not wait on a main looper that never runs.
     */
    private fun signUp(email: String, password: String, name: String): Response =
        Single.create(RegisterUserSingle(user, email, password, name)).blockingGet()

    private fun logIn(email: String, password: String): Response =
        Single.create(EmailLoginSingle(user, email, password)).blockingGet()

    @Test
    fun signUpThenLogInWithEmail() {
        assertEquals(Response.SUCCESS, signUp("ann@example.com", "secret-123", "Ann"))
        assertTrue(user.isLoggedIn())
        // Any logout error is turned into completion, so the next check sees only the local login
        // state.
        user.logout().onErrorComplete().blockingAwait()
        assertFalse(user.isLoggedIn())

        assertEquals(Response.SUCCESS, logIn("ann@example.com", "secret-123"))

        assertTrue(user.isLoggedIn())
        assertEquals("ann@example.com", user.loginData?.email)
        assertEquals("Ann", user.getMemberPrivateInfoData()?.data?.name)
        // The stored token is the server's: the member's profile answers to it.
        assertEquals(Response.SUCCESS, user.fetchMemberPrivateInfo(null).first)
        // A second sign-up with the address is refused before anything is sent.
        assertEquals(Response.EMAIL_EXISTED, signUp("ann@example.com", "other-pass", "Ann 2"))
    }

    @Test
    fun wrongPasswordIsRefused() {
        signUp("bob@example.com", "right-pass", "Bob")
        user.logout().onErrorComplete().blockingAwait()

        assertEquals(Response.FAIL, logIn("bob@example.com", "wrong-pass"))
        assertFalse(user.isLoggedIn())
        // A refused login leaves no token stored.
        assertNull(user.getAccessToken())
    }

    @Test
    fun aGatewayErrorPageEndsAsAnApiExceptionWithItsCode() {
        // An HTML page with a 502 status, where a JSON body is expected.
        val page = ResponseBody.create(MediaType.get("text/html"), "<html><body>Bad Gateway</body></html>")

        // The transformer must surface the HTTP status as the ApiException code; the test observer
        // fails on any other error or on a value.
        Observable.just(retrofit2.Response.error<OathTokenData>(502, page))
            .compose(ResponseTransformer.handleResult(ofClass = OathTokenData::class.java))
            .test()
            .assertError { it is ApiException && it.code == 502 }
    }

    @Test
    fun resetPasswordAnswersByAddress() {
        signUp("cat@example.com", "cat-pass-1", "Cat")

        // The address decides the answer: an unregistered one gets EMAIL_NOT_EXISTED, the one
        // signed up above gets SUCCESS.
        assertEquals(Response.EMAIL_NOT_EXISTED, Single.create(ForgetPasswordSingle(user, "nobody@example.com")).blockingGet())
        assertEquals(Response.SUCCESS, Single.create(ForgetPasswordSingle(user, "cat@example.com")).blockingGet())
    }

    @Test
    fun profileNameChangeReadsBack() {
        signUp("dan@example.com", "dan-pass-1", "Dan")
        val viewModel = ProfileInfoViewModel(user)
        val states = mutableListOf<ProfileInfoViewModel.SaveState>()
        // observeForever needs no lifecycle owner; every save state the view model posts is kept
        // in order.
        viewModel.saveStateEvent.state.observeForever { states.add(it) }

        viewModel.onClickSaveButton("Danny")
        // The save finishes asynchronously, so the main looper is drained every 20 ms until
        // SaveSuccess appears or ten seconds pass; the assertion after the loop reports a timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (states.none { it is ProfileInfoViewModel.SaveState.SaveSuccess } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(states.any { it is ProfileInfoViewModel.SaveState.SaveSuccess })
        // The server's copy of the profile now holds the new display name.
        assertEquals("Danny", user.fetchMemberPrivateInfo(null).second?.data?.profileData?.displayName)
        // Idling again lets a pending LiveData post reach displayNameLiveData before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Danny", user.displayNameLiveData.value)
    }

    @Test
    fun logOutClearsTheLogin() {
        signUp("eve@example.com", "eve-pass-1", "Eve")
        // Kept so the server can be asked after sign-out whether it still accepts this token.
        val token = user.getAccessToken()
        val viewModel = AccountInfoViewModel(RuntimeEnvironment.getApplication(), user)

        viewModel.signOut()

        assertFalse(user.isLoggedIn())
        assertNull(user.loginData)
        // The member's profile goes with the login.
        assertFalse(user.hasUserInfo())
        // A manager reading the stored login again finds none.
        assertFalse(KdanCloudLoginManager(RuntimeEnvironment.getApplication()).isLoggedIn)
        // The server no longer takes the old token.
        val deadline = System.currentTimeMillis() + 10_000
        // The old token is asked for every 20 ms, for up to ten seconds, until the server stops
        // accepting it.
        while (user.fetchMemberPrivateInfo(token).first == Response.SUCCESS && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(Response.FAIL, user.fetchMemberPrivateInfo(token).first)
    }
}
