/*
 * Base for status entries whose subclasses fix a kind from StatusKinds. Equality and hashing go by
 * concrete class only, ignoring type and every other field.
 */
package com.sj.hichat88.function.conversation.adapter.viewholder

abstract class StatusNotification {
    var type: Int = 0

    abstract val kind: Int

    companion object StatusKinds {
        @JvmStatic
        val connectionKind = 1
        @JvmStatic
        val networkKind = 2
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false;
        }
        return javaClass == other.javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
