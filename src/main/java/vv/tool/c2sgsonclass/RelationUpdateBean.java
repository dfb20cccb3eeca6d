/*
 * Carries client and app identifiers, language, platform code and v, plus a list of Devices
 * entries.
 */
package vv.tool.c2sgsonclass;

import java.util.ArrayList;

public class RelationUpdateBean {

	public String		app_key;
	public String		client_id;
	public String		app_pass;

	public String		lang;
	public int			platform;	//0:iphone, 1:china_android, 2:english_android
	public String		v;

	public ArrayList<Devices> devices;
	/**
	 * Static, so a Devices entry can be built without an outer RelationUpdateBean.
	 */
	public static class Devices{
		public String dev_id;
		public int chl_id;
		public String name;
	}
	
	
}
