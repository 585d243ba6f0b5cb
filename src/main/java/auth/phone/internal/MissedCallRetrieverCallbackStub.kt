/*
 * Receives the missed-call retriever callback over Binder as a kind-0 stub. dispatchOneWay decodes
 * code 1 into a PendingIntent and a Status, then onMissedCallResult logs the status code and
 * delivers both to handler. mode only chooses which log message is written; delivery is the same
 * in both branches.
 */
package auth.phone.internal

import android.app.PendingIntent
import android.os.Parcel
import android.util.Log
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.auth.StatusResults
import handlers.MissedCallHandler
import logging.LogFormatter
import parcels.ParcelHelper

/**
 * handler may be null; it is passed unchanged to StatusResults.deliver.
 */
class MissedCallRetrieverCallbackStub(
    @JvmField val mode: Int,
    @JvmField val handler: MissedCallHandler?
) : CallbackStub(
    "com.google.android.gms.auth.api.phone.internal.IMissedCallRetrieverCallbacks", 0
), MissedCallRetrieverCallbacks {
    override fun onMissedCallResult(intent: PendingIntent?, status: Status?) {
        when (mode) {
            0 -> {
                val logger: LogFormatter = AuthLogs.logger
                // status may be null in this branch, so the log shows null instead of a code.
                val args = arrayOf<Any?>(if (status != null) status.statusCode else null)
                Log.i(
                    logger.tag,
                    logger.format(
                        "InternalMissedCallRetrieverClient#onMissedCallRetrieverResult invoked with status: %s",
                        args
                    )
                )
                StatusResults.deliver(status, intent, handler)
            }
            else -> {
                val logger: LogFormatter = AuthLogs.logger
                // Unlike mode 0, this branch requires a non-null status.
                val args = arrayOf<Any?>(status!!.statusCode)
                Log.i(
                    logger.tag,
                    logger.format(
                        "InternalMissedCallRetrieverClient#onStartUserConsentResult invoked with status: %s",
                        args
                    )
                )
                StatusResults.deliver(status, intent, handler)
            }
        }
    }

    override fun dispatchOneWay(code: Int, data: Parcel): Boolean {
        if (code == 1) {
            // The read order, PendingIntent then Status, must match the order in which the caller
            // wrote the parcel.
            val intent = ParcelHelper.readParcelable(data, PendingIntent.CREATOR)
            val status = ParcelHelper.readParcelable(data, Status.CREATOR)
            enforceFullyRead(data)
            onMissedCallResult(intent, status)
            return true
        }
        // Any other code returns false, so the caller learns the code is not handled.
        return false
    }

    // This stub is registered with kind 0, so only one-way calls reach it.
    override fun dispatchWithReply(code: Int, data: Parcel, reply: Parcel?): Boolean {
        return false
    }
}
