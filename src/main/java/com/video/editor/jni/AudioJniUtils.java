package com.video.editor.jni;

/**
 * 音频 JNI工具类
 */

public class AudioJniUtils {

    static {
        //static 静态代码块 是在类加载的时候 所执行的代码
        //只能执行一次
        System.loadLibrary("native-lib");
    }

    /**
     * First use loads native-lib; a failed load stops the class initializing.
     */
    public static native String putString(String str);

    /**
     * 音频混音
     */
    public static native byte[] audioMix(byte[] mixSource, byte[] source1, byte[] dest, float vol1, float vol2);


}
