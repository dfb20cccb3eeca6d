/*
 * Parses the given PEM text into one X.509 certificate, puts it in an empty key store, and builds
 * a TLS context whose trust manager draws on that store. The OkHttp client is then built on that
 * context. postJson sends a JSON body with this client and returns at once; OkHttp calls the
 * callback later from its own thread.
 */
package vv.tool.tool;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * An OkHttp client that trusts the server certificate given as PEM text, and posts JSON with it.
 */
public class OKHttpManager {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private final OkHttpClient client;

	public OKHttpManager(String cer) {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate certificate = factory
					.generateCertificate(new ByteArrayInputStream(cer.getBytes(StandardCharsets.UTF_8)));
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) makes an empty store, which is required before setCertificateEntry
			// can be used.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("server", certificate);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, null);
			client = new OkHttpClient.Builder()
					.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
					.build();
		} catch (Exception e) {
			// Any failure, from parsing the text to setting up TLS, surfaces as one
			// IllegalArgumentException that keeps the cause.
			throw new IllegalArgumentException("bad certificate", e);
		}
	}

	public void postJson(String url, String json, Callback callback) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
		client.newCall(request).enqueue(callback);
	}
}
