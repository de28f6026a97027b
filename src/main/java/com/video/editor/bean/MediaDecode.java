/*
 * Plain holder pairing a MediaExtractor with its path, its duration, a cut point and a cut
 * duration.
 */
package com.video.editor.bean;

import android.media.MediaExtractor;

public class MediaDecode {

    public MediaExtractor extractor;
    public int duration;
    public String path;
    public int cutPoint;
    public int cutDuration;
}
