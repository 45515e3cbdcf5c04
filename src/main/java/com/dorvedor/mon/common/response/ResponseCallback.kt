/*
 * Single-method callback that receives a finished RMONResponse.
 */
package com.dorvedor.mon.common.response

import com.dorvedor.mon.common.interfaces.JsonSerializable

fun interface ResponseCallback<T : JsonSerializable> {
     fun onResponse(response: RMONResponse<T>)
}
