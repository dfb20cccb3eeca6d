/*
 * Request sending an email address with a checkexist flag and a lang code, and no user field.
 */
package vv.tool.gsonclass;

public class c2s_get_email_vcode {

	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	email;

	public String	key;

	public int		checkexist;	// 0:不做检测， 1:检测该EMAIL是否已经注册。
	public String lang;			// zh_cn/zh_tw/en/ja/it/fr/ru/de/pt/es/ko

}
