/*
 * Drives each CallbackStub subclass under Robolectric by writing a parcel as a remote caller
 * would, transacting it, and then checking what reached the handlers, the log and the reply.
 * Outcomes, Probe and Bundles append what their hooks heard to lists, so each test compares the
 * whole sequence in order. Coverage spans missed-call statuses, consent and bundle codes, unread
 * trailing data, and how the kind passed to CallbackStub picks the hook.
 */
package auth.phone.internal

import android.app.PendingIntent
import android.content.Intent
import android.os.BadParcelableException
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import clients.ClientImpl
import com.google.android.gms.common.api.Status
import consent.ConsentError
import consent.ConsentRequest
import consent.ConsentResponse
import consent.ConsentResult
import consent.ConsentStatus
import handlers.MissedCallHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import v4.BundleCallbacks

/**
 * Interface token that the missed-call stub expects; missedCall and trailingBytesAreRejected pass
 * it in place of DESC.
 */
private const val MISSED_CALL = "com.google.android.gms.auth.api.phone.internal.IMissedCallRetrieverCallbacks"
private const val DESC = "test.ICallbacks"

/** What a handler heard, in order. */
class Outcomes : MissedCallHandler {
    val heard = mutableListOf<Any?>()

    override fun onResult(result: Any?) {
        heard += result
    }

    override fun onFailure(status: Status?) {
        // A null status shows up here as "failure null", as in missedCallFailuresAndUnknownCodes.
        heard += "failure ${status?.statusCode}"
    }
}

/** Records which dispatch each transaction reached. */
open class Probe(kind: Int) : CallbackStub(DESC, kind) {
    val calls = mutableListOf<String>()

    override fun dispatchOneWay(code: Int, data: Parcel): Boolean {
        calls += "oneWay $code"
        return true
    }

    override fun dispatchWithReply(code: Int, data: Parcel, reply: Parcel?): Boolean {
        calls += "withReply $code"
        // Writing the no-exception header first lets the helper's readException consume it, so the
        // caller's next readInt returns 42.
        reply?.writeNoException()
        reply?.writeInt(42)
        return true
    }
}

class ExtraProbe : Probe(2) {
    override fun handleExtra(code: Int, data: Parcel, reply: Parcel?): Boolean {
        calls += "extra $code"
        return true
    }
}

class Bundles : BundleCallbacks(DESC) {
    val heard = mutableListOf<String>()

    override fun onResult(bundle: Bundle?) {
        heard += "result ${bundle?.getString("k")}"
    }

    override fun onError(bundle: Bundle?) {
        heard += "error $bundle"
    }
}

/** Transacts as a remote caller would and rethrows what the stub threw. */
private fun transact(
    stub: IBinder, code: Int, token: String = DESC, reply: Parcel = Parcel.obtain(), write: Parcel.() -> Unit = {}
): Boolean {
    val data = Parcel.obtain()
    data.writeInterfaceToken(token)
    data.write()
    val handled = stub.transact(code, data, reply, 0)
    // Also consumes the no-exception header, which leaves the reply positioned at any payload that
    // follows.
    reply.readException()
    return handled
}

@RunWith(RobolectricTestRunner::class)
class CallbackStubTest {
    private fun missedCall(stub: MissedCallRetrieverCallbackStub, intent: PendingIntent?, status: Status?) =
        transact(stub, 1, MISSED_CALL) {
            // writeTypedObject puts a flag before each object, 0 for null, which matches the
            // leading flag that ParcelHelper.readParcelable reads.
            writeTypedObject(intent, 0)
            writeTypedObject(status, 0)
        }

    @Test
    fun missedCallResultIsLoggedAndHandedOn() {
        val outcomes = Outcomes()
        val intent = PendingIntent.getActivity(
            RuntimeEnvironment.getApplication(), 0, Intent("missed"), PendingIntent.FLAG_IMMUTABLE
        )
        assertTrue(missedCall(MissedCallRetrieverCallbackStub(0, outcomes), intent, Status(0)))
        assertEquals(listOf(intent), outcomes.heard)
        // single fails unless exactly one line was logged under the logger's tag.
        val log = ShadowLog.getLogsForTag(AuthLogs.logger.tag).single()
        assertEquals(Log.INFO, log.type)
        assertTrue(log.msg, log.msg.endsWith("onMissedCallRetrieverResult invoked with status: 0"))
    }

