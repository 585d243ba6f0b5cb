/*
 * Consent callback stub whose own dispatch hooks decline every code, so only routing inherited
 * from CallbackStub reaches the handler, as code 1 does in the tests.
 */
package clients

import android.os.Parcel
import auth.phone.internal.CallbackStub
import handlers.MissedCallHandler

/**
 * Registered with kind 3, so consent results arrive at handler.
 */
class ClientImpl(descriptor: String?, @JvmField val handler: MissedCallHandler?) : CallbackStub(descriptor, 3) {
    override fun dispatchWithReply(code: Int, data: Parcel, reply: Parcel?): Boolean {
        return false
    }

    override fun dispatchOneWay(code: Int, data: Parcel): Boolean {
        return false
    }
}
