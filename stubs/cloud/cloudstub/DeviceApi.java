/*
 * Stand-in for the cloud server's device and camera messages (see CloudServer for its status
 * codes): per account, the devices bound to it and their cameras (one a channel), a group tree
 * over the cameras and the serial number (sn) of that list, which each change raises; the device
 * and camera lists that the client keeps on the cloud (the _sp lists) with their own serial
 * numbers; and the cameras' pictures. Device credentials go out encrypted (Crypt.s2cencrypt) with
 * the key that the request sends through c2sencrypt in pkey_pass. Its device side, a camera
 * binding itself to an account, is the Java call bindCamera.
 * Besides CloudServer's codes: 404 for an unknown device, camera or group, and 400 for moving a
 * group into itself or below itself.
 */
package cloudstub;

import static cloudstub.CloudServer.need;
import static cloudstub.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public class DeviceApi {
	/** A device bound to an account: its id, its login, its cameras and its picture (PNG). */
	public static class Device {
		public final String id;
		public final String user;
		public final String pass;
		public final byte[] picture;
		public final List<Camera> cams = new ArrayList<>();

		Device(String id, String user, String pass, byte[] picture) {
			this.id = id;
			this.user = user;
			this.pass = pass;
			this.picture = picture;
		}
	}

	/** One channel of a device: its id, name and group (null: the top of the tree). */
	public static class Camera {
		public final String id;
		public final Device dev;
		public final int chl;
		public String name;
		public String group;

		Camera(String id, Device dev, int chl) {
			this.id = id;
			this.dev = dev;
			this.chl = chl;
			this.name = id;
		}
	}

	/** A group of cameras and groups; parent null is the top of the tree. */
	public static class Group {
		public final String id;
		public String name;
		public String parent;

		Group(String id, String name, String parent) {
			this.id = id;
			this.name = name;
			this.parent = parent;
		}
	}

	/** What one user has bound, in the order bound or made. Lock it while reading or changing it. */
	public static class Account {
		public final String user;
		public final Map<String, Device> devices = new LinkedHashMap<>();
		public final Map<String, Camera> cams = new LinkedHashMap<>();
		public final Map<String, Group> groups = new LinkedHashMap<>();
		/** The serial number of the camera list and its groups. */
		public short sn;
		/** The lists that the client keeps here, as it sent them but with plain credentials. */
		public JsonArray spDevs = new JsonArray();
		public JsonArray spCams = new JsonArray();
		public short spDevsSn;
		public short spCamsSn;
		private int lastGroup;

		Account(String user) {
			this.user = user;
		}
	}

	private final CloudServer s;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();

	private DeviceApi(CloudServer s) {
		this.s = s;
	}

	/** The account of that user name (an empty one if it has bound nothing). */
	public Account of(String user) {
		return accounts.computeIfAbsent(user, Account::new);
	}

	/**
	 * The device side: a camera binds itself to the account of user (404 when there is none). A
	 * device with one channel has one camera with the device's id; with more, the cameras are
	 * devId_1, devId_2, and so on. Returns the device.
	 */
	public Device bindCamera(String user, String devId, String devUser, String devPass, int channels, byte[] picture) {
		Account a = of(s.user(user).name);
		synchronized (a) {
			Device dev = new Device(devId, devUser, devPass, picture);
			for (int chl = 1; chl <= channels; chl++) {
				Camera c = new Camera(channels == 1 ? devId : devId + "_" + chl, dev, chl);
				dev.cams.add(c);
				a.cams.put(c.id, c);
			}
			a.devices.put(devId, dev);
			a.sn++;
			return dev;
		}
	}

	public static DeviceApi register(CloudServer s) {
		DeviceApi d = new DeviceApi(s);
		s.on("c2s.get_dev_list", req -> {
			String key = d.listKey(req);
			Account a = d.mine(req, str(req, "pkey_pass"));
			synchronized (a) {
				JsonArray devs = new JsonArray();
				for (Device dev : a.devices.values()) {
					JsonObject o = new JsonObject();
					o.addProperty("dev_id", dev.id);
					o.addProperty("dev_user", Crypt.s2cencrypt(dev.user, key));
					o.addProperty("dev_pass", Crypt.s2cencrypt(dev.pass, key));
					JsonArray chls = new JsonArray();
					for (Camera c : dev.cams) {
						chls.add(c.id);
					}
					o.add("channels", chls);
					devs.add(o);
				}
				return s.json(Map.of("devs", devs));
			}
		});
		s.on("c2s.get_cam_list", req -> {
			String key = d.listKey(req);
			Account a = d.mine(req, str(req, "pkey_pass"));
			synchronized (a) {
				return s.json(level(a, null, key));
			}
		});
		s.on("c2s.get_camlist_sn", req -> {
			Account a = d.mine(req);
			synchronized (a) {
				return s.json(Map.of("sn", a.sn));
			}
		});

		s.on("c2s.set_dev_list_sp", req -> {
			String content = need(req, "content");
			Account a = d.mine(req, CloudServer.md5(content));
			synchronized (a) {
				a.spDevs = crypt(JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("devs"),
						Crypt::c2sdecrypt, "dev_id", "dev_user", "dev_pass");
				return s.json(Map.of("sn", ++a.spDevsSn));
			}
		});
		s.on("c2s.get_dev_list_sp", req -> {
			String key = d.listKey(req);
			Account a = d.mine(req, str(req, "pkey_pass"));
			synchronized (a) {
				return s.json(Map.of("devs", crypt(a.spDevs, t -> Crypt.s2cencrypt(t, key), "dev_id", "dev_user", "dev_pass")));
			}
		});
		s.on("c2s.set_cam_list_sp", req -> {
			String content = need(req, "content");
			Account a = d.mine(req, CloudServer.md5(content));
			synchronized (a) {
				a.spCams = crypt(JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("cams"),
						Crypt::c2sdecrypt, "devid", "dev_user", "dev_pass");
				return s.json(Map.of("sn", ++a.spCamsSn));
			}
		});
		s.on("c2s.get_cam_list_sp", req -> {
			String key = d.listKey(req);
			Account a = d.mine(req, str(req, "pkey_pass"));
			synchronized (a) {
				return s.json(Map.of("cams", crypt(a.spCams, t -> Crypt.s2cencrypt(t, key), "devid", "dev_user", "dev_pass")));
			}
		});
		s.on("c2s.get_list_sn_sp", req -> {
			Account a = d.mine(req);
			synchronized (a) {
				return s.json(Map.of("cams_sn", a.spCamsSn, "devs_sn", a.spDevsSn));
			}
		});

		s.on("c2s.new_group", req -> {
			Account a = d.mine(req, str(req, "group_name"), str(req, "to_group_id"));
			synchronized (a) {
				Group g = newGroup(a, need(req, "group_name"), parent(a, str(req, "to_group_id")));
				a.sn++;
				return s.json(Map.of("group_id", g.id));
			}
		});
		s.on("c2s.rename_group", req -> {
			Account a = d.mine(req, str(req, "group_name"), str(req, "group_id"));
			synchronized (a) {
				group(a, str(req, "group_id")).name = need(req, "group_name");
				a.sn++;
				return CloudServer.status(200);
			}
		});
		s.on("c2s.move_group", req -> {
			Account a = d.mine(req, str(req, "sn"), str(req, "group_id"), str(req, "to_group_id"));
			synchronized (a) {
				Group g = group(a, str(req, "group_id"));
				g.parent = parentOutside(a, str(req, "to_group_id"), g);
				a.sn++;
				return CloudServer.status(200);
			}
		});
		s.on("c2s.move_cam_to_new_group", req -> {
			Account a = d.mine(req, str(req, "new_group_name"), str(req, "new_group_parent"), str(req, "move_cam_id"));
			synchronized (a) {
				Camera c = cam(a, str(req, "move_cam_id"));
				c.group = newGroup(a, need(req, "new_group_name"), parent(a, str(req, "new_group_parent"))).id;
				a.sn++;
				return s.json(Map.of("group_id", c.group));
			}
		});
		s.on("c2s.move_group_to_new_group", req -> {
			Account a = d.mine(req, str(req, "new_group_name"), str(req, "new_group_parent"), str(req, "move_group_id"));
			synchronized (a) {
				Group g = group(a, str(req, "move_group_id"));
				g.parent = newGroup(a, need(req, "new_group_name"), parentOutside(a, str(req, "new_group_parent"), g)).id;
				a.sn++;
				return s.json(Map.of("group_id", g.parent));
			}
		});
		s.on("c2s.remove_group", req -> {
			Account a = d.mine(req, str(req, "group_id"));
			synchronized (a) {
				Group g = group(a, str(req, "group_id"));
				// what it held goes up to its parent
				for (Camera c : a.cams.values()) {
					if (g.id.equals(c.group)) {
						c.group = g.parent;
					}
				}
				for (Group sub : a.groups.values()) {
					if (g.id.equals(sub.parent)) {
						sub.parent = g.parent;
					}
				}
				a.groups.remove(g.id);
				a.sn++;
				return CloudServer.status(200);
			}
		});

		s.on("c2s.rename_cam", req -> {
			Account a = d.mine(req, str(req, "cam_id"), str(req, "cam_name"));
			synchronized (a) {
				cam(a, str(req, "cam_id")).name = need(req, "cam_name");
				a.sn++;
				return CloudServer.status(200);
			}
		});
		s.on("c2s.move_cam", req -> {
			Account a = d.mine(req, str(req, "cam_id"), str(req, "to_group_id"));
			synchronized (a) {
				String to = parent(a, str(req, "to_group_id"));
				// type 2 moves every camera of the device cam_id, otherwise the camera cam_id
				if ("2".equals(str(req, "type"))) {
					Device dev = a.devices.get(str(req, "cam_id"));
					if (dev == null) {
						throw new CloudServer.Refused(404);
					}
					for (Camera c : dev.cams) {
						c.group = to;
					}
				} else {
					cam(a, str(req, "cam_id")).group = to;
				}
				a.sn++;
				return CloudServer.status(200);
			}
		});
		s.on("c2s.remove_dev", req -> {
			Account a = d.mine(req, str(req, "dev_id"));
			synchronized (a) {
				Device dev = a.devices.remove(str(req, "dev_id"));
				if (dev == null) {
					throw new CloudServer.Refused(404);
				}
				for (Camera c : dev.cams) {
					a.cams.remove(c.id);
				}
				a.sn++;
				return CloudServer.status(200);
			}
		});
		s.on("c2s.get_cam_pic", req -> {
			Account a = d.mine(req, str(req, "cam_id"));
			synchronized (a) {
				byte[] pic = cam(a, str(req, "cam_id")).dev.picture;
				if (pic == null) {
					throw new CloudServer.Refused(404);
				}
				return CloudServer.png(pic);
			}
		});
		return d;
	}

	/** The account of the request's user, after checking its key with the parts given. */
	private Account mine(JsonObject req, String... parts) {
		return of(s.checkUser(req, parts).name);
	}

	/** The key that the client sent through c2sencrypt in pkey_pass. */
	private String listKey(JsonObject req) {
		return Crypt.c2sdecrypt(need(req, "pkey_pass"));
	}

	/** The cameras and groups under group (null: the top), each group with what it holds. */
	private static JsonObject level(Account a, String group, String key) {
		JsonArray cams = new JsonArray();
		for (Camera c : a.cams.values()) {
			if (Objects.equals(c.group, group)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", c.id);
				o.addProperty("name", c.name);
				o.addProperty("devid", c.dev.id);
				o.addProperty("chlid", c.chl);
				o.addProperty("dev_user", Crypt.s2cencrypt(c.dev.user, key));
				o.addProperty("dev_pass", Crypt.s2cencrypt(c.dev.pass, key));
				cams.add(o);
			}
		}
		JsonArray groups = new JsonArray();
		for (Group g : a.groups.values()) {
			if (Objects.equals(g.parent, group)) {
				JsonObject o = level(a, g.id, key);
				o.addProperty("id", g.id);
				o.addProperty("name", g.name);
				groups.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("cams", cams);
		o.add("groups", groups);
		return o;
	}

	/** A copy of list with the named text fields of each object (where present) passed through f. */
	private static JsonArray crypt(JsonArray list, UnaryOperator<String> f, String... fields) {
		JsonArray out = new JsonArray();
		if (list == null) {
			return out;
		}
		for (JsonElement e : list) {
			JsonObject o = e.deepCopy().getAsJsonObject();
			for (String name : fields) {
				String v = str(o, name);
				if (v != null) {
					o.addProperty(name, f.apply(v));
				}
			}
			out.add(o);
		}
		return out;
	}

	/** A new group in parent, with an id made of the user's name and a number: ann_1, ann_2, ... */
	private static Group newGroup(Account a, String name, String parent) {
		Group g = new Group(a.user + "_" + ++a.lastGroup, name, parent);
		a.groups.put(g.id, g);
		return g;
	}

	private static Camera cam(Account a, String id) {
		Camera c = id == null ? null : a.cams.get(id);
		if (c == null) {
			throw new CloudServer.Refused(404);
		}
		return c;
	}

	private static Group group(Account a, String id) {
		Group g = id == null ? null : a.groups.get(id);
		if (g == null) {
			throw new CloudServer.Refused(404);
		}
		return g;
	}

	/** A group id to put something in: null or "" is the top (null); otherwise it must exist. */
	private static String parent(Account a, String id) {
		return id == null || id.isEmpty() ? null : group(a, id).id;
	}

	/** As parent, but refuses (400) a place that is g or lies below g. */
	private static String parentOutside(Account a, String id, Group g) {
		String to = parent(a, id);
		for (String p = to; p != null; p = a.groups.get(p).parent) {
			if (p.equals(g.id)) {
				throw new CloudServer.Refused(400);
			}
		}
		return to;
	}
}
