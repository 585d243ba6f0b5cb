package internal.lockfree

/**
 * The node a list is made of: each node is built with its predecessor, or null for the first.
 */
abstract class HeadNode(prev: HeadNode?) : LockFreeNode(prev)
