package pl.evdano.caller.ui.history

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import pl.evdano.caller.R
import pl.evdano.caller.ui.components.BrandHeader
import pl.evdano.caller.ui.components.CallRecordRow
import pl.evdano.caller.ui.components.EmptyState
import pl.evdano.caller.ui.components.SectionLabel
import pl.evdano.caller.util.Formatters

/** Labels of the filter chips, in the order they are shown. */
private val filterLabels = listOf(
    HistoryFilter.ALL to R.string.history_filter_all,
    HistoryFilter.MATCHED to R.string.history_filter_matched,
    HistoryFilter.UNKNOWN to R.string.history_filter_unknown,
)

/** Call history: filter chips, then the calls newest first under a label per day. */
@Composable
fun HistoryScreen(onOpenRecord: (Long) -> Unit) {
    val vm: HistoryViewModel = viewModel(factory = HistoryViewModel.Factory)
    val filter by vm.filter.collectAsStateWithLifecycle()
    val records by vm.records.collectAsStateWithLifecycle()
    // groupBy keeps the first-seen order, so the days stay newest first like the records.
    val days = records.groupBy { Formatters.dayLabel(it.startedAtMillis) }

    Column(Modifier.fillMaxSize()) {
        BrandHeader(stringResource(R.string.history_title))
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            filterLabels.forEach { (value, label) ->
                FilterChip(
                    selected = filter == value,
                    onClick = { vm.setFilter(value) },
                    label = { Text(stringResource(label)) },
                )
            }
        }
        if (records.isEmpty()) {
            EmptyState(Icons.Outlined.History, stringResource(R.string.history_empty_title), stringResource(R.string.history_empty))
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                days.forEach { (day, dayRecords) ->
                    item(key = "day-$day") {
                        SectionLabel(day, Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp))
                    }
                    items(dayRecords, key = { it.id }) { record ->
                        CallRecordRow(record, Formatters.time(record.startedAtMillis)) { onOpenRecord(record.id) }
                    }
                }
            }
        }
    }
}
