/*
 * Adds nothing to the shared city fields; CityProvinceBean's cityHot list holds these.
 */
package com.pellemex.yingba.login.bean

import java.io.Serializable

class CityHotBean : CityBaseBean(), Serializable
