/*
 * Data class holding one isVideo integer, so equality compares that value alone.
 */
package com.pellemex.yingba.job.bean

data class JobInformationApplyBean(val isVideo : Int)
