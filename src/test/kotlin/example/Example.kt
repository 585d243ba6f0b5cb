/*
 * Sends one parcel per callback into the missed-call, consent and bundle stubs, then prints what
 * each handler received. Each send writes the interface token, then every value as a typed object
 * with its null flag, and transacts one-way with no reply parcel. The missed-call and consent
 * stubs report through Printer, which labels each line with its name; the bundle stub is an
 * anonymous BundleCallbacks.
 */
package example

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import auth.phone.internal.MissedCallRetrieverCallbackStub
import clients.ClientImpl
import com.google.android.gms.common.api.Status
import consent.ConsentResult
import handlers.MissedCallHandler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import v4.BundleCallbacks

/**
 * Plays the remote side: writes each callback's parcel as the caller would, transacts it into the
 * library's stubs and prints what each handler received. Run it with `mvn -B -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    private class Printer(val name: String) : MissedCallHandler {
        override fun onResult(result: Any?) = println("$name: result $result")

        override fun onFailure(status: Status?) = println("$name: failure with status ${status?.statusCode}")
    }

    private fun send(stub: IBinder, code: Int, descriptor: String, vararg values: Parcelable?) {
        val data = Parcel.obtain()
        data.writeInterfaceToken(descriptor)
        values.forEach { data.writeTypedObject(it, 0) }
        stub.transact(code, data, null, IBinder.FLAG_ONEWAY)
        // Recycled only after transact returns; the parcel must not be used after this point.
        data.recycle()
    }

    @Test
    fun run() {
        val missedCalls = "com.google.android.gms.auth.api.phone.internal.IMissedCallRetrieverCallbacks"
        val stub = MissedCallRetrieverCallbackStub(0, Printer("missed call"))
        val intent = PendingIntent.getActivity(
            RuntimeEnvironment.getApplication(), 0, Intent("example.MISSED_CALL"), PendingIntent.FLAG_IMMUTABLE
        )
        send(stub, 1, missedCalls, intent, Status(0))
        // Status 13 is nonzero, so this prints a failure with code 13 and the null intent goes
        // unused.
        send(stub, 1, missedCalls, null, Status(13))

        val consent = "example.IConsentCallbacks"
        // The stub's descriptor and the sent token must match, or the token check throws.
        send(ClientImpl(consent, Printer("consent")), 1, consent, Status(0), ConsentResult())

        val bundles = object : BundleCallbacks("example.IBundleCallbacks") {
            override fun onResult(bundle: Bundle?) = println("bundle: result ${bundle?.getString("phone")}")

            override fun onError(bundle: Bundle?) = println("bundle: error $bundle")
        }
        send(bundles, 2, "example.IBundleCallbacks", Bundle().apply { putString("phone", "+15550100") })
        // A null value writes flag 0, so onError receives a null bundle.
        send(bundles, 3, "example.IBundleCallbacks", null)
    }
}
