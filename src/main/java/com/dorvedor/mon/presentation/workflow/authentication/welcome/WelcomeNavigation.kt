package com.dorvedor.mon.presentation.workflow.authentication.welcome

import android.os.Bundle

/**
 * Navigation instruction for the welcome screen.
 */
class WelcomeNavigation(
    val screenData: NavigationTarget
) {
    /** Describes target activity and transitions. */
    class NavigationTarget(
        val activityClass: Class<*>,
        val intentData: Bundle?,
        val enterAnim: Int,
        val exitAnim: Int
    )
}
