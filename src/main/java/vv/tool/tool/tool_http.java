/*
 * Every public method goes through post, which opens one connection per call, writes the UTF-8
 * JSON, reads the whole reply and always disconnects. The methods differ only in the URL used and
 * in how the body is handed back: as the status alone, as a string or as a decoded bitmap.
 */
package vv.tool.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import vv.tool.share.CShareData;

/**
 * Posts a request's JSON to the cloud server, CShareData.webUrl (or the URL given), and hands
 * back the HTTP status with the body. A request that cannot be sent gives the status -1.
 */
public class tool_http {
	private static final int TIMEOUT_MS = 10000;

	private static class Reply {
		/**
		 * The value -1 stays when sending fails; any IOException resets it to -1, even after a
		 * status was read.
		 */
		int code = -1;
		byte[] body;
	}

	private static Reply post(String json, String url) {
		Reply reply = new Reply();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			reply.code = conn.getResponseCode();
			// A status of 400 or above carries its body on the error stream, which may be null;
			// the body of a 404 page is still read and returned.
			InputStream in = reply.code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				try (InputStream body = in) {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					int n;
					// read returns -1 at the end; it never returns 0 for a non-empty chunk, so the
					// loop ends only at the end of the stream.
					while ((n = body.read(chunk)) > 0) {
						buf.write(chunk, 0, n);
					}
					reply.body = buf.toByteArray();
				}
			}
		} catch (IOException e) {
			reply.code = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return reply;
	}

	public static int PostJsonReq_int(String json) {
		return post(json, CShareData.getInstance().webUrl).code;
	}

	public static tool_http_result_json PostJsonReq_json(String json) {
		return PostJsonReq_json_withurl(json, CShareData.getInstance().webUrl);
	}

	public static tool_http_result_json PostJsonReq_json_withurl(String json, String url) {
		Reply reply = post(json, url);
		tool_http_result_json result = new tool_http_result_json();
		result.result = reply.code;
		// No body, as after a failed send, gives a null jsonstr rather than an empty string.
		result.jsonstr = reply.body == null ? null : new String(reply.body, StandardCharsets.UTF_8);
		return result;
	}

	public static tool_http_result_bitmap PostJsonReq_img(String json) {
		Reply reply = post(json, CShareData.getInstance().webUrl);
		tool_http_result_bitmap result = new tool_http_result_bitmap();
		result.result = reply.code;
		// Only a 200 with a body is decoded; BitmapFactory gives null for bytes it can't decode,
		// so bm may still be null.
		if (reply.code == 200 && reply.body != null) {
			result.bm = BitmapFactory.decodeByteArray(reply.body, 0, reply.body.length);
		}
		return result;
	}

	/**
	 * The picture of a 200 answer, or null.
	 */
	public static Bitmap PostJsonReq_bitmap(String json) {
		return PostJsonReq_img(json).bm;
	}
}
