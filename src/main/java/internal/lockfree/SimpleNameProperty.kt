package internal.lockfree

import functions.Getter
import kotlin.jvm.internal.m_2
import reflect.ReflectedCallable

class SimpleNameProperty(receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int) :
    m_2(receiver, owner, name, signature, flags), Getter {
    override fun computeReflected(): ReflectedCallable {
        return this
    }

    override fun invoke(): Any {
        // Class.getSimpleName gives an empty string for anonymous classes.
        return receiver.javaClass.simpleName
    }
}
