// Stand-in for the Play services Status parcelable, which no reachable registry serves: it carries
// only the status code.
package com.google.android.gms.common.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Outcome of a remote call, statusCode 0 meaning success.
 */
class Status(@JvmField val statusCode: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Status> {
            override fun createFromParcel(source: Parcel): Status = Status(source.readInt())

            override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
        }
    }
}
