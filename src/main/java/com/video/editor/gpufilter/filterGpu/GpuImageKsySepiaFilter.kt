/*
 * Subclasses GPUImageLookupFilter and, on each construction, passes the asset
 * filterksy/4_sepia.png to setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * sepia
 */
class GpuImageKsySepiaFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/4_sepia.png"))
    }
}
