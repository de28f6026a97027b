/*
 * Event that carries one integer type code; data class equality compares only that code.
 */
package com.pellemex.yingba.base.event

data class EventBack(val type : Int)
