/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/13_nature.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * nature
 */
class GpuImageKsyNatureFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/13_nature.png"))
    }
}
