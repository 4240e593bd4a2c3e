package pl.evdano.caller

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Stand-in for Compose UI test (not served): walks the semantics tree of an activity's or a view's ComposeView. */
object ComposeProbe {
    fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper while background work (Room, coroutines, HTTP) finishes, until [cond] holds. */
    fun waitUntil(timeoutMs: Long = 5_000, what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) error("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun root(a: Activity) = findRoot(a.window.decorView)!!

    private fun findRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    fun nodes(root: View, merged: Boolean = true): List<SemanticsNode> {
        val view = findRoot(root) ?: error("no ComposeView in $root")
        // Robolectric draws nothing by itself, and Compose lays out (and composes lazy items) on
        // draw: lay out as a frame would.
        view.measureAndLayoutForTest()
        val owner = view.semanticsOwner
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(if (merged) owner.rootSemanticsNode else owner.unmergedRootSemanticsNode)
        return out
    }

    fun nodes(activity: Activity) = nodes(activity.window.decorView)

    fun text(n: SemanticsNode): String = listOfNotNull(
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        n.config.getOrNull(SemanticsProperties.EditableText)?.text,
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    fun allText(root: View): List<String> = nodes(root).map(::text).filter { it.isNotBlank() }

    fun allText(activity: Activity) = allText(activity.window.decorView)

    fun has(activity: Activity, s: String) = nodes(activity).any { text(it).contains(s) }

    fun byText(root: View, s: String): SemanticsNode =
        nodes(root).lastOrNull { text(it).contains(s) } ?: error("no node with text '$s'; have ${allText(root)}")

    fun click(root: View, s: String) {
        val n = byText(root, s)
        val action = n.config.getOrNull(SemanticsActions.OnClick)?.action ?: error("'$s' is not clickable")
        action()
        idle()
    }

    fun click(activity: Activity, s: String) = click(activity.window.decorView, s)

    /** The content of the dialog shown last (an AlertDialog has a window of its own). */
    fun dialog(): View = ShadowDialog.getLatestDialog()?.window?.decorView ?: error("no dialog shown")

    /** Types into the text field labelled [label], as a keyboard would replace its content. */
    fun type(activity: Activity, label: String, value: String) {
        val n = nodes(activity).lastOrNull { text(it).contains(label) && it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("no text field '$label'; have ${allText(activity)}")
        n.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }
}
