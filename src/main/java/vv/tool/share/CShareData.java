/*
 * Shares one lazily made instance through getInstance; its fields are plain public values that
 * callers set and read directly.
 */
package vv.tool.share;

/**
 * Process-wide settings that SetAppInfo stores and the request code reads: the cloud server's
 * URL, the app key and app password, the bound and event URLs and the P2P server.
 */
public class CShareData {
	private static CShareData instance = null;

	public String webUrl;
	public String m_appkey;
	public String m_pass;
	public String boundUrl;
	public String eventUrl;
	public String str_p2p_svr;
	public int m_p2p_port;
	public String str_p2p_secret;

	/**
	 * Synchronized so that two first callers can't each create an instance.
	 */
	public static synchronized CShareData getInstance() {
		if (instance == null) {
			instance = new CShareData();
		}
		return instance;
	}
}
