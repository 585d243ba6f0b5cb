/*
 * Tests removal on hand-built linked lists of LockFreeNode, and also checks providers and
 * SimpleNameProperty. list links each node both ways, prev through the constructor and next
 * through nextUpdater, so remove sees a real chain; prevOf reads the prev slot back. The removal
 * tests check that both links skip every removed node.
 */
package internal.lockfree

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import provider.ServiceProvider

class Node(prev: HeadNode?) : HeadNode(prev) {
    /**
     * Mutable so that list can mark chosen nodes as removed.
     */
    override var isRemoved = false
}

/** Builds a linked list of n nodes; those at the removed indexes are marked removed. */
private fun list(n: Int, vararg removed: Int): List<Node> {
    val nodes = mutableListOf<Node>()
    for (i in 0 until n) {
        val node = Node(nodes.lastOrNull())
        nodes.lastOrNull()?.let { LockFreeNode.nextUpdater[it] = node }
        node.isRemoved = i in removed
        nodes += node
    }
    return nodes
}

private fun prevOf(node: LockFreeNode) = LockFreeNode.prevUpdater[node]

class LockFreeTest {
    @Test
    fun removeUnlinksARemovedNode() {
        val (a, b, c) = list(3, 1)
        b.remove()
        assertSame(c, a.getNext())
        assertSame(a, prevOf(c))
    }

    // A walk that stops one node short restarts for ever, hence the timeout.
    @Test(timeout = 5000)
    fun removeSkipsRemovedNodesOnBothSides() {
        val nodes = list(7, 1, 2, 3, 4, 5)
        nodes[3].remove()
        // Nodes 1 to 5 are all removed, so nodes 0 and 6 end up linked directly to each other.
        assertSame(nodes[6], nodes[0].getNext())
        assertSame(nodes[0], prevOf(nodes[6]))
    }

    @Test
    fun nodeWithoutSuccessorIsNeverUnlinked() {
        val (a, b) = list(2, 1)
        b.remove()
        assertSame(b, a.getNext())
        val (c, d, e) = list(3, 1)
        // A next slot holding ClosedMarker reads as no successor, so d is left linked.
        LockFreeNode.nextUpdater[d] = ClosedMarker.value
        assertNull(d.getNext())
        d.remove()
        assertSame(d, c.getNext())
        assertSame(d, prevOf(e))
    }

    @Test
    fun removingTheFirstNodeClearsItsSuccessorsPrev() {
        val (a, b, c) = list(3, 0)
        a.remove()
        // With no predecessor to link to, b's prev becomes null.
        assertNull(prevOf(b))
        c.detachPrev()
        assertNull(prevOf(c))
    }

    @Test
    fun providersHoldOneServiceProvider() {
        assertTrue(providers.single() is ServiceProvider)
    }

    @Test
    fun simpleNamePropertyGivesTheReceiversSimpleName() {
        assertEquals("String", SimpleNameProperty("text", null, "name", "getName()", 0).invoke())
        // An anonymous class has an empty simple name.
        assertEquals("", SimpleNameProperty(object {}, null, "name", "getName()", 0).invoke())
    }
}
