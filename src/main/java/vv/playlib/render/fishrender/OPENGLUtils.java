/*
 * Static GLES 2 helpers shared by the YUV renderers: loadProgram runs once per surface in
 * onSurfaceCreated, and loadPlaneTexture runs for each plane on every draw. Both act on the
 * current GL context, so they must be called on the GL thread.
 */
package vv.playlib.render.fishrender;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

public class OPENGLUtils {
    /**
     * Log tag for compile and link failures.
     */
    private static final String TAG = "OPENGLUtils";

    /**
     * One mesh vertex: x, y, z and the texture coordinate u, v.
     */
    public static class VerticesPos {
        /**
         * Each vertex gets its own arrays, so filling one mesh vertex never changes another.
         */
        public float[] Position = new float[3];
        public float[] TexCoord = new float[2];
    }

    /**
     * Compiles both shaders, links them and makes the program current, so the renderers only look
     * up their locations afterwards. Returns 0, after logging why, if a shader does not compile or
     * the program does not link.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A failed compile has already been logged and deleted by loadShader.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader is deleted here too, so a failed build leaves no shader objects
            // behind.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The linked program keeps its own copy, so the shader objects can go.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Checked after the shaders are deleted, which is safe because linking has already
        // happened.
        if (linked[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        // Returning a current program lets callers look up and set uniforms without their own
        // glUseProgram.
        GLES20.glUseProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed shader is logged with its type and compiler log, then deleted, and 0 tells
        // loadProgram to stop.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader " + type + " failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Uploads one 8-bit plane as a w x h luminance texture on texture unit unit (GL_TEXTURE0 + n)
     * and points the sampler at that unit.
     */
    public static void loadPlaneTexture(int unit, int textureName, int sampler, int w, int h, ByteBuffer plane) {
        // The unit must be active before binding, because the bind attaches to the active unit.
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureName);
        // Reallocates the texture image on every call; w times h bytes must be available in the
        // plane.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge with no mipmaps is what GLES 2 requires for sizes that are not powers of
        // two, such as a 704-wide plane.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The sampler takes the unit's index: GL_TEXTURE2 gives 2. It is set on the current
        // program.
        GLES20.glUniform1i(sampler, unit - GLES20.GL_TEXTURE0);
    }
}
