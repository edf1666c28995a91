/*
 * Polls for up to 5000 ms, 5 ms apart; the final assert checks once more, so a condition met right
 * at the deadline still passes.
 */
package ir.torvator.twox

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

// Runs the main looper until the check holds, for work that the app does on other threads
fun until(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!check() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue(check())
}
