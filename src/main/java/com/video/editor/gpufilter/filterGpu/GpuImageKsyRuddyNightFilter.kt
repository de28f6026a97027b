/*
 * Subclasses GPUImageLookupFilter and, on each construction, loads the asset
 * filterksy/9_ruddy_night.png into it via setBitmap.
 */
package com.video.editor.gpufilter.filterGpu

import com.video.editor.VideoManager
import com.video.editor.utils.LoadUtils

/**
 * ruddyNight
 */
class GpuImageKsyRuddyNightFilter : GPUImageLookupFilter() {
    init {
        setBitmap(LoadUtils.getImageFromAssetsFile(VideoManager.getContext(), "filterksy/9_ruddy_night.png"))
    }
}
