package v4

import android.os.Parcel
import auth.phone.internal.CallbackStub
import bundles.BundleReceiver

/**
 * Registered with a kind outside 0 to 3, so codes 2 and 3 arrive at onResult and onError.
 */
abstract class BundleCallbacks(descriptor: String?) : CallbackStub(descriptor, 4), BundleReceiver {
    override fun dispatchWithReply(code: Int, data: Parcel, reply: Parcel?): Boolean {
        return false
    }

    override fun dispatchOneWay(code: Int, data: Parcel): Boolean {
        return false
    }
}
