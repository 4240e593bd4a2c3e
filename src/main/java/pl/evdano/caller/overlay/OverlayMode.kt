package pl.evdano.caller.overlay

/** What kind of call the overlay is showing - an incoming/active call, or one that already ended. */
enum class OverlayMode { DURING_CALL, POST_CALL }
