/*
 * Converts an Android Bitmap into three separate Y, U and V byte buffers using integer BT.601
 * coefficients, keeping one chroma sample per 2x2 block. The three buffers match the y, u and v
 * inputs of the native yuv420jpg calls.
 */
package vv.playlib;

import android.graphics.Bitmap;

public class Bmp2YUV {
    /**
     * Reads width*height pixels, converts them, then recycles the bitmap, so the caller must not
     * use it afterward. ybuff needs width*height bytes; ubuff and vbuff each need
     * ceil(width/2)*ceil(height/2) bytes, e.g. 4x3 gives 12 and 4.
     */
    public static void getYUV420sp(int inputWidth, int inputHeight, byte[] ybuff, byte[] ubuff, byte[] vbuff,
                                   Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        encodeYUV420SP(ybuff, ubuff, vbuff, argb, inputWidth, inputHeight);
        scaled.recycle();
    }

    private static void encodeYUV420SP(byte[] ybuff, byte[] ubuff, byte[] vbuff, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int Y, U, V;
        int yIndex = 0;
        int uIndex = 0;
        int vIndex = 0;
        int a, R, G, B;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                index++;
                // White (255,255,255) gives Y 235, U 128, V 128; black gives Y 16.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));
                ybuff[yIndex++] = (byte) Y;
                // chroma is subsampled 2x2: one U/V sample per even row and even column
                if (j % 2 == 0 && i % 2 == 0) {
                    vbuff[vIndex++] = (byte) V;
                    ubuff[uIndex++] = (byte) U;
                }

            }
        }
    }

}
