package logging

import java.util.Locale

class LogFormatter(@JvmField val tag: String) {
    /** The message with the args put in its format specifiers. */
    fun format(message: String, args: Array<Any?>): String {
        return String.format(Locale.US, message, *args)
    }
}
