/*
 * Name pair for one market category, filled from JSON by Gson.
 */
package ir.torvator.twox.network.responseModel.coin

import com.google.gson.annotations.SerializedName

data class MarketCategory(
    @SerializedName("name")
    var name: String?,
    @SerializedName("persianName")
    var persianName: String?
)
