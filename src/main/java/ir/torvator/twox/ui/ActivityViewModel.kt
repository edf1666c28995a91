/*
 * Main activity view model; adds nothing to the base view model.
 */
package ir.torvator.twox.ui

import ir.torvator.twox.ui.base.BaseViewModel

class ActivityViewModel: BaseViewModel<Any>() {
}
