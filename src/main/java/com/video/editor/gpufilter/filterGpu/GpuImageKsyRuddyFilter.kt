/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/11_ruddy.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 *ruddyFilter
 */
class GpuImageKsyRuddyFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/11_ruddy.png"))
    }
}
