/*
 * Fixed integer IDs for posting notifications, with the update-service ID kept at 200.
 */
package com.pellemex.yingba.base.constant

/**
 *《我是通知 ID》
 */
object NotificationId {

    const val DOWNLOAD = 100                         //下载通知

    const val MESSAGE = 101                          //消息通知

    const val PUSH = 102                             //推送通知

    const val SERVICE_UPDATE = 200                   //升级服务通知
}
