/*
 * Keeps the navigation controller handed in by the activity; until that call it stays null.
 */
package ir.torvator.twox.service

import androidx.navigation.NavController
import ir.torvator.twox.service.iService.INavigate

class Navigate():INavigate {

    private var navController: NavController?=null


    override fun setNavController(navController: NavController) {
        this.navController = navController
    }
}
