/*
 * Formats nullable prices for display, returning a fixed zero string when the price is null.
 */
package ir.torvator.twox.util

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object ViewUtil {

    fun priceFormatter(price: Double?): String {

        price?.let {

            val format = NumberFormat.getCurrencyInstance(Locale.US)

            return format.format(it)
        } ?: return "0.0"
    }

    fun priceFormatterPer(price: Double?): String {

        price?.let {

            // No fraction digits are kept, so 1234567.8 is rounded and shown as "1,234,568".
            val formatter: DecimalFormat = DecimalFormat("###,###,###,###")

            return formatter.format(it) ?: "0"

        } ?: return "0"
    }
}
