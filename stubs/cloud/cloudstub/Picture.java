/*
 * Stand-in for the cloud server's pictures (see CloudServer): PNG files that it draws itself, such
 * as the picture of a verification code.
 */
package cloudstub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class Picture {
	/** Digits 0-9 in a 3x5 font: one octal digit a row, its high bit the left column. */
	private static final String[] FONT = {"75557", "26227", "71747", "71717", "55711",
			"74717", "74757", "71111", "75757", "75717"};
	private static final int SCALE = 6;

	/** The digits of code, black on white. */
	public static byte[] digits(String code) {
		BufferedImage img = new BufferedImage((code.length() * 4 + 1) * SCALE, 7 * SCALE, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int cell = x / SCALE - 1, col = cell % 4, row = y / SCALE - 1;
				boolean ink = cell >= 0 && cell / 4 < code.length() && col < 3 && row >= 0 && row < 5
						&& ((FONT[code.charAt(cell / 4) - '0'].charAt(row) - '0') & (4 >> col)) != 0;
				img.setRGB(x, y, ink ? 0xff000000 : 0xffffffff);
			}
		}
		return png(img);
	}

	public static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
