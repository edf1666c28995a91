/*
 * Writes plain text to the system clipboard and reads the first clip item back as text. The
 * clipboard service is looked up again on every access instead of being held.
 */
package ir.torvator.twox.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class MyClipboardManager(private val context: Context) {

    private val clipboard: ClipboardManager
        get() = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun writeToClipboard(text: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    // The first item's text, or null when the clipboard is empty
    fun pasteClipboard(): String? {
        return clipboard.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
    }
}
