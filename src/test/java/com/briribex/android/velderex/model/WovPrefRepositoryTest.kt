/*
 * Runs WovPrefRepository on a real DataStore file in a fresh temporary folder per test. Each test
 * waits for a flow to emit an expected value, calls a write, then waits for the changed value. The
 * store's scope is cancelled in @After, which JUnit runs inside the TemporaryFolder rule, so the
 * DataStore stops before the folder is deleted.
 */
package com.briribex.android.velderex.model

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.briribex.android.velderex.model.pref.WovPrefRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WovPrefRepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Lazy, so the store is built only on first use inside a test. By then the TemporaryFolder
     * rule has created its root, which does not exist yet when field initialisers run.
     */
    private val repository by lazy {
        WovPrefRepository(PreferenceDataStoreFactory.create(scope = scope) {
            File(folder.root, "wov.preferences_pb")
        })
    }

    @After
    fun closeStore() = scope.cancel()

    /**
     * Waits for the first emission equal to expected, and throws after 5 seconds. A value that
     * never arrives therefore fails the test instead of hanging it.
     */
    private fun <T> Flow<T>.awaitValue(expected: T) = runBlocking {
        withTimeout(5_000) { first { it == expected } }
    }

    @Test
    fun tutorialFlagIsSetUntilTheTutorialWasShown() = runBlocking<Unit> {
        repository.tutorialAppFlow.awaitValue(true)

        repository.setIsFirstOpenToFalse()

        repository.tutorialAppFlow.awaitValue(false)
        assertEquals(false, repository.preferences.first()[WovPrefRepository.PrefKeys.tutorialAppKey])
    }

    @Test
    fun eachExportAddsOneToTheCountTheRatePromptReads() = runBlocking<Unit> {
        repository.exportVideoRecordFlow.awaitValue(0)

        repository.addExportVideoCount()
        repository.addExportVideoCount()

        repository.exportVideoRecordFlow.awaitValue(2)
        assertEquals(2, repository.rateExportSuccessNumber.value)
        assertEquals(2, repository.exportVideoCount.first())
    }

    @Test
    fun trackingSwitchFlipsTheStoredValueEachTime() = runBlocking<Unit> {
        repository.allowTrackFlow.awaitValue(true)

        repository.switchAllowTracking()
        repository.allowTrackFlow.awaitValue(false)

        repository.switchAllowTracking()
        repository.allowTrackFlow.awaitValue(true)
    }
}
