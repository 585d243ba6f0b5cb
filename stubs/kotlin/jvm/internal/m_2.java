// Stand-in for the Kotlin runtime's bound property reference base, keeping only its receiver. It is
// Java because Kotlin may not declare a class in a kotlin package.
package kotlin.jvm.internal;

import reflect.ReflectedCallable;

public abstract class m_2 implements ReflectedCallable {
    /** The object the reference is bound to. */
    protected final Object receiver;

    public m_2(Object receiver, Class<?> owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }

    protected abstract ReflectedCallable computeReflected();
}
