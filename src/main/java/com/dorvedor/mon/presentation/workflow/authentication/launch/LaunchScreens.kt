/*
 * Holds the ordered screens that LaunchActivity starts together, each an activity class with
 * optional extras.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.os.Bundle

class LaunchScreens(private vararg val screenData: LaunchScreen) {

  fun getScreens(): Array<out LaunchScreen> = screenData

  class LaunchScreen(val activityClass: Class<*>, val intentData: Bundle? = null)
}
