/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/2_beauty.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 *beauty
 */
class GpuImageKsyBeautyFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/2_beauty.png"))
    }
}
