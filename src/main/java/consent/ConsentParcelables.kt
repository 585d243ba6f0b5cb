/*
 * Five consent payload types that carry no data, one for each consent callback code the tests
 * exercise. ConsentParcelable writes nothing, and each CREATOR comes from the creator helper,
 * which returns a new instance without reading from the parcel. A written instance therefore
 * occupies only the presence flag that writeTypedObject puts in front of it.
 */
package consent

import android.os.Parcel
import android.os.Parcelable

/** The consent parcelables carry no fields of their own. */
private inline fun <reified T> creator(crossinline create: () -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create()

    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}

abstract class ConsentParcelable : Parcelable {
    /**
     * Returns 0 because these objects hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}

class ConsentResult : ConsentParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator(::ConsentResult)
    }
}

class ConsentResponse : ConsentParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator(::ConsentResponse)
    }
}

class ConsentRequest : ConsentParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator(::ConsentRequest)
    }
}

class ConsentStatus : ConsentParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator(::ConsentStatus)
    }
}

class ConsentError : ConsentParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator(::ConsentError)
    }
}
