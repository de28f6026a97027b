/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/7_sakura.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * sakura
 */
class GpuImageKsySakuraFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/7_sakura.png"))
    }
}
