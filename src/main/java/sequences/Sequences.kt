package sequences

/** The iterator's elements, once. flags is unused. */
class IteratorSequence<T>(iterator: Iterator<T>, flags: Int) : Sequence<T> by iterator.asSequence()

/** The wrapped sequence, iterable once. */
class ListSequence<T>(sequence: Sequence<T>) : Sequence<T> by sequence.constrainOnce()

object SequenceUtils {
    @JvmStatic
    fun <T> toList(sequence: Sequence<T>): List<T> = sequence.toList()
}
