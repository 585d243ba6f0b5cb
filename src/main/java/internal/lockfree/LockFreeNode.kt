/*
 * Implements a node of a doubly linked list whose links are changed with atomic compare-and-set
 * instead of locks. Each node keeps volatile next and prev fields, and the two shared field
 * updaters give atomic access to them. getNext hides a closed marker by returning null. remove
 * splices the node out by linking its nearest live neighbours to each other, and retries when a
 * neighbour is removed in the meantime; subclasses decide what isRemoved means.
 */
package internal.lockfree

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LockFreeNode(prev: HeadNode?) {
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any?

    fun getNext(): LockFreeNode? {
        // Returns null both for an unset next and for ClosedMarker.value, so callers cannot tell
        // the two apart.
        val next = nextUpdater[this]
        return if (next === ClosedMarker.value) null else next as LockFreeNode?
    }

    /**
     * Defined by subclasses; remove treats nodes that report true as already gone and skips over
     * them.
     */
    abstract val isRemoved: Boolean
    fun remove() {
        // A node with no next, or whose next is the closed marker, is left as it is.
        if (getNext() == null) return
        // Now try to remove this node from the list.
        outer@ while (true) {
            // Walk back to the nearest predecessor that is not removed.
            var prev = prevUpdater[this] as LockFreeNode?
            while (prev != null && prev.isRemoved) {
                prev = prevUpdater[prev] as LockFreeNode?
            }

            // Walk forward over removed successors, stopping at the last node.
            var next = getNext()!!
            while (next.isRemoved) {
                next = next.getNext() ?: break
            }
            while (true) {
                // Link next back to prev, unless next has no predecessor at all.
                val old = prevUpdater[next]
                val newPrev = if (old == null) null else prev
                do {
                    // Swings next.prev from old to newPrev; on success prev.next is then set to
                    // next, which completes the splice.
                    if (prevUpdater.compareAndSet(next, old, newPrev)) {
                        if (prev != null) {
                            nextUpdater[prev] = next
                        }
                        // If a neighbour was removed during the splice, start again so that no new
                        // link points at a dead node.
                        if (next.isRemoved && next.getNext() != null || prev != null && prev.isRemoved) {
                            continue@outer
                        }
                        return
                    }
                } while (prevUpdater[next] === old)
            }
        }
    }

    fun detachPrev() {
        // After this, remove on a successor keeps that successor's prev null instead of relinking
        // it.
        prevUpdater[this] = null
    }

    init {
        `_prev$volatile` = prev
    }

    companion object {
        /**
         * The updaters find their fields by name, so these strings must match the private field
         * names exactly, or class initialisation fails.
         */
        @JvmField
        val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeNode::class.java,
            Any::class.java,
            "_next\$volatile"
        )

        @JvmField
        val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeNode::class.java,
            Any::class.java,
            "_prev\$volatile"
        )
    }
}
