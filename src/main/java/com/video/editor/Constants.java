package com.video.editor;

/**
 * 视频编辑库的常量：屏幕宽高（像素），由 VideoManager.setContext 填入。
 */
public class Constants {

    /**
     * Both are 0 until VideoManager.setContext runs, which is why onFocus divides by at least 1.
     */
    public static int screenWidth;
    public static int screenHeight;
}
