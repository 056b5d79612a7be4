/*
 * Draws the newest frame of a SurfaceTexture onto the current EGL surface, using a one-pass shader
 * that samples an external OES texture. init() must run first, on the thread that holds a current
 * GL ES 2 context. It compiles and links the program, looks up its attribute and uniform handles,
 * and creates the texture whose id the caller wraps in a SurfaceTexture. After that, each
 * attachSurfaceTexture() call reads the texture transform, flips it when inverting, and draws one
 * four-vertex strip. Failed GL steps and failed shader builds surface as a RuntimeException.
 */
package gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the latest frame of a SurfaceTexture (an external OES texture that a decoder renders into)
 * over the whole current EGL surface. By default the picture is drawn upside down, so that
 * glReadPixels, which reads from the bottom row up, yields an upright image; a render for an
 * encoder's input surface draws it upright. Needs a current GL ES 2 context.
 */
public class TextureRender {
    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Each vertex is five floats (x, y, z, u, v), so one vertex spans 20 bytes and consecutive
     * positions or UVs are 20 bytes apart.
     */
    private static final int VERTICES_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int POSITION_OFFSET = 0;
    /**
     * Counted in floats, not bytes, because it is used as a FloatBuffer position: the UV pair
     * starts at the fourth float of a vertex.
     */
    private static final int UV_OFFSET = 3;
    // x, y, z, u, v of a strip covering the viewport
    private static final float[] VERTICES = {
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 1.f,
    };

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    private final FloatBuffer vertices;
    private final float[] mvpMatrix = new float[16];
    private final float[] stMatrix = new float[16];
    private int program;
    /**
     * This is what getTextureId() returns until init() has generated a real texture.
     */
    private int textureId = -12345;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int positionHandle;
    private int textureHandle;
    /**
     * Fixed at construction; the no-argument constructor chooses true, the flipped output for
     * glReadPixels.
     */
    private final boolean invert;

    public TextureRender() {
        this(true);
    }

    public TextureRender(boolean invert) {
        this.invert = invert;
        // glVertexAttribPointer reads client memory directly, so the vertex data must sit in a
        // direct buffer in native byte order; the position is rewound to 0 after the put.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    /** Builds the shader program and the external texture the SurfaceTexture is made on. */
    public void init() {
        // createProgram throws if compiling or linking fails, so a failed init leaves the handles
        // and the texture unset.
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        checkGlError("glGetAttribLocation aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        checkGlError("glGetUniformLocation uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        checkGlError("glGetUniformLocation uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        checkGlError("glBindTexture textureId");
        // An external texture has no mipmaps and allows only clamp-to-edge wrapping, so only
        // linear filtering and CLAMP_TO_EDGE are set.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
    }

    /**
     * Draws the frame last latched by surfaceTexture.updateTexImage() with the texture's own
     * transform, flipped vertically when this render inverts.
     */
    public void attachSurfaceTexture(SurfaceTexture surfaceTexture) {
        checkGlError("onDrawFrame start");
        surfaceTexture.getTransformMatrix(stMatrix);
        if (invert) {
            // Element 5 is the V scale and element 13 the V offset of the column-major matrix, so
            // the new V is 1 minus the original. With an identity transform, v = 0 becomes 1 and v
            // = 1 becomes 0, which puts the frame's top row at the bottom of the surface.
            stMatrix[5] = -stMatrix[5];
            stMatrix[13] = 1.0f - stMatrix[13];
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // glVertexAttribPointer starts reading at the buffer's current position, so the position
        // is moved to 0 for xyz and to 3 for uv before each call.
        vertices.position(POSITION_OFFSET);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, VERTICES_STRIDE_BYTES, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(UV_OFFSET);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, VERTICES_STRIDE_BYTES, vertices);
        GLES20.glEnableVertexAttribArray(textureHandle);
        checkGlError("glVertexAttribPointer");

        // An identity MVP leaves the strip's -1..1 corners in clip space, so the quad exactly
        // fills the viewport.
        Matrix.setIdentityM(mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        // Four vertices drawn as a triangle strip make the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // The GL error code is shown in hex, e.g. 0x502 for GL_INVALID_OPERATION, and the
            // message is prefixed with the step that raised it.
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means compilation failed; the info log is read before the shader is
        // deleted, because deleting it discards the log.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + shaderType + ": " + log);
        }
        return shader;
    }

    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // If linking fails, the program's info log goes into the exception and the program object
        // is deleted first.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }
}
