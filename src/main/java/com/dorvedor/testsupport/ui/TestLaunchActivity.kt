/*
 * Subclasses LaunchActivity without changes, so it behaves exactly like LaunchActivity.
 */
package com.dorvedor.testsupport.ui

import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity

class TestLaunchActivity : LaunchActivity()
