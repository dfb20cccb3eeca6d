package vv.tool.gsonclass;

import java.io.Serializable;

public class item_netif implements Serializable {

	/**
	 * Keep this value fixed so older serialized copies still load.
	 */
	private static final long serialVersionUID = 7232792436197106745L;
	
//	"lang": "es",
//	"mode": 0,//0为转发模式,1为跳跃模式
//	"ssid": "xxx",
//	"token": "xxx",
//	"bind_user": "xxx",
//	"bind_pass": "xxx",
//    "mask": "255.255.255.0",
//    "gate": "172.16.67.1",
//	"dns1": "xxx",
//	"dns2": "xxx",
//	"dns_dhcp": 1,
//    "net_type": 1,
//    "secu_mode": 2,	//0=NULL:none, 1=WEP, 2=PSK
//    "secu_algo": 2,	//0=NULL:none, 1=TKIP, 2=AES
//    "secu_psk_pass": "xxx", //only used when PSK
//    "ip": "192.168.8.145",

	public String ip;
	public int mode;
	public String gate;
	public String mask;
	public String dns1;
	public String dns2;
	public int dns_dhcp;
	public int net_type;
	public int secu_mode;
	public int secu_algo;
	public String ssid;
	/**
	 * Matters only when secu_mode is 2; an unset secu_mode is 0, meaning none.
	 */
	public String secu_psk_pass;
	public String bind_user;
	public String bind_pass;
	public String token;
	public String lang;
}
