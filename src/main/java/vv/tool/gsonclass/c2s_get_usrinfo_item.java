/*
 * Serializable user info holding a nick, an email, a mobile number and a type code.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class c2s_get_usrinfo_item implements Serializable {

	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4031833639843758731L;
	
	public String	nick;
	public String	email;
	public String	mobile;
	public int		type;	//0=普通usr，1=sp_owner_usr,2=sp_usr
}
