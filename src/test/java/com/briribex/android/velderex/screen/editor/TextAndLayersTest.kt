package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.AppModules
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import kotlinx.coroutines.launch
import talletor.TalleTorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The text and layer jobs of the editor through its shared ViewModel, on the app's own Koin modules. */
@RunWith(RobolectricTestRunner::class)
class TextAndLayersTest {
    @get:Rule
    val app = AppModules()
    private val repository get() = app.repository
    private lateinit var editor: ProjectSharedViewModel
    private val store = ViewModelStore()
    private lateinit var id: String
    private val koin get() = app.koin

    @Before
    fun open() {
        id = repository.createProject(arrayListOf(ProjectPod("A", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        editor = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[ProjectSharedViewModel::class.java]
        editor.viewModelScope.launch { editor.loadProjectToSdkPreview() }
        idle()
    }

    @After
    fun close() {
        store.clear()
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

    @Test
    fun theLayersPanelsEditOpensTheTextToolOnTheSelectedText() {
        addText()
        val stored = repository.getProject(id)!!.textList.single()
        val host = EditorGraphHost()
        val shared = host.sharedViewModel
        shared.refreshProject()
        val layers = host.show(LayerEditorFragment())
        idle()

        // A tap on the text's layer selects it, then its Edit opens the text tool.
        host.editFirstLayer(layers)
        assertEquals(EditMode.LAYER_TEXT, shared.editMode)
        assertEquals(stored.id, shared.editingText?.id)
        shared.editingText!!.contentText = "Edited"
        shared.endEditingText()
        idle()

        assertEquals(listOf("Edited"), repository.getProject(id)!!.textList.map { it.contentText })
    }
}
