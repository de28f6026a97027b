package com.video.editor.gpufilter.filterGpu

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import com.video.editor.gpufilter.basefilter.GPUImageFilter

/**
 * 查色表（LUT）滤镜：按 setBitmap 给的查色图（8x8 格、每格 64x64 的 512x512 图）给摄像头画面调色；
 * 其他尺寸的图也照样取色，不会出错。图为 null 时画原画面。
 */
open class GPUImageLookupFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER) {

    private var mBitmap: Bitmap? = null
    private var mLookupTexture = 0
    private var mUniformLookup = 0
    private var mUniformIntensity = 0

    fun setBitmap(bitmap: Bitmap?) {
        mBitmap = bitmap
    }

    override fun onInit() {
        mUniformLookup = GLES20.glGetUniformLocation(program, "inputImageTexture2")
        mUniformIntensity = GLES20.glGetUniformLocation(program, "intensity")
        // Without a bitmap no texture is created; onDrawArraysPre then sets intensity to 0 and the
        // original image is drawn.
        val bitmap = mBitmap ?: return
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // The bitmap is uploaded only here, so setBitmap after init has no effect until init runs
        // again.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        mLookupTexture = textures[0]
    }

    override fun onDrawArraysPre() {
        // Unit 3 keeps the lookup texture apart from the camera texture on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookupTexture)
        GLES20.glUniform1i(mUniformLookup, 3)
        GLES20.glUniform1f(mUniformIntensity, if (mLookupTexture == 0) 0f else 1f)
    }

    override fun onDestroy() {
        if (mLookupTexture != 0) GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
        mLookupTexture = 0
    }
}

/**
 * Example: blue 0.5 gives 31.5, so tiles 31 (column 7, row 3) and 32 (column 0, row 4) are mixed
 * 50/50. Red and green pick the pixel inside the 64x64 tile, inset by half a texel.
 */
private val LOOKUP_FRAGMENT_SHADER = GPUImageFilter.FRAGMENT_HEADER + """
uniform sampler2D inputImageTexture2;
uniform float intensity;
void main() {
    vec4 color = camera(textureCoordinate);
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(floor(blue) - floor(floor(blue) / 8.0) * 8.0, floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0, floor(ceil(blue) / 8.0));
    vec2 cell = (0.125 - 1.0 / 512.0) * color.rg + 0.5 / 512.0;
    vec4 color1 = texture2D(inputImageTexture2, quad1 * 0.125 + cell);
    vec4 color2 = texture2D(inputImageTexture2, quad2 * 0.125 + cell);
    vec4 lookup = mix(color1, color2, fract(blue));
    gl_FragColor = mix(color, vec4(lookup.rgb, color.a), intensity);
}
"""
