/*
 * Subclasses GPUImageLookupFilter and, on each construction, passes the asset filterksy/5_blue.png
 * to setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * blue
 */
class GpuImageKsyBlueFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/5_blue.png"))
    }
}
