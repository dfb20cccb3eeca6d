/*
 * Writes a one-colour 8x8 PNG to a temporary folder, then for each fishType hands it to
 * FishEyePicEx with a GLSurfaceView that keeps the renderer set on it. The test then drives that
 * renderer's create, size and draw callbacks itself with GlRecorder's GL10. It checks that the
 * three uploaded planes each hold the picture's single colour value.
 */
package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** H3: a still fisheye picture through VideoVRRender, for the 360 (ball) and 180 types. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class FishEyePicExTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds an n-byte array with every byte set to value, the expected content of a plane.
	 */
	private static byte[] filled(int n, int value) {
		byte[] b = new byte[n];
		Arrays.fill(b, (byte) value);
		return b;
	}

	@Test
	public void showsThePictureFileInEachFishEyeType() throws Exception {
		// An 8x8 picture of RGB (200, 100, 50): Y 123, U 91, V 175 in the limited-range YUV of
		// Bmp2YUV.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) {
			image.setRGB(i % 8, i / 8, 0xC86432);
		}
		File file = folder.newFile("fisheye.png");
		ImageIO.write(image, "png", file);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GL10 gl = GlRecorder.gl10();
		for (int fishType = 1; fishType <= 2; fishType++) {
			final GLSurfaceView.Renderer[] renderer = new GLSurfaceView.Renderer[1];
			// Capturing the renderer lets the test call it directly, with no GL thread.
			GLSurfaceView view = new GLSurfaceView(activity) {
				@Override
				public void setRenderer(Renderer r) {
					renderer[0] = r;
					super.setRenderer(r);
				}
			};
			FishEyeInfo info = new FishEyeInfo();
			info.fishType = fishType;
			FishEyePicEx pic = new FishEyePicEx(activity, info, file.getPath());
			pic.setSurfaceview(view);
			pic.startPreviewPic();

			// Cleared first so that the count below holds only this frame's uploads.
			GlRecorder.uploads.clear();
			renderer[0].onSurfaceCreated(gl, null);
			renderer[0].onSurfaceChanged(gl, 320, 240);
			renderer[0].onDrawFrame(gl);
			// An 8x8 picture gives a 64-byte Y plane and 4x4 U and V planes of 16 bytes each.
			assertEquals(3, GlRecorder.uploads.size());
			assertArrayEquals(filled(64, 123), GlRecorder.last(2));
			assertArrayEquals(filled(16, 91), GlRecorder.last(1));
			assertArrayEquals(filled(16, 175), GlRecorder.last(0));
		}
	}
}
