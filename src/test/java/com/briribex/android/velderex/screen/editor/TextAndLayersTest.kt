package com.briribex.android.velderex.screen.editor

import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.wovModule
import kotlinx.coroutines.launch
import talletor.TalleTorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The text and layer jobs of the editor through its shared ViewModel, on the app's own Koin modules. */
@RunWith(RobolectricTestRunner::class)
class TextAndLayersTest {
    private lateinit var repository: WovProjectRepository
    private lateinit var editor: ProjectSharedViewModel
    private val store = ViewModelStore()
    private lateinit var id: String
    private lateinit var koin: Koin

    @Before
    fun open() {
        koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(listOf(wovModule, repoModule))
        }.koin
        koin.get<EventBroadcaster>()
        repository = koin.get()
        id = repository.createProject(arrayListOf(ProjectPod("A", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        editor = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[ProjectSharedViewModel::class.java]
        editor.viewModelScope.launch { editor.loadProjectToSdkPreview() }
        idle()
    }

    @After
    fun close() {
        store.clear()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Adds a text as the layer panel's "new text" and the text editor's done do. */
    private fun addText(font: Font? = null, alignment: Int? = null) {
        editor.enterEditMode(EditMode.LAYER_TEXT)
        // Robolectric's Paint measures no line height: the box is sized as a resize on the preview does.
        editor.editingText!!.apply { width = 200; height = 60 }
        // As the font list does on a pick.
        font?.let { editor.editingText!!.font = it }
        alignment?.let { editor.setTextAlignment(it) }
        editor.endEditingText()
        idle()
    }

    @Test
    fun aTextAddedWithAFontAndAlignmentReadsBackFromTheProject() {
        addText(Font.ANTON, Gravity.END)

        val stored = repository.getProject(id)!!.textList.single()
        assertEquals(Font.ANTON, stored.font)
        assertEquals(Gravity.END, stored.alignment)
        assertEquals(EditMode.LAYER, editor.editMode)
        // The layers panel lists it.
        assertEquals(listOf(stored.id), editor.layerItems.map { it.id })
    }

    @Test
    fun aCustomTextStyleIsKeptInThePreferences() {
        val saved = TalleTorViewModel.TextStyle(Color.BLACK, Color.RED, Color.WHITE)
        koin.get<TalleTorViewModel>().updateTextStylesJsonStr(listOf(saved))
        idle()

        // A later text style panel reads it back.
        val later = koin.get<TalleTorViewModel>()
        repeat(50) { if (later.customStyles.isEmpty()) { Thread.sleep(100); idle() } }
        assertEquals(listOf(saved), later.customStyles)
    }
}
