package pl.evdano.caller.ui.history

/** Which slice of the call history the History screen shows. */
enum class HistoryFilter { ALL, MATCHED, UNKNOWN }
