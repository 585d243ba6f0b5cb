/*
 * Callback that receives a missed-call retrieval's pending intent and status, either of which may
 * be null.
 */
package auth.phone.internal

import android.app.PendingIntent
import com.google.android.gms.common.api.Status

interface MissedCallRetrieverCallbacks {
    fun onMissedCallResult(intent: PendingIntent?, status: Status?)
}
