package com.app.common.api.util

/**
 * 页面生命周期事件，AppBaseActivity 通过 lifecycleSubject 发出。
 */
enum class LifeCycleEvent {
    /**
     * Sent in onDestroy; composeLife stops requests when it arrives.
     */
    DESTROY
}
