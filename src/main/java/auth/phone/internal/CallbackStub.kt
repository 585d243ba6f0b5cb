/*
 * Receives incoming Binder transactions and routes each one by the integer kind fixed at
 * construction. Kinds 0, 1 and 2 check the interface token, then hand the call to dispatchOneWay,
 * dispatchWithReply or handleExtra, which subclasses supply. Kind 3 and every other kind decode
 * the payload themselves and pass it to this object cast as ClientImpl or BundleCallbacks. Every
 * branch first offers codes above LAST_CALL_TRANSACTION to Binder's own handling. Subclasses use
 * enforceFullyRead to reject a parcel that still holds bytes after all expected fields are read.
 */
package auth.phone.internal

import android.os.BadParcelableException
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import bundles.BundleReceiver
import clients.ClientImpl
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.auth.StatusResults
import consent.ConsentError
import consent.ConsentRequest
import consent.ConsentResponse
import consent.ConsentResult
import consent.ConsentStatus
import parcels.ParcelHelper
import v4.BundleCallbacks

/**
 * Serves as both the Binder object and its IInterface, so asBinder hands back this same instance.
 */
abstract class CallbackStub : Binder, IInterface {
    /**
     * Selects the branch onTransact takes; it is a val set once in a constructor, so an instance
     * always uses the same branch.
     */
    @JvmField
    val kind: Int

    /**
     * Attaches no interface descriptor, unlike the two-argument constructor.
     */
    constructor(kind: Int) : super() {
        this.kind = kind
    }

    /**
     * Registers this object under descriptor whatever kind is, so a local queryLocalInterface with
     * that descriptor returns this instance rather than a proxy.
     */
    constructor(descriptor: String?, kind: Int) : super() {
        this.kind = kind
        when (kind) {
            1 -> attachInterface(this, descriptor)
            2 -> attachInterface(this, descriptor)
            else -> attachInterface(this, descriptor)
        }
    }

    final override fun asBinder(): IBinder {
        return this
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        var result = true
        when (kind) {
            0 -> {
                // Codes above LAST_CALL_TRANSACTION are system transactions such as
                // interface queries, so Binder handles them first. User codes must carry the
                // caller's matching descriptor, or enforceInterface throws SecurityException.
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return result
                    }
                } else {
                    data.enforceInterface(this.interfaceDescriptor)
                }
                // A system code that Binder did not handle also falls through to here with its raw
                // value; the Boolean returned becomes the transaction result, and false reports
                // the code as unknown.
                result = this.dispatchOneWay(code, data)
            }

            1 -> {
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return result
                    }
                } else {
                    data.enforceInterface(this.interfaceDescriptor)
                }
                // reply is nullable, so dispatchWithReply has to check it before writing results.
                result = this.dispatchWithReply(code, data, reply)
            }

            2 -> {
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return result
                    }
                } else {
                    data.enforceInterface(this.interfaceDescriptor)
                }
                // handleExtra returns false unless overridden, so by default kind 2 rejects every
                // code.
                result = this.handleExtra(code, data, reply)
            }

            3 -> {
                // Unlike the branches above, a system code that Binder handled skips the code
                // switch and ends with result true, which gives the same outcome.
                val handled = if (code > IBinder.LAST_CALL_TRANSACTION) {
                    super.onTransact(code, data, reply, flags)
                } else {
                    data.enforceInterface(this.interfaceDescriptor)
                    false
                }
                if (!handled) {
                    // The cast throws ClassCastException unless a kind-3 stub is also a
                    // ClientImpl.
                    val client = this as ClientImpl
                    when (code) {
                        1 -> {
                            // Fields are read in the order the sender wrote them, the Status first
                            // and then the payload; the cast throws if no Status is read.
                            val status = ParcelHelper.readParcelable(data, Status.CREATOR) as Status
                            val consentResult = ParcelHelper.readParcelable(data, ConsentResult.CREATOR)
                            enforceFullyRead(data)
                            // The status and the decoded result are handed to the client's
                            // handler.
                            StatusResults.deliver(status, consentResult, client.handler)
                        }

                        2 -> {
                            val status = ParcelHelper.readParcelable(data, Status.CREATOR) as Status
                            val response = ParcelHelper.readParcelable(data, ConsentResponse.CREATOR)
                            enforceFullyRead(data)
                            throw UnsupportedOperationException()
                        }

                        3 -> {
                            val status = ParcelHelper.readParcelable(data, Status.CREATOR) as Status
                            val request = ParcelHelper.readParcelable(data, ConsentRequest.CREATOR)
                            enforceFullyRead(data)
                            throw UnsupportedOperationException()
                        }

                        4 -> {
                            val status = ParcelHelper.readParcelable(data, Status.CREATOR) as Status
                            val consentStatus = ParcelHelper.readParcelable(data, ConsentStatus.CREATOR)
                            enforceFullyRead(data)
                            throw UnsupportedOperationException()
                        }

                        5 -> {
                            val status = ParcelHelper.readParcelable(data, Status.CREATOR) as Status
                            val error = ParcelHelper.readParcelable(data, ConsentError.CREATOR)
                            enforceFullyRead(data)
                            throw UnsupportedOperationException()
                        }

                        else -> return false
                    }
                }
                result = true
            }

            else -> {
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true
                    }
                } else {
                    data.enforceInterface(this.interfaceDescriptor)
                }
                // The cast throws ClassCastException unless the stub also implements
                // BundleCallbacks.
                val callbacks: BundleReceiver = this as BundleCallbacks
                when (code) {
                    2 -> {
                        // A leading int flags presence: 0 means the sender wrote a null Bundle,
                        // and any other value means a Bundle follows.
                        val bundle = if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null
                        // This is the same leftover-bytes check as enforceFullyRead, done inline;
                        // for example, 4 unread bytes throw with "unread size: 4".
                        val dataAvail = data.dataAvail()
                        if (dataAvail > 0) {
                            throw BadParcelableException("Parcel data not fully consumed, unread size: $dataAvail")
                        }
                        // onResult receives null when the presence flag was 0.
                        callbacks.onResult(bundle)
                    }

                    3 -> {
                        val bundle = if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null
                        val dataAvail = data.dataAvail()
                        if (dataAvail > 0) {
                            throw BadParcelableException("Parcel data not fully consumed, unread size: $dataAvail")
                        }
                        // Code 3 decodes the Bundle the same way but routes it to onError instead
                        // of onResult.
                        callbacks.onError(bundle)
                    }

                    else -> return false
                }
                result = true
            }
        }

        return result
    }

    /**
     * This is the default used for kind 2: it declines every code until a subclass overrides it.
     */
    open fun handleExtra(code: Int, data: Parcel, reply: Parcel?): Boolean {
        return false
    }

    /**
     * Called for kind 1 stubs; reply is where any result would be written.
     */
    abstract fun dispatchWithReply(code: Int, data: Parcel, reply: Parcel?): Boolean

    /**
     * Called for kind 0 stubs; no reply parcel is passed, so only calls that return nothing fit
     * here.
     */
    abstract fun dispatchOneWay(code: Int, data: Parcel): Boolean

    companion object {
        @JvmStatic
        fun enforceFullyRead(data: Parcel) {
            // dataAvail counts the bytes between the read position and the end, so 0 means every
            // written byte was consumed; a parcel with 8 extra bytes throws with "unread size: 8".
            val dataAvail = data.dataAvail()
            if (dataAvail > 0) {
                throw BadParcelableException("Parcel data not fully consumed, unread size: $dataAvail")
            }
        }
    }
}
