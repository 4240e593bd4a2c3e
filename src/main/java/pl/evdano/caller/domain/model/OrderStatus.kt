/*
 * Wraps an order status and sorts its code into a fixed set of buckets by case-insensitive
 * substring matching against English and Polish fragments.
 */
package pl.evdano.caller.domain.model

/**
 * Keeps the raw [code]/[label] and exposes a normalized [bucket] derived from the code.
 */
data class OrderStatus(val code: String, val label: String, val colorHex: String? = null) {
    enum class Bucket { NEW, IN_PROGRESS, SHIPPED, COMPLETED, RETURNED, CANCELLED }

    /**
     * Recomputed on each access; label and colorHex play no part.
     */
    val bucket: Bucket
        get() {
            // The first matching branch wins, so "shipment_cancelled" gives CANCELLED, not
            // SHIPPED; codes matching nothing become NEW.
            return when {
                code.contains("cancel", true) || code.contains("anulow", true) -> Bucket.CANCELLED
                code.contains("return", true) || code.contains("zwrot", true) -> Bucket.RETURNED
                code.contains("deliver", true) || code.contains("dostarcz", true) || code.contains("complete", true) || code.contains("zrealizow", true) -> Bucket.COMPLETED
                code.contains("ship", true) || code.contains("wyslan", true) || code.contains("wysłan", true) || code.contains("sent", true) -> Bucket.SHIPPED
                code.contains("pack", true) || code.contains("pakow", true) || code.contains("process", true) || code.contains("realizac", true) -> Bucket.IN_PROGRESS
                else -> Bucket.NEW
            }
        }
}
