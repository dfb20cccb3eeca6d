/*
 * Holds the settings of one network interface: address, gateway, mask and DNS, the Wi-Fi name and
 * security, and the binding, token and language strings.
 */
package vv.tool.gsonclass;

public class c2d_netif_info {

	// keys as in the sample of item_netif
	public String	ip;
	public int		mode;
	public String	gate;
	public String	mask;
	public String	dns1;
	public String	dns2;
	public int		dns_dhcp;
	public int		net_type;
	public int		secu_mode;
	public int		secu_algo;
	public String	ssid;
	public String	secu_psk_pass;
	public String	bind_user;
	public String	bind_pass;
	public String	token;
	public String	lang;
}
