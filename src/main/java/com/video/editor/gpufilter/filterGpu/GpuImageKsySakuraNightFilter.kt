/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/8_sakura_night.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * nightSakura
 */
class GpuImageKsySakuraNightFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/8_sakura_night.png"))
    }
}
