/*
 * An immutable value holding one URL string, compared by value.
 */
package ir.torvator.twox.bus.event

data class UrlEvent(val url: String)
