/*
 * Shows the summary of one finished call, on top of the lock screen as well. Callers build the
 * launch intent with the companion's intent function, which stores the record id as an extra.
 * onCreate reads that id back and passes it to CallDetailScreen under the post-call title.
 */
package pl.evdano.caller.ui.postcall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.res.stringResource
import pl.evdano.caller.R
import pl.evdano.caller.ui.customer.CallDetailScreen
import pl.evdano.caller.ui.theme.EvdanoTheme

/**
 * Podsumowanie zakończonego połączenia, widoczne także ponad zablokowanym ekranem.
 * Reużywa CallDetailScreen, a przycisk wycofania zamyka Activity.
 */
class PostCallActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)

        // A missing extra falls back to -1, and takeIf turns any id of zero or below into null.
        // For example, both -1 and 0 reach CallDetailScreen as null.
        val recordId = intent.getLongExtra(EXTRA_RECORD_ID, -1L).takeIf { it > 0 }

        setContent {
            EvdanoTheme {
                CallDetailScreen(
                    recordId,
                    null,
                    onBack = { finish() },
                    title = stringResource(R.string.postcall_title),
                )
            }
        }
    }

    companion object {
        private const val EXTRA_RECORD_ID = "extra_record_id"

        /**
         * The id goes under the same key that onCreate reads, so the two must stay in step.
         */
        fun intent(context: Context, recordId: Long): Intent =
            Intent(context, PostCallActivity::class.java).putExtra(EXTRA_RECORD_ID, recordId)
    }
}
