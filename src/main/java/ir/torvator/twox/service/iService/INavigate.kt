/*
 * Contract for receiving the navigation controller the host activity creates.
 */
package ir.torvator.twox.service.iService

import androidx.navigation.NavController

interface INavigate {
    fun setNavController(navController: NavController)

}
