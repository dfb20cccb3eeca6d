/*
 * Stand-in for a user account kept by the cloud server (see CloudServer): its name, its password
 * as the client's MD5 (32 lower-case hex digits), nick, email and mobile.
 */
package cloudstub;

public class User {
	public final String name;
	public volatile String pass;
	public volatile String nick;
	public volatile String email;
	public volatile String mobile;

	public User(String name, String pass, String nick, String email, String mobile) {
		this.name = name;
		this.pass = pass;
		this.nick = nick;
		this.email = email;
		this.mobile = mobile;
	}
}
