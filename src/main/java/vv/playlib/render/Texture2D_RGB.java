/*
 * Wraps one GLES 1 texture: bind copies a bitmap's pixels into a reusable direct buffer and
 * uploads them, draw renders the full-view quad with a translation, and delete frees the name.
 * Calls must run in that order, on the thread that owns the GL10 context.
 */
package vv.playlib.render;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One RGB565 bitmap as a GLES 1 texture, drawn as a quad over the whole view.
 */
public class Texture2D_RGB {

	/**
	 * Holds 0 after delete, so a draw after that binds no texture of this object's.
	 */
	private int[] mTextureName = new int[1];
	/**
	 * Kept between binds and reallocated only when the pixel byte count changes.
	 */
	private ByteBuffer mPixels;
	private final FloatBuffer mVertices;
	private final FloatBuffer mTexCoords;

	public Texture2D_RGB() {
		// A counter-clockwise strip, so the quad survives back-face culling. The top of the
		// bitmap (its first row, t = 0) goes to the top of the view.
		mVertices = GraphicsUtil.makeFloatBuffer(new float[] { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f });
		mTexCoords = GraphicsUtil.makeFloatBuffer(new float[] { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f });
	}

	/**
	 * Creates the texture and uploads the bitmap's RGB565 pixels into it.
	 */
	public void bind(GL10 gl, Bitmap bitmap) {
		// rowBytes includes any row padding, so the buffer always holds the whole bitmap.
		int size = bitmap.getRowBytes() * bitmap.getHeight();
		if (mPixels == null || mPixels.capacity() != size) {
			mPixels = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
		}
		mPixels.position(0);
		bitmap.copyPixelsToBuffer(mPixels);
		mPixels.position(0);

		// A fresh texture name is generated on every bind.
		gl.glGenTextures(1, mTextureName, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureName[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// Rows are two bytes a pixel, so an odd width leaves them only 2-byte aligned.
		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
		// Upload as 16-bit 5-6-5 pixels, the layout of the bitmap's RGB565 data.
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, bitmap.getWidth(), bitmap.getHeight(), 0,
				GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, mPixels);
	}

	/**
	 * Draws the bound texture over the view, moved by x and y in view units (2 is the full width
	 * or height).
	 */
	public void draw(GL10 gl, float x, float y) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureName[0]);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Push and pop keep the caller's modelview matrix unchanged; a translation of 2 in x moves
		// the quad fully off the view.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Client state and texturing are switched off again, so later GLES 1 drawing starts as it
		// found them.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public void delete(GL10 gl) {
		gl.glDeleteTextures(1, mTextureName, 0);
		mTextureName[0] = 0;
	}
}
