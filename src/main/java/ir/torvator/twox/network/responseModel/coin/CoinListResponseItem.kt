/*
 * Holds one coin from the currencies response. Every field is nullable because Gson fills them
 * from JSON. The class is Parcelable so the item can be passed between Android components. In the
 * parcel, marketCategories is stored as a single JSON string and is rebuilt with Gson when the
 * item is read back.
 */
package ir.torvator.twox.network.responseModel.coin

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class CoinListResponseItem(
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("latestPrice")
    val latestPrice: Double?,
    @SerializedName("marketCategories")
    val marketCategories: List<MarketCategory?>?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("persianName")
    val persianName: String?,
    @SerializedName("priceChangePercent")
    val priceChangePercent: Double?,
    @SerializedName("sellPrice")
    val sellPrice: Double?,
    @SerializedName("symbol")
    val symbol: String?
):Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. The doubles go through readValue, so a null written by writeValue comes
     * back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        Gson().fromJson(parcel.readString(), object : TypeToken<List<MarketCategory>>() {}.type),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeValue(latestPrice)
        parcel.writeString(Gson().toJson(marketCategories))
        parcel.writeString(name)
        parcel.writeString(persianName)
        parcel.writeValue(priceChangePercent)
        parcel.writeValue(sellPrice)
        parcel.writeString(symbol)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through a static field named CREATOR, which this
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<CoinListResponseItem> {
        override fun createFromParcel(parcel: Parcel): CoinListResponseItem {
            return CoinListResponseItem(parcel)
        }

        override fun newArray(size: Int): Array<CoinListResponseItem?> {
            return arrayOfNulls(size)
        }
    }
}
