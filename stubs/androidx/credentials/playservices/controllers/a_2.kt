// Stand-in for the credentials helper that builds a message from a prefix and a number.
package androidx.credentials.playservices.controllers

object a_2 {
    @JvmStatic
    fun d(n: Int, prefix: String): String = prefix + n
}
