/*
 * Builds, once, a list holding a single ServiceProvider; any failure while creating it is rethrown
 * as ServiceConfigurationError.
 */
package internal.lockfree

import provider.ServiceProvider
import java.util.Arrays
import java.util.ServiceConfigurationError

@JvmField
val providers: List<*> = run {
    val iterator: Iterator<*>
    try {
        iterator = Arrays.asList(ServiceProvider()).iterator()
    } catch (e: Throwable) {
        throw ServiceConfigurationError(e.message, e)
    }
    iterator.asSequence().toList()
}
