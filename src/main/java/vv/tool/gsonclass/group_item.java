package vv.tool.gsonclass;

import java.util.ArrayList;

public class group_item {
	/*
	 * "id": "qqq_1",
	 * "shared": true,
	 * "name": "qqq",
	 * "type": 1,
	 */

	public String id;
	public boolean shared;
	public String name;
	public int type;
	//群组下面还可以有群组
	public ArrayList<group_item> groups;
	/**
	 * groups nests group_item, so walk the tree recursively; either list may be null.
	 */
	public ArrayList<cam_item> cams;
}
