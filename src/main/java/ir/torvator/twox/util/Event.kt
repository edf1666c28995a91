package ir.torvator.twox.util

/**
 * Wrapper for data that represents an event; its content is handed out only once.
 * */
class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /**
     * Hands content out on the first call only; later calls return null.
     */
    fun getContentIfNotHandledOrReturnNull(): T? =
        if(hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }
}
