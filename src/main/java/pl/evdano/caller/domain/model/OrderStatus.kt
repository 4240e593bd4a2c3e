package pl.evdano.caller.domain.model

/**
 * Keeps the raw [code]/[label] and exposes a normalized [bucket] derived from the code.
 */
data class OrderStatus(val code: String, val label: String, val colorHex: String? = null) {
    enum class Bucket { NEW, IN_PROGRESS, SHIPPED, COMPLETED, RETURNED, CANCELLED }

    /**
     * Recomputed from [code] on every read. A code matching no branch, including an empty one,
     * falls to NEW.
     */
    val bucket: Bucket
        get() {
            val c = code
            // First match wins, so branch order matters: a code holding both "return" and "ship"
            // becomes RETURNED. Matching ignores case.
            return when {
                c.contains("cancel", true) || c.contains("anulow", true) -> Bucket.CANCELLED
                c.contains("return", true) || c.contains("zwrot", true) -> Bucket.RETURNED
                c.contains("deliver", true) || c.contains("dostarcz", true) || c.contains("complete", true) || c.contains("zrealizow", true) -> Bucket.COMPLETED
                c.contains("ship", true) || c.contains("wyslan", true) || c.contains("wysłan", true) || c.contains("sent", true) -> Bucket.SHIPPED
                c.contains("pack", true) || c.contains("pakow", true) || c.contains("process", true) || c.contains("realizac", true) -> Bucket.IN_PROGRESS
                else -> Bucket.NEW
            }
        }
}
