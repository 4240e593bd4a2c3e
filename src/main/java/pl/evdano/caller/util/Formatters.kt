/*
 * Turns amounts, ISO date strings, epoch-millisecond timestamps, call durations and order-status
 * buckets into Polish display text. String inputs go through the private parse, which tries an
 * instant, a local date-time and then a plain date. The result is rendered in the current system
 * zone with one of three shared formatters, while epoch inputs skip parsing. The relative helpers
 * compare calendar days in that zone against today, so their output depends on when they are
 * called. Missing or unparseable strings yield an empty string, and a missing or negative duration
 * yields a dash.
 */
package pl.evdano.caller.util

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import pl.evdano.caller.domain.model.OrderStatus

/**
 * Polish locale formatting (currency amounts, `d MMM yyyy, HH:mm`, "dzisiaj" / "wczoraj"
 * labels, day labels). Parses ISO-8601 instants, local date-times and bare dates, and
 * returns an empty string for missing or unparseable input.
 */
object Formatters {

    private val pl = Locale.forLanguageTag("pl-PL")
    /**
     * A getter rather than a stored value, so every call picks up the device's current time zone.
     */
    private val zone: ZoneId get() = ZoneId.systemDefault()

    private val dateFormatter = DateTimeFormatter.ofPattern("d MMM yyyy", pl)
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", pl)
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", pl)

    fun money(amount: Double?, currency: String): String {
        if (amount == null) return ""
        // Polish grouping and decimal separators with exactly two decimals, so 1234.5 becomes
        // roughly "1 234,50" before the symbol is appended.
        val value = String.format(pl, "%,.2f", amount)
        // Currency codes match case-insensitively, and unknown codes are shown uppercased after
        // the amount, so "gbp" gives "… GBP".
        return when (currency.uppercase(Locale.ROOT)) {
            "PLN" -> "$value zł"
            "EUR" -> "$value €"
            "USD" -> "$value $"
            else -> "$value ${currency.uppercase(Locale.ROOT)}"
        }
    }

    fun date(iso: String?): String =
        parse(iso)?.atZone(zone)?.format(dateFormatter).orEmpty()

    fun dateTime(iso: String?): String =
        parse(iso)?.atZone(zone)?.format(dateTimeFormatter).orEmpty()

    fun time(millisSinceEpoch: Long): String =
        Instant.ofEpochMilli(millisSinceEpoch).atZone(zone).format(timeFormatter)

    fun dateTime(millisSinceEpoch: Long): String =
        Instant.ofEpochMilli(millisSinceEpoch).atZone(zone).format(dateTimeFormatter)

    /** "dzisiaj" / "wczoraj" / "4 dni temu" / "12 cze 2026" for an ISO date. */
    fun relativeDate(iso: String?): String {
        val instant = parse(iso) ?: return ""
        val date = instant.atZone(zone).toLocalDate()
        val today = LocalDate.now(zone)
        // Counts calendar days in the system zone, not elapsed 24-hour periods, so 23:50 yesterday
        // and 00:10 today are one day apart. Future dates give a negative count and fall through
        // to the plain date.
        val days = today.toEpochDay() - date.toEpochDay()
        return when {
            days == 0L -> "dzisiaj"
            days == 1L -> "wczoraj"
            days in 2L..6L -> "$days dni temu"
            else -> date.format(dateFormatter)
        }
    }

    /** "dzisiaj, 14:03" / "wczoraj, 21:40" / "12 cze 2026, 09:15" for a timestamp. */
    fun relativeTimestamp(millisSinceEpoch: Long): String {
        val date = Instant.ofEpochMilli(millisSinceEpoch).atZone(zone).toLocalDate()
        val today = LocalDate.now(zone)
        val days = today.toEpochDay() - date.toEpochDay()
        return when (days) {
            0L -> "dzisiaj, ${time(millisSinceEpoch)}"
            1L -> "wczoraj, ${time(millisSinceEpoch)}"
            else -> dateTime(millisSinceEpoch)
        }
    }

    /** Day label ("Dzisiaj", "Wczoraj", then a date). */
    fun dayLabel(millisSinceEpoch: Long): String {
        val date = Instant.ofEpochMilli(millisSinceEpoch).atZone(zone).toLocalDate()
        val today = LocalDate.now(zone)
        return when (today.toEpochDay() - date.toEpochDay()) {
            0L -> "Dzisiaj"
            1L -> "Wczoraj"
            else -> date.format(dateFormatter)
        }
    }

    /** "2:14" / "0:08" / "1:03:27" from a duration in seconds. */
    fun duration(seconds: Long?): String {
        // Null or negative seconds both return the dash.
        val total = seconds?.takeIf { it >= 0 } ?: return "—"
        val duration = Duration.ofSeconds(total)
        // Hours are total hours and are not wrapped at 24. For example, 3807 seconds gives h=1,
        // m=3 and s=27, printed as "1:03:27", while 134 seconds has no hours and prints "2:14".
        val h = duration.toHours()
        val m = duration.toMinutes() % 60
        val s = duration.seconds % 60
        return if (h > 0) {
            String.format(pl, "%d:%02d:%02d", h, m, s)
        } else {
            String.format(pl, "%d:%02d", m, s)
        }
    }

    /** Same ISO-date shape as [date]. */
    fun customerSince(iso: String?): String = date(iso)

    fun statusBucketLabel(bucket: OrderStatus.Bucket): String = when (bucket) {
        OrderStatus.Bucket.NEW -> "Nowe"
        OrderStatus.Bucket.IN_PROGRESS -> "W realizacji"
        OrderStatus.Bucket.SHIPPED -> "Wysłane"
        OrderStatus.Bucket.COMPLETED -> "Zrealizowane"
        OrderStatus.Bucket.RETURNED -> "Zwrot"
        OrderStatus.Bucket.CANCELLED -> "Anulowane"
    }

    /** Accepts instant ("…Z"), local date-time ("…T09:15:00"), or plain date. */
    private fun parse(iso: String?): Instant? {
        if (iso.isNullOrBlank()) return null
        // Each recoverCatching runs only when the previous attempt threw, so "2026-06-12" fails
        // the first two parsers and becomes midnight in the system zone. If all three fail, the
        // result is null.
        return runCatching { Instant.parse(iso) }
            .recoverCatching { LocalDateTime.parse(iso).atZone(zone).toInstant() }
            .recoverCatching { LocalDate.parse(iso).atStartOfDay(zone).toInstant() }
            .getOrNull()
    }
}
