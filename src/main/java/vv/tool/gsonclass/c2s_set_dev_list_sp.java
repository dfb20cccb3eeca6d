package vv.tool.gsonclass;

public class c2s_set_dev_list_sp {

	// {
	// "key": "xxx", //user key
	// "app_key": "xxx",
	// "msg": "c2s_set_dev_list_sp",
	// "timestamp": xxx,
	// "user": "xxx@xx.com",

	// "update_sn": 1,  //应用这个sn之后，对应的group_list的sn
	//
	// "content": "business_id=xxx&data=xxxxx&sign_method=md5&lang=2/3/4/5/6&
	// signature=zzzizzizi&timestamp=ooo"
	// }

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public int		update_sn;
	/**
	 * A single string in key=value&... form: business_id, data, sign_method, lang, signature,
	 * timestamp.
	 */
	public String content;
}
