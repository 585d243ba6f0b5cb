package functions

interface Getter {
    fun invoke(): Any
}
