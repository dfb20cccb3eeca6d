/*
 * Draws one frame of the fisheye mesh from an eye that circles the bowl, and turns touch input
 * into the three view values that the draw reads. Each drawFrame uploads the current Y, U and V
 * planes, builds a view matrix from zAngle, tiltAngle and eyeDistance, and then draws the mesh.
 * The touch listener only changes those three fields, so a gesture shows on the next frame.
 * drawFrame draws nothing until inited is true.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;

/**
 * Shows the fisheye picture as a bowl: the hemisphere of FishEyeVertices seen from outside, above
 * its rim and at a slant. A sideways drag turns the bowl about its axis, an up or down drag
 * changes the slant, and a pinch moves the eye nearer or farther. Uses the program, textures and
 * matrices VideoVRRender hands to drawFrame, and VideoRender180's init, planes and vertices.
 */
public class VideoRenderBowl extends VideoRender180 {
    private static final float MIN_TILT = 0.0f;     // straight down into the bowl
    private static final float MAX_TILT = 80.0f;
    /**
     * These bound eyeDistance during a pinch; at 3.0 the eye is still well inside the far plane of
     * 10 that drawFrame sets.
     */
    private static final float MIN_DISTANCE = 0.6f;
    private static final float MAX_DISTANCE = 3.0f;
    // The middle of the bowl's depth, which the eye looks at.
    private static final float CENTER_Z = -0.25f;

    /**
     * The drag's remainder keeps this in (-360, 360); its sign follows the drag, since Java's %
     * keeps the sign of the dividend.
     */
    private float zAngle = 0.0f;          // turn about the bowl's axis, degrees
    private float tiltAngle = 45.0f;      // between the line of sight and the axis, degrees
    private float eyeDistance = 1.5f;     // from the looked-at point
    /**
     * The previous event's position is updated on every event, so each move measures only the step
     * since the event before it.
     */
    private float mPreviousX;
    private float mPreviousY;
    private ScaleGestureDetector mScaleGesture;
    private View.OnTouchListener fishEyeOnTouchListener;

    public VideoRenderBowl(Context context, FishEyeInfo fishinfo) {
        super(context, fishinfo);
    }

    @Override
    public void drawFrame(GL10 gl, float[] mProjectMatrix, float[] mCurrMatrix, float[] mMVPMatrix, float f_playview_ratio, float f_near, int mPositionLoc, int mTexCoordLoc, int _projectionUniform, int[] yTextureNames, int yTexture, int[] uTextureNames, int uTexture, int[] vTextureNames, int vTexture) {
        if (!inited) {
            return;
        }
        // U and V are uploaded at half width and half height, as 4:2:0 planes: a 640x480 frame
        // gives 320x240 U and V planes.
        OPENGLUtils.loadPlaneTexture(GLES20.GL_TEXTURE0, yTextureNames[0], yTexture, width, height, yBuffer);
        OPENGLUtils.loadPlaneTexture(GLES20.GL_TEXTURE1, uTextureNames[0], uTexture, width / 2, height / 2, uBuffer);
        OPENGLUtils.loadPlaneTexture(GLES20.GL_TEXTURE2, vTextureNames[0], vTexture, width / 2, height / 2, vBuffer);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Uses a 60-degree vertical field of view and a far plane of 10; the aspect ratio comes
        // from the caller.
        Matrix.perspectiveM(mProjectMatrix, 0, 60.0f, f_playview_ratio, f_near, 10);
        // The eye sits on a circle in the y-z plane round the looked-at point, tiltAngle away from
        // the bowl's axis (+z); the bowl is then turned about that axis by zAngle. y stays up on
        // screen, which is never along the line of sight since the tilt stops at 80 degrees.
        double tilt = Math.toRadians(tiltAngle);
        // Example: the starting tilt of 45 and distance of 1.5 put the eye at y = -1.061 and z =
        // -0.25 + 1.061 = 0.811; a tilt of 0 puts it at (0, 0, 1.25), right over the bowl.
        float eyeY = (float) (-eyeDistance * Math.sin(tilt));
        float eyeZ = (float) (CENTER_Z + eyeDistance * Math.cos(tilt));
        Matrix.setLookAtM(mCurrMatrix, 0, 0, eyeY, eyeZ, 0, 0, CENTER_Z, 0, 1, 0);
        // The rotation is post-multiplied after the look-at, so it turns the mesh about its own z
        // axis before the view applies, and the eye's slant stays fixed while the bowl spins.
        Matrix.rotateM(mCurrMatrix, 0, zAngle, 0, 0, 1);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);
        GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);

        // Both buffers are rewound because glVertexAttribPointer reads a Buffer from its current
        // position.
        fishEyeVertices.vertexBuff.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 0, fishEyeVertices.vertexBuff);
        fishEyeVertices.textureBuff.position(0);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, fishEyeVertices.textureBuff);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        // The first vertexNums_0 vertices are drawn as a fan and the following vertexNums_1 as a
        // strip, both from the same buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
    }

    /**
     * Built once, on the UI thread (the scale detector needs its looper), after init: a drag across
     * the whole frame width turns the bowl half round, and one down its whole height changes the
     * slant by 90 degrees.
     */
    @Override
    public View.OnTouchListener getFishEyeOnTouchListener() {
        if (fishEyeOnTouchListener == null) {
            mScaleGesture = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Dividing by the scale factor moves the eye nearer when the fingers spread: a
                    // factor of 1.2 takes 1.5 to 1.25. The result is then clamped to 0.6..3.0.
                    eyeDistance = Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, eyeDistance / detector.getScaleFactor()));
                    return true;
                }
            });
            fishEyeOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event goes to the detector first, so it sees whole pinch sequences
                    // even when the drag code below ignores them.
                    mScaleGesture.onTouchEvent(event);
                    float x = event.getX();
                    float y = event.getY();
                    // A drag counts only with one finger down and no pinch running, so a pinch
                    // doesn't also turn or tilt the bowl.
                    if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                            && !mScaleGesture.isInProgress()) {
                        // Example: with a width of 800, a 100-pixel drag to the right adds 22.5
                        // degrees; with a height of 600, a 50-pixel drag down adds 7.5 degrees of
                        // tilt, clamped to 0..80.
                        zAngle = (zAngle + (x - mPreviousX) * 180.0f / width) % 360.0f;
                        tiltAngle = Math.max(MIN_TILT, Math.min(MAX_TILT, tiltAngle + (y - mPreviousY) * 90.0f / height));
                    }
                    mPreviousX = x;
                    mPreviousY = y;
                    // Returning true for every event, ACTION_DOWN included, keeps the view sending
                    // the rest of the gesture to this listener.
                    return true;
                }
            };
        }
        return fishEyeOnTouchListener;
    }
}
