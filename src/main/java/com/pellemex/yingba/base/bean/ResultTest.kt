package com.pellemex.yingba.base.bean

/**
 * 测试接口 MyTestBean 的列表项。
 */
class ResultTest
