/*
 * Carries the whole ResponseError, with its string error code as the message.
 */
package com.dorvedor.mon.data.net.okta.response

import com.dorvedor.mon.data.net.appsync.api.ResponseError
import java.io.IOException

class OktaException (val responseError : ResponseError) : IOException(responseError.stringErrorCode)
