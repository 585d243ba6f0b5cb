// Stand-in for the Play services helper that completes a pending call from a Status and a result.
package com.google.android.gms.internal.auth

import com.google.android.gms.common.api.Status
import handlers.MissedCallHandler

object StatusResults {
    /**
     * Hands result to handler when status is a success, and the failure otherwise. A null status is
     * a failure.
     */
    @JvmStatic
    fun deliver(status: Status?, result: Any?, handler: MissedCallHandler?) {
        if (status != null && status.statusCode == 0) {
            handler?.onResult(result)
        } else {
            handler?.onFailure(status)
        }
    }
}
