/*
 * Plain holder pairing a MediaExtractor with its source path, duration and the range to cut out.
 */
package com.video.editor.media;

import android.media.MediaExtractor;

public class MediaCodecInfo {

    public MediaExtractor extractor;
    public int duration;
    public String path;

    //从文件提取的点
    public int cutPoint;

    //提取时长
    public int cutDuration;
}
