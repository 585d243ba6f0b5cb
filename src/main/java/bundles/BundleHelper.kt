package bundles

object BundleHelper {
    /** Read by the Bundle callbacks and otherwise unused. */
    @JvmField
    val value: Any? = null
}
