/*
 * Byte array wrapper with content-based equality and a JSON form that is an array of quoted hex
 * strings.
 */
package com.dorvedor.mon.common.model.json

import android.text.TextUtils
import com.dorvedor.mon.common.interfaces.JsonSerializable
import java.util.Arrays

class JsonBytes(val bytes: ByteArray) : JsonSerializable {
     override fun equals(other: Any?): Boolean {
          if (this === other) {
               return true
          }
          // Requires an exact class match, so a subclass instance never equals a JsonBytes.
          if (other == null || JsonBytes::class.java != other.javaClass) {
               return false
          }
          val otherBytes = other as JsonBytes?
          return Arrays.equals(bytes, otherBytes!!.bytes)
     }

     override fun hashCode(): Int {
          return Arrays.hashCode(bytes)
     }

     override fun toJson(): String {
          val mapped = arrayOfNulls<String>(bytes.size)
          for (i in bytes.indices) {
               // Each byte becomes two lowercase hex digits in quotes: bytes 10 and -1 give "0x0a"
               // and "0xff", joined as ["0x0a", "0xff"].
               mapped[i] = String.format("\"0x%02x\"", bytes[i])
          }
          return "[" + TextUtils.join(", ", mapped) + "]"
     }
}
