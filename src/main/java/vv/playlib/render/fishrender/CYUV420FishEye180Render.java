/*
 * Routes the plain YUV renderer through a VideoRender180 projection. The base class still builds
 * the program and textures in onSurfaceCreated and tracks the view ratio, while init and
 * onDrawFrame go to the projection. init points this object's plane fields at the projection's
 * buffers, so the inherited render copies frames straight to where the projection uploads from.
 * onDrawFrame holds this renderer's lock while the projection draws, so a frame copy cannot
 * overlap a draw.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;

/**
 * A GLSurfaceView renderer for a 180-degree fisheye camera: YUV 4:2:0 frames drawn through
 * the 180-degree projection of VideoRender180, with this class's program and textures. The view is moved by touch
 * (getFishEyeOnTouchListener), not by DisplayChange.
 */
public class CYUV420FishEye180Render extends CYUV420Render {
    /**
     * Handed to the projection on every frame as its near distance.
     */
    private static final float F_NEAR = 0.02f;

    /**
     * Shared by reference with the projection, so values written by setFishEyeOffsize land in the
     * object it holds.
     */
    private final FishEyeInfo fishInfo = new FishEyeInfo();
    private final VideoRender180 fishRender;

    public CYUV420FishEye180Render(Context context) {
        super(context);
        // Set before the projection is built, since the projection is constructed from this
        // object.
        fishInfo.fishType = 2;
        fishRender = new VideoRender180(context, fishInfo);
    }

    /**
     * The margins of the picture circle in the frame, in pixels: left, right, top, bottom. They
     * take effect at the first init.
     */
    @Override
    public void setFishEyeOffsize(float x1, float x2, float y1, float y2) {
        fishInfo.main_x1_offsize = x1;
        fishInfo.main_x2_offsize = x2;
        fishInfo.main_y1_offsize = y1;
        fishInfo.main_y2_offsize = y2;
    }

    /**
     * The projection allocates the planes once, at the first size; render then copies frames
     * straight into its buffers.
     */
    @Override
    public void init(int _width, int _height, int linesize) {
        synchronized (this) {
            // Must run first, because the fields copied below come from the projection.
            fishRender.init(_width, _height, linesize);
            width = _width;
            height = _height;
            lineSize = linesize;
            // These copy references, not bytes: the inherited render writes into the projection's
            // own buffers.
            ydata = fishRender.ydata;
            udata = fishRender.udata;
            vdata = fishRender.vdata;
            yBuffer = fishRender.yBuffer;
            uBuffer = fishRender.uBuffer;
            vBuffer = fishRender.vBuffer;
            // Nothing is drawn until a frame has been copied in after this init.
            bFirstRender = false;
            inited = true;
        }
    }

    /**
     * Nothing is drawn until init has run and a frame has arrived. The projection's starting view
     * is set when the touch listener is first asked for; before that the view is empty.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (!inited || !bFirstRender) {
                return;
            }
            // Passes the base class's matrices, view ratio, locations and texture names, so the
            // projection draws with the program onSurfaceCreated built.
            fishRender.drawFrame(gl, mProjectMatrix, mCurrMatrix, mMVPMatrix, mViewRatio, F_NEAR,
                    mPositionLoc, mTexCoordLoc, mProjectionUniform,
                    yTextureNames, yTexture, uTextureNames, uTexture, vTextureNames, vTexture);
        }
    }

    /**
     * Built on the first call, which must come after init and on the UI thread.
     */
    @Override
    public View.OnTouchListener getFishEyeOnTouchListener() {
        // The projection's own listener; touches move its view.
        return fishRender.getFishEyeOnTouchListener();
    }

    /**
     * Fisheye views ignore it, so getMaxXoffset stays 0.
     */
    @Override
    public void DisplayChange(display_point points) {
    }
}
