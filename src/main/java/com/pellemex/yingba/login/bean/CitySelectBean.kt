/*
 * Empty subclass carrying only the shared fields from CityBaseBean.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

class CitySelectBean : CityBaseBean(), Serializable
