/*
 * Adapts VideoRenderBall to the calls the fisheye YUV renderers make. Every drawFrame copies the
 * caller's ratio, near distance, locations and texture names into the inherited fields, advances
 * the cruise turn if one is running, and then runs the inherited onDrawFrame. startCruise sets a
 * flag that the first touch clears, and the touch listener wraps the ball's own listener so
 * touches and draws take the same lock.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;

/**
 * VideoRenderBall's ball projection and touch handling in VideoRender180's shape: init without a
 * mode, and drawFrame with the program, textures and view ratio of the renderer that owns the GL
 * surface. The ball keeps its own matrices, so the ones passed in are not used.
 */
public class VideoRenderBallEx extends VideoRenderBall {
    // Degrees the cruise turns the ball each frame: a full turn in 1800 frames.
    private static final float CRUISE_STEP = 0.2f;

    /**
     * Set by startCruise and cleared by the touch listener; read on the GL thread in drawFrame.
     */
    private boolean isCruise = false;
    /**
     * Built once, so every caller gets the same wrapper around the same ball listener.
     */
    private View.OnTouchListener cruiseStopListener;

    public VideoRenderBallEx(Context context, FishEyeInfo fishinfo) {
        super(context, fishinfo);
    }

    public void init(int width, int height, int linesize) {
        // Always passes mode 0 to the ball.
        super.init(width, height, linesize, 0);
    }

    public void drawFrame(GL10 gl, float[] mProjectMatrix, float[] mCurrMatrix, float[] mMVPMatrix, float f_playview_ratio, float f_near, int mPositionLoc, int mTexCoordLoc, int _projectionUniform, int[] yTextureNames, int yTexture, int[] uTextureNames, int uTexture, int[] vTextureNames, int vTexture) {
        synchronized (this) {
            // Copied on every frame, so the ball keeps up if the owner's program or textures are
            // rebuilt with a new surface.
            this.f_playview_ratio = f_playview_ratio;
            this.f_near = f_near;
            this.mPositionLoc = mPositionLoc;
            this.mTexCoordLoc = mTexCoordLoc;
            this._projectionUniform = _projectionUniform;
            this.yTextureNames = yTextureNames;
            this.yTexture = yTexture;
            this.uTextureNames = uTextureNames;
            this.uTexture = uTexture;
            this.vTextureNames = vTextureNames;
            this.vTexture = vTexture;
            // Cruising turns the ball about its axis, the same turn a sideways drag makes.
            if (isCruise) {
                // Example: at 359.9 degrees one step gives 360.1, which wraps to 0.1.
                zAngle += CRUISE_STEP;
                if (zAngle >= 360) {
                    zAngle -= 360;
                }
            }
            // Runs inside the lock, so a touch handled by the wrapper waits until this frame is
            // drawn.
            onDrawFrame(gl);
        }
    }

    /**
     * Turns the ball steadily from the next frame on, until the view is touched.
     */
    @Override
    public int startCruise() {
        // Always returns 0; the turning begins at the next drawFrame.
        isCruise = true;
        return 0;
    }

    @Override
    public View.OnTouchListener getFishEyeOnTouchListener() {
        if (cruiseStopListener == null) {
            final View.OnTouchListener ballListener = super.getFishEyeOnTouchListener();
            cruiseStopListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch event, not only a drag, ends the cruise, and it does so before the
                    // ball's listener runs.
                    isCruise = false;
                    // The touch changes the camera and state that drawFrame reads under this lock.
                    synchronized (VideoRenderBallEx.this) {
                        return ballListener.onTouch(v, event);
                    }
                }
            };
        }
        return cruiseStopListener;
    }
}
