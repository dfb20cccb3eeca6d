/*
 * Stand-in for the cloud's push relation service, the HTTPS side of the cloud server that
 * vv.ppview.PpviewHTTPSInterface posts to: `/api/pusher.relation.update` on a JDK HttpsServer at
 * 127.0.0.1 and a free port. Its certificate, for 127.0.0.1, is made when it starts by the JDK's
 * keytool; certificate() gives it as PEM text for setCer. It keeps the devices of each push client
 * in memory (each update replaces the client's list) and answers an HTTPSRet.
 */
package cloudstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import vv.tool.c2sgsonclass.HTTPSRet;
import vv.tool.c2sgsonclass.RelationUpdateBean;

public class PusherServer {
	private static final String API = "pusher.relation.update";
	private static final char[] PASS = "stand-in".toCharArray();

	private final Gson gson = new Gson();
	private final Map<String, List<RelationUpdateBean.Devices>> relations = new HashMap<>();
	private final HttpsServer server;
	private final String certificate;

	public PusherServer() throws Exception {
		KeyStore keyStore = makeKeyStore();
		certificate = "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
						.encodeToString(keyStore.getCertificate("server").getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/" + API, this::update);
		server.start();
	}

	/** host:port, as PpviewHTTPSInterface.setSvr takes it. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The server's certificate as PEM text. */
	public String certificate() {
		return certificate;
	}

	/** The devices last sent for a push client, or null if it sent none. */
	public synchronized List<RelationUpdateBean.Devices> relations(String clientId) {
		return relations.get(clientId);
	}

	public void stop() {
		server.stop(0);
	}

	private void update(HttpExchange exchange) throws java.io.IOException {
		HTTPSRet ret = new HTTPSRet();
		ret.api = API;
		RelationUpdateBean req;
		try (InputStream in = exchange.getRequestBody()) {
			req = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), RelationUpdateBean.class);
		}
		if (req == null || req.client_id == null || req.client_id.isEmpty()) {
			ret.code = 400;
			ret.msg = "no client_id";
		} else {
			synchronized (this) {
				relations.put(req.client_id,
						req.devices == null ? new ArrayList<>() : new ArrayList<>(req.devices));
			}
			ret.code = 200;
			ret.msg = "ok";
		}
		byte[] body = gson.toJson(ret).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A key pair and a self-signed certificate for 127.0.0.1, made by the JDK's keytool. */
	private static KeyStore makeKeyStore() throws Exception {
		File file = File.createTempFile("pusher", ".p12");
		file.delete();
		try {
			Process keytool = new ProcessBuilder(
					new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
					"-storetype", "PKCS12", "-keystore", file.getPath(),
					"-storepass", new String(PASS), "-keypass", new String(PASS))
					.redirectErrorStream(true).start();
			String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed: " + output);
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keyStore.load(in, PASS);
			}
			return keyStore;
		} finally {
			file.delete();
		}
	}
}
