/*
 * Stand-in for the cloud server's friend and sharing messages (see CloudServer for its status
 * codes): the relations between users, the cameras that an owner shares with other users, and the
 * requests for a share with their answers. A camera shared with a user joins that user's camera
 * list (DeviceApi) with the owner's device and credentials, and leaves it when the share ends.
 * The keys over JSON lists (share list, shared user list) are checked as the client makes them.
 * Device and camera ids are taken as unique across accounts: a device's owner is the account that
 * has it bound.
 *
 * Relation types (as c2s_add_user_relation and c2s_modify_user_relation name them): 1 asked the
 * other, 2 asked by the other, 3 friends, 4 blacklisted. Adding with type 1 asks (the other side
 * gets 2), adding with type 3 accepts a request; modifying with 4 blacklists, with 5 lifts the
 * blacklist, with another type sets the memo. Answers to a share request: 0 accept, 1 deny.
 * Besides CloudServer's codes: 404 for an unknown user, relation, device, camera or request, 400
 * for a relation with oneself, a type it does not know or a request for one's own device, 403
 * for a change to a camera that another user owns or a request from a blacklisted user, 409 for a
 * relation that exists already or a request answered already.
 */
package cloudstub;

import static cloudstub.CloudServer.need;
import static cloudstub.CloudServer.str;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cloudstub.DeviceApi.Account;
import cloudstub.DeviceApi.Camera;
import cloudstub.DeviceApi.Device;

public class ShareApi {
	/** What a user holds about another: a relation type and a memo. */
	public static class Relation {
		public int type;
		public String memo;

		Relation(int type) {
			this.type = type;
		}
	}

	/** A camera (of its owner's account) shared with a user. */
	public static class Share {
		public final String owner;
		public final Camera cam;
		public final String to;

		Share(String owner, Camera cam, String to) {
			this.owner = owner;
			this.cam = cam;
			this.to = to;
		}
	}

	/** A user's request for a share of another user's device; answer is null until answered. */
	public static class Request {
		public final String id;
		public final String owner;
		public final String user;
		public final String devId;
		public final String memo;
		public Integer answer;

		Request(String id, String owner, String user, String devId, String memo) {
			this.id = id;
			this.owner = owner;
			this.user = user;
			this.devId = devId;
			this.memo = memo;
		}
	}

	private final CloudServer s;
	private final Gson gson = new Gson();
	/** Per user, what it holds about each other user; guarded by this, as are the lists below. */
	private final Map<String, Map<String, Relation>> relations = new ConcurrentHashMap<>();
	/** The shares and the requests, in the order made. */
	public final List<Share> shares = new ArrayList<>();
	public final List<Request> requests = new ArrayList<>();

	private ShareApi(CloudServer s) {
		this.s = s;
	}

	/** The relations that user holds, by the other user's name (hold this while using it). */
	public Map<String, Relation> relationsOf(String user) {
		return relations.computeIfAbsent(user, u -> new LinkedHashMap<>());
	}

