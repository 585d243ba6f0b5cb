package parcels

import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    /**
     * A leading int flag marks presence. 0 means the object was written as null and no data of it
     * follows.
     */
    @JvmStatic
    fun <T> readParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
        return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
    }
}
