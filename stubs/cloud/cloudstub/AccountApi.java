/*
 * Stand-in for the cloud server's account messages (see CloudServer for its status codes):
 * registration with picture, SMS and mail codes, login, user info, password reset by mail and by
 * SMS, account edits, and the access server URLs. Each handler checks the key as the client builds
 * it for that message.
 */
package cloudstub;

import static cloudstub.CloudServer.need;
import static cloudstub.CloudServer.str;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AccountApi {
	public static void register(CloudServer s) {
		s.on("c2s.get_regverify_type", req -> {
			s.checkKey(req);
			return s.json(Map.of("type", s.regVerifyType));
		});
		s.on("c2s.get_pic_vcode", req -> {
			String sess = need(req, "sess");
			s.checkKey(req, sess);
			String code = s.newCode(4);
			s.codes.put(sess, code);
			return CloudServer.png(Picture.digits(code));
		});
		s.on("c2s.pic_vcode_check", req -> {
			String sess = need(req, "sess");
			s.checkKey(req, sess);
			s.checkCode(sess, str(req, "vcode"));
			return CloudServer.status(200);
		});
		s.on("c2s.get_sms_vcode", req -> send(s, req, "mobile"));
		s.on("c2s.get_email_vcode", req -> send(s, req, "email"));
		s.on("c2s.sms_vcode_check", req -> {
			String mobile = need(req, "mobile");
			s.checkKey(req, mobile);
			s.checkCode(mobile, str(req, "vcode"));
			return CloudServer.status(200);
		});
		s.on("c2s.user_check", req -> {
			String user = need(req, "user");
			s.checkKey(req, user);
			return CloudServer.status(s.users.containsKey(user) ? 409 : 200);
		});
		s.on("c2s.user_regist", req -> {
			String pass = Crypt.c2sdecrypt(need(req, "pass"));
			s.checkKey(req, pass);
			String mobile = str(req, "mobile"), email = str(req, "email");
			String where = s.regVerifyType == 0 ? str(req, "sess") : s.regVerifyType == 1 ? mobile : email;
			s.checkCode(where, str(req, "vcode"));
			if (s.userBy(mobile, email) != null
					|| s.users.putIfAbsent(need(req, "user"), new User(need(req, "user"), pass, str(req, "nick"), email, mobile)) != null) {
				return CloudServer.status(409);
			}
			s.codes.remove(where);
			return CloudServer.status(200);
		});
		s.on("c2s.LoginBean", req -> {
			s.checkUser(req, str(req, "system"), str(req, "system_ver"), str(req, "lang"), str(req, "net_type"));
			return s.json(Map.of());
		});
		s.on("c2s.get_usrinfo", req -> {
			String name = need(req, "user");
			s.checkKey(req, name);
			User u = s.user(name);
			Map<String, Object> info = new HashMap<>();
			info.put("nick", u.nick);
			info.put("email", u.email);
			info.put("mobile", u.mobile);
			info.put("type", 0);
			return s.json(info);
		});
		s.on("c2s.get_username_by_mobile", req -> {
			String mobile = need(req, "mobile");
			s.checkKey(req, mobile);
			User u = found(s.userBy(mobile, null));
			Map<String, Object> ret = new HashMap<>();
			ret.put("username", u.name);
			ret.put("email", u.email);
			return s.json(ret);
		});
		s.on("c2s.user_resetpass_email", req -> {
			String sess = str(req, "sess"), vcode = str(req, "vcode");
			s.checkKey(req, str(req, "user"), sess, vcode);
			User u = s.user(str(req, "user"));
			s.checkCode(sess, vcode);
			s.codes.remove(sess);
			mailNewPass(s, u);
			return CloudServer.status(200);
		});
		s.on("c2s.user_resetpass_email_v2", req -> {
			String email = need(req, "email");
			s.checkKey(req, email);
			mailNewPass(s, found(s.userBy(null, email)));
			return CloudServer.status(200);
		});
		s.on("c2s.user_resetpass_sms", req -> {
			String mobile = need(req, "mobile"), pass = need(req, "pass");
			s.checkKey(req, mobile, pass);
			User u = found(s.userBy(mobile, null));
			s.checkCode(mobile, str(req, "vcode"));
			s.codes.remove(mobile);
			u.pass = pass;
			return CloudServer.status(200);
		});
		s.on("c2s.user_modify_pass", req -> {
			String pass = Crypt.c2sdecrypt(need(req, "pass"));
			s.checkUser(req, pass, str(req, "tag")).pass = pass;
			return CloudServer.status(200);
		});
		s.on("c2s.user_modify_nick", req -> {
			String nick = str(req, "nick");
			s.checkUser(req, nick).nick = nick;
			return CloudServer.status(200);
		});
		s.on("c2s.user_modify_email", req -> {
			String email = need(req, "email");
			User u = s.checkUser(req, email);
			User other = s.userBy(null, email);
			if (other != null && other != u) {
				return CloudServer.status(409);
			}
			u.email = email;
			return CloudServer.status(200);
		});
		s.on("c2s.get_access_url", req -> {
			String name = need(req, "user");
			s.checkKey(req, name);
			s.user(name);
			Map<String, String> urls = new HashMap<>();
			urls.put("client_access_url", s.url());
			urls.put("client_device_url", s.url() + "device");
			urls.put("client_event_url", s.url() + "event");
			return s.json(urls);
		});
	}

	/** Makes a code and "sends" it to the request's mobile or email (kept in codes). */
	private static CloudServer.Reply send(CloudServer s, JsonObject req, String field) {
		String to = need(req, field);
		s.checkKey(req, to);
		boolean mobile = field.equals("mobile");
		if ("1".equals(str(req, "checkexist")) && s.userBy(mobile ? to : null, mobile ? null : to) != null) {
			return CloudServer.status(409);
		}
		s.codes.put(to, s.newCode(6));
		return CloudServer.status(200);
	}

	/** Gives the user a new password and "mails" it to the user's email (kept in resetMails). */
	private static void mailNewPass(CloudServer s, User u) {
		if (u.email == null) {
			throw new CloudServer.Refused(404);
		}
		String pass = s.newCode(8);
		u.pass = CloudServer.md5(pass);
		s.resetMails.put(u.email, pass);
	}

	private static User found(User u) {
		if (u == null) {
			throw new CloudServer.Refused(404);
		}
		return u;
	}
}
