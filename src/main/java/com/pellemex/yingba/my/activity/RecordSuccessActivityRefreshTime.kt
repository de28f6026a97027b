/*
 * Counts down every record's remaining seconds once a second while mIsPlaying holds, redrawing the
 * list on the UI thread.
 */
package com.pellemex.yingba.my.activity

internal fun RecordSuccessActivity.refreshTimeLoop() {
    while (mIsPlaying) {
        Thread.sleep(1000)
        mList.forEach {
            if (it.second > 0) {
                it.second = it.second - 1
            }
        }
        this.runOnUiThread {
            mAdapter.notifyDataSetChanged()
        }
    }
}
