package com.app.common.objectbox.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

/**
 * 缓存实体：key 对应一份 JSON 数据，MyObjectBox/CacheInfoBean_/CacheInfoBeanCursor 由它生成。
 */
@Entity
class CacheInfoBean(
    @Id var id: Long = 0,
    @Index var key: String? = null,
    var version: String? = null,
    var data: String? = null,
    var ext: String? = null,
    var timeCreate: Long? = null,
    var timeDuration: Long? = null
)
