package com.dorvedor.testsupport.ui

import android.app.Activity

/**
 * Overrides nothing, so it keeps all default Activity behaviour.
 */
class TestSupportActivity : Activity()