	public static ShareApi register(CloudServer s) {
		ShareApi d = new ShareApi(s);
		s.on("c2s.get_user_relations", req -> {
			User u = s.checkUser(req);
			Map<String, Relation> mine = d.relationsOf(u.name);
			JsonArray list = new JsonArray();
			synchronized (d) {
				for (Map.Entry<String, Relation> e : mine.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("relation_user", e.getKey());
					o.addProperty("relation_type", e.getValue().type);
					o.addProperty("memo", e.getValue().memo);
					list.add(o);
				}
			}
			JsonObject ret = new JsonObject();
			ret.add("relations", list);
			return s.json(ret);
		});
		s.on("c2s.add_user_relation", req -> {
			String other = str(req, "relation_user"), type = str(req, "relation_type");
			User u = s.checkUser(req, other, type);
			d.other(u, other);
			synchronized (d) {
				Map<String, Relation> mine = d.relationsOf(u.name), theirs = d.relationsOf(other);
				Relation have = mine.get(other);
				if ("1".equals(type)) {
					Relation back = theirs.get(u.name);
					if (back != null && back.type == 4) {
						throw new CloudServer.Refused(403);
					}
					if (have != null) {
						throw new CloudServer.Refused(409);
					}
					mine.put(other, new Relation(1));
					theirs.put(u.name, new Relation(2));
				} else if ("3".equals(type)) {
					if (have == null || have.type != 2) {
						throw new CloudServer.Refused(404);
					}
					have.type = 3;
					theirs.computeIfAbsent(u.name, n -> new Relation(3)).type = 3;
				} else {
					throw new CloudServer.Refused(400);
				}
			}
			return CloudServer.status(200);
		});
		s.on("c2s.modify_user_relation", req -> {
			String other = str(req, "relation_user"), type = str(req, "relation_type"), memo = str(req, "memo");
			User u = s.checkUser(req, other, type, memo);
			d.other(u, other);
			synchronized (d) {
				Map<String, Relation> mine = d.relationsOf(u.name);
				Relation have = mine.get(other);
				if ("4".equals(type)) {
					Relation r = new Relation(4);
					r.memo = memo;
					mine.put(other, r);
					d.relationsOf(other).remove(u.name);
				} else if (have == null || ("5".equals(type) && have.type != 4)) {
					throw new CloudServer.Refused(404);
				} else if ("5".equals(type)) {
					mine.remove(other);
				} else {
					have.memo = memo;
				}
			}
			return CloudServer.status(200);
		});
		s.on("c2s.remove_user_relation", req -> {
			String other = str(req, "relation_user");
			User u = s.checkUser(req, other);
			synchronized (d) {
				if (d.relationsOf(u.name).remove(other) == null) {
					throw new CloudServer.Refused(404);
				}
				Map<String, Relation> theirs = d.relationsOf(other);
				Relation back = theirs.get(u.name);
				if (back != null && back.type != 4) {
					theirs.remove(u.name);
				}
			}
			return CloudServer.status(200);
		});

		s.on("c2s.set_cam_share_list", req -> {
			String other = str(req, "relation_user");
			User u = s.checkUser(req, other, d.listSign(req, "shares"));
			s.user(other);
			Set<Camera> cams = new LinkedHashSet<>();
			JsonArray list = req.has("shares") ? req.getAsJsonArray("shares") : new JsonArray();
			for (JsonElement e : list) {
				cams.add(d.owned(u.name, str(e.getAsJsonObject(), "dev_id"), str(e.getAsJsonObject(), "cam_id")));
			}
			synchronized (d) {
				for (Share sh : new ArrayList<>(d.shares)) {
					if (sh.owner.equals(u.name) && sh.to.equals(other) && !cams.remove(sh.cam)) {
						d.end(sh);
					}
				}
				for (Camera c : cams) {
					d.give(u.name, c, other);
				}
			}
			return CloudServer.status(200);
		});
		s.on("c2s.get_cam_share_list", req -> {
			String other = str(req, "relation_user");
			User u = s.checkUser(req, other);
			JsonArray list = new JsonArray();
			synchronized (d) {
				for (Share sh : d.shares) {
					if (sh.owner.equals(u.name) && sh.to.equals(other)) {
						JsonObject o = new JsonObject();
						o.addProperty("dev_id", sh.cam.dev.id);
						o.addProperty("cam_id", sh.cam.id);
						list.add(o);
					}
				}
			}
			JsonObject ret = new JsonObject();
			ret.add("shares", list);
			return s.json(ret);
		});
		s.on("c2s.get_cam_shared_userlist", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id");
			User u = s.checkUser(req, dev, cam);
			Camera c = d.owned(u.name, dev, cam);
			JsonArray list = new JsonArray();
			synchronized (d) {
				for (Share sh : d.shares) {
					if (sh.cam == c) {
						JsonObject o = new JsonObject();
						o.addProperty("user", sh.to);
						list.add(o);
					}
				}
			}
			JsonObject ret = new JsonObject();
			ret.add("users", list);
			return s.json(ret);
		});
		s.on("c2s.set_cam_shared_userlist", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id");
			User u = s.checkUser(req, dev, cam, d.listSign(req, "users"));
			Camera c = d.owned(u.name, dev, cam);
			Set<String> users = new LinkedHashSet<>();
			JsonArray list = req.has("users") ? req.getAsJsonArray("users") : new JsonArray();
			for (JsonElement e : list) {
				users.add(s.user(str(e.getAsJsonObject(), "user")).name);
			}
			synchronized (d) {
				for (Share sh : new ArrayList<>(d.shares)) {
					if (sh.cam == c && !users.remove(sh.to)) {
						d.end(sh);
					}
				}
				for (String to : users) {
					d.give(u.name, c, to);
				}
			}
			return CloudServer.status(200);
		});
		s.on("c2s.disable_share_cam", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id");
			User u = s.checkUser(req, dev, cam);
			// the owner ends every share of the camera, a user it is shared with ends its own
			boolean owner = d.owner(dev) == s.devices.of(u.name);
			Camera c = owner ? d.owned(u.name, dev, cam) : null;
			int ended = 0;
			synchronized (d) {
				for (Share sh : new ArrayList<>(d.shares)) {
					if (owner ? sh.cam == c
							: sh.to.equals(u.name) && sh.cam.dev.id.equals(dev) && sh.cam.id.equals(cam)) {
						d.end(sh);
						ended++;
					}
				}
			}
			return CloudServer.status(owner || ended > 0 ? 200 : 404);
		});

		s.on("c2s.get_dev_owner", req -> {
			String dev = str(req, "dev_id");
			s.checkUser(req, dev);
			Account a = d.owner(dev);
			JsonObject ret = new JsonObject();
			ret.addProperty("owner_id", a.user);
			ret.addProperty("owner_nick", s.user(a.user).nick);
			return s.json(ret);
		});
		s.on("c2s.req_dev_share", req -> {
			String dev = str(req, "dev_id");
			User u = s.checkUser(req, dev);
			Account a = d.owner(dev);
			if (a.user.equals(u.name)) {
				throw new CloudServer.Refused(400);
			}
			synchronized (d) {
				Relation r = d.relationsOf(a.user).get(u.name);
				if (r != null && r.type == 4) {
					throw new CloudServer.Refused(403);
				}
				d.requests.add(new Request("R" + (d.requests.size() + 1), a.user, u.name, dev, str(req, "memo")));
			}
			return CloudServer.status(200);
		});
		s.on("c2s.get_cam_share_req_list", req -> {
			User u = s.checkUser(req);
			JsonArray list = new JsonArray();
			synchronized (d) {
				for (Request r : d.pending(u.name)) {
					JsonObject o = new JsonObject();
					o.addProperty("req_id", r.id);
					o.addProperty("user", r.user);
					o.addProperty("dev_id", r.devId);
					o.addProperty("memo", r.memo);
					list.add(o);
				}
			}
			JsonObject ret = new JsonObject();
			ret.add("share_reqs", list);
			return s.json(ret);
		});
		s.on("c2s.get_cam_share_req_count", req -> {
			User u = s.checkUser(req);
			synchronized (d) {
				return s.json(Map.of("share_req_count", d.pending(u.name).size()));
			}
		});
		s.on("c2s.response_cam_share", req -> {
			String id = str(req, "req_id"), cmd = str(req, "cmd");
			User u = s.checkUser(req, id, cmd);
			synchronized (d) {
				Request r = null;
				for (Request each : d.requests) {
					if (each.id.equals(id) && each.owner.equals(u.name)) {
						r = each;
					}
				}
				if (r == null) {
					throw new CloudServer.Refused(404);
				}
				if (r.answer != null) {
					throw new CloudServer.Refused(409);
				}
				r.answer = Integer.parseInt(need(req, "cmd"));
				if (r.answer == 0) {
					Account a = s.devices.of(u.name);
					List<Camera> cams;
					synchronized (a) {
						Device dev = a.devices.get(r.devId);
						cams = dev == null ? List.of() : new ArrayList<>(dev.cams);
					}
					for (Camera c : cams) {
						if (!d.shared(c, r.user)) {
							d.give(u.name, c, r.user);
						}
					}
				}
			}
			return CloudServer.status(200);
		});
		return d;
	}

	/**
	 * The key part for a JSON list as the client signs it: MD5 of the list as Gson writes it with
	 * every blank taken out, or "" when the request has no list.
	 */
	private String listSign(JsonObject req, String field) {
		JsonElement e = req.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return CloudServer.md5(gson.toJson(e).replaceAll("\\s", ""));
	}

	/** 400 for oneself, 404 for a user that does not exist. */
	private void other(User u, String other) {
		if (u.name.equals(other)) {
			throw new CloudServer.Refused(400);
		}
		s.user(other);
	}

	/** The account that has device devId bound; 404 when none has. */
	public Account owner(String devId) {
		for (String name : s.users.keySet()) {
			Account a = s.devices.of(name);
			synchronized (a) {
				if (a.devices.containsKey(devId)) {
					return a;
				}
			}
		}
		throw new CloudServer.Refused(404);
	}

	/**
	 * The camera camId of device devId, which user must own: 404 when user has no such camera,
	 * 403 when it is one shared with user.
	 */
	Camera owned(String user, String devId, String camId) {
		Account a = s.devices.of(user);
		synchronized (a) {
			Camera c = camId == null ? null : a.cams.get(camId);
			if (c == null || !c.dev.id.equals(devId)) {
				throw new CloudServer.Refused(404);
			}
			if (a.devices.get(devId) != c.dev) {
				throw new CloudServer.Refused(403);
			}
			return c;
		}
	}

	private boolean shared(Camera c, String to) {
		for (Share sh : shares) {
			if (sh.cam == c && sh.to.equals(to)) {
				return true;
			}
		}
		return false;
	}

	/** Shares c with to: a copy with the owner's device joins to's camera list. Hold this. */
	private void give(String owner, Camera c, String to) {
		shares.add(new Share(owner, c, to));
		Account a = s.devices.of(to);
		synchronized (a) {
			if (!a.cams.containsKey(c.id)) {
				Camera copy = new Camera(c.id, c.dev, c.chl);
				copy.name = c.name;
				a.cams.put(copy.id, copy);
				a.sn++;
			}
		}
	}

	/** Ends a share: the copy leaves the user's camera list. Hold this. */
	private void end(Share sh) {
		shares.remove(sh);
		Account a = s.devices.of(sh.to);
		synchronized (a) {
			Camera have = a.cams.get(sh.cam.id);
			if (have != null && have.dev == sh.cam.dev) {
				a.cams.remove(have.id);
				a.sn++;
			}
		}
	}

	/** The requests to owner that wait for an answer. Hold this. */
	private List<Request> pending(String owner) {
		List<Request> list = new ArrayList<>();
		for (Request r : requests) {
			if (r.owner.equals(owner) && r.answer == null) {
				list.add(r);
			}
		}
		return list;
	}
}
