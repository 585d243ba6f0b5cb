/*
 * Acts as a zero-argument property reference whose value is the simple class name of its bound
 * receiver; computeReflected returns the reference itself.
 */
package internal.lockfree

import kotlin.jvm.internal.PropertyReference0Impl
import kotlin.reflect.KCallable

class SimpleNameProperty(receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    PropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun computeReflected(): KCallable<*> {
        return this
    }

    override fun invoke(): Any {
        return receiver.javaClass.simpleName
    }
}
