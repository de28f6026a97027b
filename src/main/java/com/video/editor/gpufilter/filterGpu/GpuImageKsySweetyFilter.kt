/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/3_sweety.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 *sweety
 */
class GpuImageKsySweetyFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/3_sweety.png"))
    }
}