    @Test
    fun missedCallFailuresAndUnknownCodes() {
        val outcomes = Outcomes()
        val stub = MissedCallRetrieverCallbackStub(0, outcomes)
        assertTrue(missedCall(stub, null, null))
        // Checked before the second call, while the tag still has only one line.
        assertTrue(ShadowLog.getLogsForTag(AuthLogs.logger.tag).single().msg.endsWith("status: null"))
        missedCall(stub, null, Status(7))
        // Both calls land in onFailure because null and nonzero statuses count as failures, and
        // the intent is not passed on.
        assertEquals(listOf("failure null", "failure 7"), outcomes.heard)
        assertFalse(transact(stub, 2, MISSED_CALL))
        assertThrows(NullPointerException::class.java) {
            // The same null input, with first argument 1 instead of 0, is expected to throw
            // NullPointerException.
            missedCall(MissedCallRetrieverCallbackStub(1, outcomes), null, null)
        }
    }

    @Test
    fun consentResultIsHandedToClientHandler() {
        val outcomes = Outcomes()
        assertTrue(transact(ClientImpl(DESC, outcomes), 1) {
            writeTypedObject(Status(0), 0)
            writeTypedObject(ConsentResult(), 0)
        })
        // Uses an is check rather than equality, since the CREATOR builds a new ConsentResult on
        // the receiving side.
        assertTrue(outcomes.heard.single() is ConsentResult)
    }

    @Test
    fun otherConsentCodesReadTheirParcelThenThrow() {
        val client = ClientImpl(DESC, Outcomes())
        // Pairs each code with the type its branch reads; these types write no fields, so each
        // payload is just its presence flag.
        val payloads = mapOf(2 to ConsentResponse(), 3 to ConsentRequest(), 4 to ConsentStatus(), 5 to ConsentError())
        for ((code, payload) in payloads) {
            assertThrows(UnsupportedOperationException::class.java) {
                transact(client, code) {
                    writeTypedObject(Status(0), 0)
                    writeTypedObject(payload, 0)
                }
            }
        }
        assertFalse(transact(client, 6))
    }

    @Test
    fun bundleCallbacksGetResultAndError() {
        val callbacks = Bundles()
        assertTrue(transact(callbacks, 2) { writeTypedObject(Bundle().apply { putString("k", "v") }, 0) })
        // A lone 0 flag reads back as a null bundle, so onError receives null.
        assertTrue(transact(callbacks, 3) { writeInt(0) })
        assertFalse(transact(callbacks, 4))
        assertEquals(listOf("result v", "error null"), callbacks.heard)
    }

    @Test
    fun trailingBytesAreRejected() {
        // The 4 is the byte size of the one extra int, 9, left over after the expected fields.
        val message = "Parcel data not fully consumed, unread size: 4"
        val missed = assertThrows(BadParcelableException::class.java) {
            transact(MissedCallRetrieverCallbackStub(0, Outcomes()), 1, MISSED_CALL) {
                // The null intent is a 4-byte flag and Status(0) is a flag plus its code, so int 9
                // is the only leftover.
                writeTypedObject(null, 0)
                writeTypedObject(Status(0), 0)
                writeInt(9)
            }
        }
        assertEquals(message, missed.message)
        val bundle = assertThrows(BadParcelableException::class.java) {
            transact(Bundles(), 2) {
                // Writes the null-bundle flag, then the same single unread int.
                writeInt(0)
                writeInt(9)
            }
        }
        assertEquals(message, bundle.message)
    }

    @Test
    fun routingFollowsKind() {
        val oneWay = Probe(0)
        // Kind 0 routes to dispatchOneWay, kind 1 to dispatchWithReply and kind 2 to handleExtra,
        // as the calls lists confirm.
        assertTrue(transact(oneWay, 1))
        val reply = Parcel.obtain()
        val withReply = Probe(1)
        assertTrue(transact(withReply, 1, reply = reply))
        assertEquals(42, reply.readInt())
        val extra = ExtraProbe()
        assertTrue(transact(extra, 1))
        assertEquals(listOf("oneWay 1"), oneWay.calls)
        assertEquals(listOf("withReply 1"), withReply.calls)
        assertEquals(listOf("extra 1"), extra.calls)

        // A foreign token throws SecurityException before any dispatch, so calls is unchanged at
        // the end.
        assertThrows(SecurityException::class.java) { transact(oneWay, 1, token = "other.ICallbacks") }
        val descriptor = Parcel.obtain()
        // INTERFACE_TRANSACTION needs no token: the stub answers with its descriptor string and
        // again dispatches nothing.
        assertTrue(oneWay.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), descriptor, 0))
        assertEquals(DESC, descriptor.readString())
        assertEquals(listOf("oneWay 1"), oneWay.calls)
    }

    @Test
    fun unhandledSystemCodeFallsThroughAndKind2DefaultsToFalse() {
        val probe = Probe(0)
        // A code above LAST_CALL_TRANSACTION still reaches dispatchOneWay under kind 0.
        assertTrue(transact(probe, IBinder.LAST_CALL_TRANSACTION + 1))
        assertEquals(listOf("oneWay ${IBinder.LAST_CALL_TRANSACTION + 1}"), probe.calls)
        assertFalse(transact(Probe(2), 1))
    }
}
