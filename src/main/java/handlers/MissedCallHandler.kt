package handlers

import com.google.android.gms.common.api.Status

/**
 * Receives the outcome of a callback: the result on success, else the failing status, which may be
 * null.
 */
interface MissedCallHandler {
    fun onResult(result: Any?)

    fun onFailure(status: Status?)
}
