package vv.playlib.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GraphicsUtil {

	/**
	 * A direct buffer in native byte order, as GL reads pixel data from, positioned at 0.
	 */
	public static ByteBuffer makeByteBuffer(int size) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		return buffer;
	}
}
