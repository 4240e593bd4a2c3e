package pl.evdano.caller.core

import pl.evdano.caller.BuildConfig

/**
 * Phone number normalization, matching, masking and display formatting.
 *
 * Matching rule: compare the last nine digits. This makes +48, 0048,
 * 48, and local formatting with spaces, hyphens, or parentheses resolve to one
 * key.
 */
object PhoneNumbers {
    const val SUFFIX_LENGTH = 9

    private val NON_DIGITS = Regex("[^0-9+]")

    fun toE164(raw: String?, defaultCountryCode: String = BuildConfig.DEFAULT_COUNTRY_CODE): String? {
        if (raw.isNullOrBlank()) return null
        val compact = raw.trim().replace(NON_DIGITS, "")
        val plus = compact.startsWith("+")
        // A plus anywhere but first is dropped.
        var digits = compact.replace("+", "")
        if (plus) digits = "+$digits"
        if (digits.isEmpty()) return null

        val cc = normalizeCountryCode(defaultCountryCode)
        digits = when {
            digits.startsWith("+") -> digits
            digits.startsWith("00") -> "+${digits.removePrefix("00")}"
            // A leading zero on ten or more digits is treated as a trunk prefix: "0123456789"
            // becomes "+48123456789". With nine or fewer digits the zero is kept.
            digits.startsWith("0") && digits.length > 9 -> "$cc${digits.trimStart('0')}"
            // Ten or more digits that already begin with the country code only lack the plus.
            digits.length > 9 && digits.startsWith(cc.removePrefix("+")) -> "+$digits"
            else -> "$cc$digits"
        }

        val bare = digits.removePrefix("+")
        if (bare.length !in 8..15 || !bare.all { it.isDigit() }) return null
        return "+$bare"
    }

    fun suffix(raw: String?, length: Int = SUFFIX_LENGTH): String? {
        if (raw == null) return null
        val digits = raw.filter { it.isDigit() }
        return if (digits.isEmpty()) null else digits.takeLast(length)
    }

    fun masked(raw: String?): String {
        if (raw.isNullOrBlank()) return "brak"
        if (raw.length <= 6) return raw
        // Keeps all but the last six characters, then the last three: "+48123456789" gives
        // "+48123***789".
        return "${raw.dropLast(6)}***${raw.takeLast(3)}"
    }

    /**
     * False whenever either side has no digits, so two null or blank numbers never match.
     */
    fun sameNumber(a: String?, b: String?): Boolean = suffix(a)?.let { left -> suffix(b)?.equals(left) == true } == true

    /** Groups a nine-digit national number under the default country code as "cc XXX XXX XXX". */
    fun formatForDisplay(e164: String?, defaultCountryCode: String = BuildConfig.DEFAULT_COUNTRY_CODE): String? {
        // Null or blank input gives an empty string, not null.
        if (e164.isNullOrBlank()) return ""
        if (!e164.startsWith("+")) return e164
        val cc = normalizeCountryCode(defaultCountryCode)
        if (!e164.startsWith(cc)) return e164
        val national = e164.removePrefix(cc)
        if (national.length != 9) return e164
        return "$cc ${national.substring(0, 3)} ${national.substring(3, 6)} ${national.substring(6)}"
    }

    private fun normalizeCountryCode(input: String): String {
        val digits = input.filter { it.isDigit() }
        return if (digits.isEmpty()) BuildConfig.DEFAULT_COUNTRY_CODE else "+$digits"
    }
}
