/*
 * Two event kinds for this flow: validate and complete.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

class ForgotPasswordEvent {
    enum class Type {
        VALIDATE_FORGOT_PASSWORD, COMPLETE_FORGOT_PASSWORD
    }
}
