package internal.lockfree

object ClosedMarker {
    /** Stored in a next slot to close it; equal to nothing else. */
    @JvmField
    val value = Any()
}
