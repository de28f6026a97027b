package com.pellemex.yingba.base.loginshare.bean

/**
 * 新浪微博用户信息（users/show 的返回，未读取字段）
 */
class SinaUserBean
