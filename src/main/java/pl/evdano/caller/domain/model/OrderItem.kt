/*
 * One order line: name required, quantity defaults to one, price optional.
 */
package pl.evdano.caller.domain.model

data class OrderItem(val name: String, val sku: String? = null, val quantity: Int = 1, val price: Double? = null)
