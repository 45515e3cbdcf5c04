/*
 * Parses markdown link targets of the form "type:value" into an ActionType and an optional value.
 */
package com.dorvedor.mon.adapter.tools

/**
 * What a markdown link does when tapped (see createMarkwon).
 */
enum class ActionType {
    ACTION,
    INTENT,
    ACTIVITY,
    STORED_FILE
}

/**
 * A markdown link target written as "type:value", e.g. "activity:com.dorvedor.mon.SomeActivity",
 * "intent:string_name", "stored_file:file:///path" or "action:". The type is an [ActionType]
 * name in any case; the value is everything after the first colon.
 */
class ClassPath(val type: ActionType, val value: String?) {
    companion object {
        /**
         * Null when the link has no colon or names no known type.
         */
        @JvmStatic
        fun parse(link: String?): ClassPath? {
            // A null link returns null.
            val separator = link?.indexOf(':') ?: return null
            if (separator < 0) return null
            // Matching ignores case, so "Activity:x" gives ACTIVITY, while ":x" or "web:x" gives
            // null.
            val type = ActionType.values().firstOrNull { it.name.equals(link.substring(0, separator), ignoreCase = true) }
                ?: return null
            // An empty value becomes null, so "action:" yields ACTION with a null value.
            return ClassPath(type, link.substring(separator + 1).ifEmpty { null })
        }
    }
}
