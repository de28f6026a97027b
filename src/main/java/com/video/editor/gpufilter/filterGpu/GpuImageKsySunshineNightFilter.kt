/*
 * Subclasses GPUImageLookupFilter and, each time an instance is built, loads the asset
 * filterksy/10_sunshine_night.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * SunshinenigthFilter
 */
class GpuImageKsySunshineNightFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/10_sunshine_night.png"))
    }
}
