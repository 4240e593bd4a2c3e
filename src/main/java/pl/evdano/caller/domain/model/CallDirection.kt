package pl.evdano.caller.domain.model

/** Kierunek połączenia. */
enum class CallDirection { INCOMING, OUTGOING }
