/*
 * Builds the NIO buffers that GL calls read from: byte buffers for pixel planes and float buffers
 * for vertex and texture-coordinate arrays.
 */
package vv.playlib.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GraphicsUtil {

	/**
	 * A direct buffer in native byte order, as GL reads pixel data from, positioned at 0.
	 */
	public static ByteBuffer makeByteBuffer(int size) {
		// A new direct buffer starts zeroed, so a plane reads as zeros until the first frame is
		// copied in.
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		return buffer;
	}

	/**
	 * The values in a direct buffer in native byte order, as GL reads vertex arrays from,
	 * positioned at 0.
	 */
	public static FloatBuffer makeFloatBuffer(float[] values) {
		// Four bytes per float; the float view shares the byte buffer's memory and order.
		FloatBuffer buffer = makeByteBuffer(values.length * 4).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
