package pl.evdano.caller.overlay

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.data.demo.DemoCatalog
import pl.evdano.caller.data.remote.toDomain
import pl.evdano.caller.data.repo.LookupState
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.ui.postcall.PostCallActivity
import pl.evdano.caller.ui.theme.EvdanoTheme

/**
 * Okno nad innymi aplikacjami (TYPE_APPLICATION_OVERLAY, bez fokusu) z danymi dzwoniącego.
 * Zostaje do [dismiss] albo do przycisku zamknięcia, także po zatrzymaniu usługi, która je pokazała.
 * Wszystkie metody wołane z wątku głównego.
 *
 * [recordId] to rekord historii tego połączenia; bez niego nie ma przycisków otwierających szczegóły.
 */
class CallerOverlay(context: Context, initial: OverlayUiState, private val recordId: Long?) {

    private val context = context.applicationContext
    private val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var state by mutableStateOf(initial)
    private var view: ComposeView? = null
    private var owner: OverlayOwner? = null

    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT,
    ).apply {
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // -1 in the settings means the default place, below the status bar.
        val saved = ServiceLocator.settings.current.overlayOffsetY
        y = if (saved >= 0) saved else (DEFAULT_OFFSET_DP * this@CallerOverlay.context.resources.displayMetrics.density).toInt()
    }

    /** Whether the window is on screen: false before [show] and after closing. */
    val isShowing: Boolean get() = view != null

    fun show() {
        if (view != null) return
        val owner = OverlayOwner().also { owner = it }
        val composeView = ComposeView(context).apply {
            setViewTreeLifecycleOwner(owner)
            setViewTreeSavedStateRegistryOwner(owner)
            setContent {
                EvdanoTheme {
                    OverlayCard(
                        state = state,
                        canOpen = recordId != null,
                        onToggle = { state = state.copy(expanded = !state.expanded) },
                        onClose = ::dismiss,
                        onOpen = ::openCallDetail,
                        onDrag = ::drag,
                    )
                }
            }
        }
        windowManager.addView(composeView, params)
        view = composeView
    }

    fun update(transform: (OverlayUiState) -> OverlayUiState) {
        state = transform(state)
    }

    fun dismiss() {
        val shown = view ?: return
        view = null
        windowManager.removeView(shown)
        owner?.destroy()
        owner = null
    }

    /** Szczegóły tego połączenia w [PostCallActivity]; okno znika. */
    private fun openCallDetail() {
        val id = recordId ?: return
        context.startActivity(PostCallActivity.intent(context, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        dismiss()
    }

    private var dragStartRawY = 0f
    private var dragStartY = 0

    /** Vertical drag by raw screen coordinates, as the window moves under the finger; the end is saved. */
    private fun drag(event: MotionEvent): Boolean {
        val shown = view ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartRawY = event.rawY
                dragStartY = params.y
            }
            MotionEvent.ACTION_MOVE -> {
                params.y = (dragStartY + (event.rawY - dragStartRawY)).toInt().coerceAtLeast(0)
                windowManager.updateViewLayout(shown, params)
            }
            MotionEvent.ACTION_UP -> if (params.y != dragStartY) {
                val y = params.y
                ServiceLocator.settings.update { it.copy(overlayOffsetY = y) }
            }
        }
        return true
    }

    private companion object {
        const val DEFAULT_OFFSET_DP = 96
    }
}

/** Przykładowe okno z ustawień: pierwszy klient katalogu demo, bez rekordu historii; zamyka je przycisk. */
fun showTestOverlay(context: Context) {
    val settings = ServiceLocator.settings.current
    val (number, response) = DemoCatalog.entries().first()
    EventLog.log("CallerOverlay", "Okno testowe")
    CallerOverlay(
        context,
        OverlayUiState(
            rawNumber = number,
            lookup = LookupState.Loaded(response.toDomain(phoneE164 = number), fromCache = false),
            ordersLimit = settings.ordersInOverlay,
            countryCode = settings.defaultCountryCode,
        ),
        recordId = null,
    ).show()
}

/** The smallest lifecycle and saved-state owner a ComposeView outside an activity needs: resumed until destroyed. */
private class OverlayOwner : SavedStateRegistryOwner {
    private val registry = LifecycleRegistry(this)
    private val controller = SavedStateRegistryController.create(this)

    override val lifecycle: Lifecycle get() = registry
    override val savedStateRegistry: SavedStateRegistry get() = controller.savedStateRegistry

    init {
        controller.performRestore(null)
        registry.currentState = Lifecycle.State.RESUMED
    }

    fun destroy() {
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
