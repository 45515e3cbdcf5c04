/*
 * Accessory reply that carries the request id, the command code and an optional Bundle, and turns
 * itself into JSON through Gson.
 */
package com.dorvedor.bluetooth.arch.request

import android.os.Bundle
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

class AccessoryResponse(val id: Int, val command: Int, val data: Bundle?) :
    JsonSerializable {
    /**
     * Equality and hashCode use only id and command, so two responses that differ only in data
     * compare equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || AccessoryResponse::class.java != o.javaClass) return false
        val that = o as AccessoryResponse
        return id == that.id && command == that.command
    }

    override fun hashCode(): Int {
        return Objects.hash(id, command)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return "AccessoryResponse(id=$id, command=$command, data=$data)"
    }

}
