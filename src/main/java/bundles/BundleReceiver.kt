/*
 * Receives a possibly null bundle on success through onResult, or on error through onError.
 */
package bundles

import android.os.Bundle

interface BundleReceiver {
    fun onResult(bundle: Bundle?)

    fun onError(bundle: Bundle?)
}
