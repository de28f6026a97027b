package com.video.editor.gpufilter.basefilter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GPU 滤镜基类：一个顶点/片元着色器程序，把摄像头的 OES 纹理画到当前画面（无参构造即“无滤镜”）。
 * 片元着色器以 FRAGMENT_HEADER 开头，其中 camera() 取摄像头颜色并按美颜等级（0-5）做保边磨皮。
 * 只在 GL 线程里 init / onDraw / destroy。
 */
public class GPUImageFilter {

    /**
     * textureTransform applies only to texture coordinates; positions pass through unchanged as
     * the full-screen quad.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}\n";

    /**
     * Every fragment shader must begin with this header: it declares the OES sampler and the
     * beauty uniform that onDraw sets. The blur is the average of four neighbours. weight falls
     * from 1 to 0 as the colour differs from the blur by 0..0.15, so edges stay sharp. Example:
     * beauty 5 with weight 1 mixes in 90% blur.
     */
    public static final String FRAGMENT_HEADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "uniform float beauty;\n"
            + "vec4 camera(vec2 uv) {\n"
            + "    vec4 color = texture2D(inputImageTexture, uv);\n"
            + "    vec2 d = vec2(0.003, 0.002);\n"
            + "    vec4 blur = (texture2D(inputImageTexture, uv + vec2(d.x, 0.0)) + texture2D(inputImageTexture, uv - vec2(d.x, 0.0))\n"
            + "        + texture2D(inputImageTexture, uv + vec2(0.0, d.y)) + texture2D(inputImageTexture, uv - vec2(0.0, d.y))) * 0.25;\n"
            + "    float weight = 1.0 - smoothstep(0.0, 0.15, distance(color.rgb, blur.rgb));\n"
            + "    return mix(color, blur, beauty * 0.18 * weight);\n"
            + "}\n";

    public static final String NO_FILTER_FRAGMENT_SHADER = FRAGMENT_HEADER
            + "void main() {\n"
            + "    gl_FragColor = camera(textureCoordinate);\n"
            + "}\n";

    /**
     * Triangle-strip order is bottom-left, bottom-right, top-left, top-right, matching TEXTURE
     * corner for corner.
     */
    private static final FloatBuffer CUBE = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private static final FloatBuffer TEXTURE = floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private final String mVertexShader;
    private final String mFragmentShader;
    private int mProgram;
    private int mAttribPosition;
    private int mAttribTextureCoordinate;
    private int mUniformTexture;
    private int mUniformTransform;
    private int mUniformBeauty;
    private int mBeautyLevel;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public final void init() {
        mProgram = loadProgram(mVertexShader, mFragmentShader);
        // A uniform the shader lacks gets location -1, and GL ignores uniform calls at -1.
        mAttribPosition = GLES20.glGetAttribLocation(mProgram, "position");
        mAttribTextureCoordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mUniformTexture = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
        mUniformTransform = GLES20.glGetUniformLocation(mProgram, "textureTransform");
        mUniformBeauty = GLES20.glGetUniformLocation(mProgram, "beauty");
        // Runs after the program exists, so subclasses can query their own uniforms.
        onInit();
    }

    /** 子类在程序建好后取自己的 uniform、建纹理 */
    protected void onInit() {
    }

    /** 子类在绘制前绑定自己的纹理 */
    protected void onDrawArraysPre() {
    }

    protected void onDestroy() {
    }

    public final void destroy() {
        GLES20.glDeleteProgram(mProgram);
        onDestroy();
    }

    public int getProgram() {
        return mProgram;
    }

    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
    }

    /**
     * 把 OES 纹理 textureId 按 textureTransform（4x4）铺满当前视口
     */
    public void onDraw(int textureId, float[] textureTransform) {
        GLES20.glUseProgram(mProgram);
        GLES20.glVertexAttribPointer(mAttribPosition, 2, GLES20.GL_FLOAT, false, 0, CUBE);
        GLES20.glEnableVertexAttribArray(mAttribPosition);
        GLES20.glVertexAttribPointer(mAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, TEXTURE);
        GLES20.glEnableVertexAttribArray(mAttribTextureCoordinate);
        GLES20.glUniformMatrix4fv(mUniformTransform, 1, false, textureTransform, 0);
        // Sent as a float; level 0 turns the smoothing off.
        GLES20.glUniform1f(mUniformBeauty, mBeautyLevel);
        // The camera texture always uses unit 0; subclasses must bind their extra textures to
        // other units in onDrawArraysPre.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(mUniformTexture, 0);
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mAttribPosition);
        GLES20.glDisableVertexAttribArray(mAttribTextureCoordinate);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    private static int loadProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Link or compile failures throw rather than returning an unusable program id.
        if (status[0] == 0) {
            throw new RuntimeException("着色器程序链接失败：" + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("着色器编译失败：" + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // A direct buffer in native byte order, because GL reads this memory outside the Java
        // heap.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
