/*
 * Stand-in for the cloud server's side of the client's string encryption: the mirror of the
 * native stand-in's c2sencrypt and s2cdecrypt (stubs/native/vvonvif_cli/crypt.c). The scheme is
 * the stand-ins' own and plain: each UTF-8 byte of the text plus the matching byte of the key
 * (repeated; no key adds nothing), modulo 256, written as lower-case hex.
 */
package cloudstub;

import java.nio.charset.StandardCharsets;

public class Crypt {
	/** The fixed key of c2sencrypt; the same as in crypt.c. */
	static final String C2S_KEY = "c2s-stand-in";

	/** Reads what the client's c2sencrypt made. */
	public static String c2sdecrypt(String hex) {
		return decrypt(hex, C2S_KEY);
	}

	/** Encrypts text for the client's s2cdecrypt(result, key). */
	public static String s2cencrypt(String text, String key) {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.length; i++) {
			s.append(String.format("%02x", (t[i] + (k.length == 0 ? 0 : k[i % k.length])) & 0xff));
		}
		return s.toString();
	}

	private static String decrypt(String hex, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] t = new byte[hex.length() / 2];
		for (int i = 0; i < t.length; i++) {
			t[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) - (k.length == 0 ? 0 : k[i % k.length]));
		}
		return new String(t, StandardCharsets.UTF_8);
	}
}
