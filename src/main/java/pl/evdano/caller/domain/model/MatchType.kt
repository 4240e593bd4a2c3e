/*
 * Enumerates three degrees of match: exact, partial, or none.
 */
package pl.evdano.caller.domain.model

enum class MatchType { EXACT, PARTIAL, NONE }
