/*
 * Plain mutable holder of two volume integers, a file path and a flag marking whether it has been
 * set.
 */
package com.video.editor.bean;

public class AudioSettingInfo {

    public int volFirst;
    public int volSecond;
    public String filePath;
    public boolean isSet;


}
