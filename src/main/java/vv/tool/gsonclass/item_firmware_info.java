package vv.tool.gsonclass;

import java.io.Serializable;

/**
 * Versions are strings like "1.0.0"; as text, "10.0.0" sorts before "2.0.0".
 */
public class item_firmware_info implements Serializable {

	/**
	 * Keep this value fixed; changing it stops older serialized copies from loading.
	 */
	private static final long serialVersionUID = 7080533281047080431L;
	/* { "dev_id": "xxx"
	  "model": "xxx"
	  "firmware_ver": "1.0.0"
	  "new_firmware_ver": "2.0.0"
	  "firmware_url": "xxxxx"
	  "firmware_hash": "xxxxxx"
	 */
	// 设备序列号
	public String dev_id;
	// 型号
	public String model;
	// 当前版本
	public String firmware_ver;
	// 新版本号
	public String new_firmware_ver;
	//　升级包下载地址
	public String firmware_url;
	// 升级包hash值
	public String firmware_hash;
}
