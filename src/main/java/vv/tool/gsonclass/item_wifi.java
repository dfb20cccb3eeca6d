/*
 * Holds one Wi-Fi network's name and security values; the list field nests further item_wifi
 * entries, so one type serves for both a network and a scan.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class item_wifi {

	// wifi keys of the item_netif sample
	public String	ssid;
	public int		secu_mode;	//0=NULL:none, 1=WEP, 2=PSK
	public int		secu_algo;	//0=NULL:none, 1=TKIP, 2=AES
	// a scan's reply: the networks found, each an item_wifi
	public ArrayList<item_wifi> list;
}
