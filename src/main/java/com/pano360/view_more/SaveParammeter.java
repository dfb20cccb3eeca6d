/*
 * Keeps one process-wide account name and password in memory; both are null until a setter runs,
 * and nothing here writes them anywhere else.
 */
package com.pano360.view_more;

/**
 * Holds the account name and password that the app stores after login; the Wi-Fi set-up reads
 * them back.
 */
public class SaveParammeter {
	private static SaveParammeter instance = null;

	private String strUserName;
	private String strUserPass;

	/**
	 * Synchronized so two threads calling for the first time still share one instance.
	 */
	public static synchronized SaveParammeter getInstance() {
		if (instance == null) {
			instance = new SaveParammeter();
		}
		return instance;
	}

	public String getStrUserName() {
		return strUserName;
	}

	public void setStrUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	public String getStrUserPass() {
		return strUserPass;
	}

	public void setStrUserPass(String strUserPass) {
		this.strUserPass = strUserPass;
	}
}
