/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/12_sunshine.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 *sunshine
 */
class GpuImageKsySunshineFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/12_sunshine.png"))
    }
}
