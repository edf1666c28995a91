/*
 * Page loading states; MainViewModel starts in LOADING and moves to FINISHED.
 */
package ir.torvator.twox.ui.main

enum class LOADING_STATE {
    LOADING, FINISHED, ERROR
}
