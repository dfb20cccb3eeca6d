/*
 * Stand-in for the cloud server's event and camera state messages (see CloudServer for its status
 * codes): the events that cameras post with their pictures (its device side, the Java call
 * postEvent), each user's read state, the event pages that the URLs the client builds on
 * event_url open (GETs), and per camera its alert status (on until set), its private status and
 * two switches: alert_event, which a posted alert raises and a client's "stop the alert" clears,
 * and low power, which the device side raises and a client dismisses; and each device's firmware
 * info (device side: firmware). A user sees the events of the cameras in its camera list, its own
 * and those shared with it. Camera ids are taken as unique across accounts.
 * Event types: 1 user, 2 alert, 3 device status, 4 system. Lists are newest first.
 * Besides CloudServer's codes: 404 for an unknown event, camera, device, picture or firmware info,
 * 403 for setting the alert or private status of a camera that another user owns.
 */
package cloudstub;

import static cloudstub.CloudServer.need;
import static cloudstub.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cloudstub.DeviceApi.Account;
import cloudstub.DeviceApi.Camera;

public class EventApi {
	/** A camera's state: 1 on, 0 off each. */
	public static class CamState {
		public volatile int alertStatus = 1;
		public volatile int alertEvent;
		public volatile int lowPower;
		public volatile int privateStatus;
	}

	/** An event as posted, and the users that have read it (guarded by the EventApi). */
	private static class Event {
		final String id;
		final String cam;
		final JsonObject json;
		final byte[] picture;
		final Set<String> readBy = new HashSet<>();

		Event(String id, String cam, JsonObject json, byte[] picture) {
			this.id = id;
			this.cam = cam;
			this.json = json;
			this.picture = picture;
		}
	}

	private static final String[] TYPES = {"", "user", "alert", "device status", "system"};

	private final CloudServer s;
	/** The events in the order posted; guarded by this. */
	private final List<Event> events = new ArrayList<>();
	private final Map<String, CamState> states = new ConcurrentHashMap<>();
	private final Map<String, JsonObject> firmware = new ConcurrentHashMap<>();

	private EventApi(CloudServer s) {
		this.s = s;
	}

	/**
	 * The device side: camera camId posts an event of that type with its picture (PNG, or null).
	 * An alert (type 2) raises the camera's alert_event. Returns the event as kept, in the JSON
	 * that lists and pushes carry (EventListItem's keys), not yet read.
	 */
	public synchronized JsonObject postEvent(String camId, int type, byte[] picture) {
		String id = "EV" + (events.size() + 1);
		JsonObject o = new JsonObject();
		o.addProperty("event_id", id);
		o.addProperty("event_type", type);
		o.addProperty("time", System.currentTimeMillis());
		o.addProperty("cam_id", camId);
		if (picture != null) {
			o.addProperty("event_pic_id", id);
		}
		o.addProperty("rec_duration", 0);
		o.addProperty("readed", false);
		events.add(new Event(id, camId, o, picture));
		if (type == 2) {
			state(camId).alertEvent = 1;
		}
		return o.deepCopy();
	}

	/** The device side: device devId reports its model and firmware, and the newest firmware for it. */
	public void firmware(String devId, String model, String version, String newVersion, String url, String hash) {
		JsonObject o = new JsonObject();
		o.addProperty("dev_id", devId);
		o.addProperty("model", model);
		o.addProperty("firmware_ver", version);
		o.addProperty("new_firmware_ver", newVersion);
		o.addProperty("firmware_url", url);
		o.addProperty("firmware_hash", hash);
		firmware.put(devId, o);
	}

	/** The state of camera camId (the device side raises lowPower here). */
	public CamState state(String camId) {
		return states.computeIfAbsent(camId, c -> new CamState());
	}

	public static EventApi register(CloudServer s) {
		EventApi d = new EventApi(s);
		s.on("c2s.get_unread_event_count", req -> {
			User u = s.checkUser(req);
			List<Event> seen = d.seen(u.name, null);
			int unread = 0;
			synchronized (d) {
				for (Event e : seen) {
					unread += e.readBy.contains(u.name) ? 0 : 1;
				}
			}
			return s.json(Map.of("unread_count", unread));
		});
		s.on("c2s.get_new_event_list", req -> {
			String id = str(req, "event_id");
			User u = s.checkUser(req, id);
			return d.list(u.name, newer(d.seen(u.name, null), id));
		});
		s.on("c2s.get_event_list", req -> {
			String id = str(req, "event_id"), count = need(req, "items_count");
			User u = s.checkUser(req, id, count);
			return d.list(u.name, older(d.seen(u.name, null), id, Integer.parseInt(count)));
		});
		s.on("c2s.get_cam_new_event_list", req -> {
			String cam = str(req, "cam_id"), id = str(req, "event_id");
			User u = s.checkUser(req, cam, id);
			return d.list(u.name, newer(d.seen(u.name, cam), id));
		});
		s.on("c2s.get_cam_event_list", req -> {
			String cam = str(req, "cam_id"), id = str(req, "event_id"), count = need(req, "items_count");
			User u = s.checkUser(req, id, count, cam);
			return d.list(u.name, older(d.seen(u.name, cam), id, Integer.parseInt(count)));
		});
		s.on("c2s.set_all_events_readed", req -> {
			User u = s.checkUser(req);
			List<Event> seen = d.seen(u.name, null);
			synchronized (d) {
				for (Event e : seen) {
					e.readBy.add(u.name);
				}
			}
			return s.json(Map.of());
		});
		s.on("c2s.get_event_pic", req -> {
			String id = str(req, "event_id");
			User u = s.checkUser(req, id);
			Event e = d.event(u.name, id);
			if (e.picture == null) {
				throw new CloudServer.Refused(404);
			}
			return CloudServer.png(e.picture);
		});

		// the event pages: GETs whose query is the request
		s.on("c2s.page_event", req -> {
			String id = str(req, "event_id");
			User u = s.checkUser(req, id);
			Event e = d.event(u.name, id);
			List<String> rows = new ArrayList<>(d.eventRows(u.name, e));
			if (str(req, "fisheyetype") != null) {
				rows.add("Fisheye");
				rows.add("type " + str(req, "fisheyetype") + ", top " + str(req, "top") + ", bottom " + str(req, "bottom")
						+ ", left " + str(req, "left") + ", right " + str(req, "right"));
			}
			return page("Event " + e.id, e.picture, rows);
		});
		s.on("c2s.page_modbus_alarm", req -> {
			String id = str(req, "event_id");
			User u = s.checkUser(req, id);
			Event e = d.event(u.name, id);
			List<String> rows = new ArrayList<>(d.eventRows(u.name, e));
			CamState st = d.state(e.cam);
			rows.addAll(List.of("Alert status", onOff(st.alertStatus), "Alerting", onOff(st.alertEvent)));
			return page("Alarm " + e.id, null, rows);
		});
		s.on("c2s.page_modbus_parameter", req -> {
			String cam = str(req, "cam_id");
			User u = s.checkUser(req, cam);
			String name = d.camNames(u.name).get(cam);
			if (name == null) {
				throw new CloudServer.Refused(404);
			}
			CamState st = d.state(cam);
			return page("Parameters of " + name, null, List.of("Camera", cam, "Alert status", onOff(st.alertStatus),
					"Alerting", onOff(st.alertEvent), "Low power", onOff(st.lowPower), "Private", onOff(st.privateStatus)));
		});

		s.on("c2s.get_cam_alert_status", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id");
			User u = s.checkUser(req, dev, cam);
			d.cam(u.name, dev, cam);
			return s.json(Map.of("status", d.state(cam).alertStatus));
		});
		s.on("c2s.set_cam_alert_status", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id"), status = need(req, "status");
			User u = s.checkUser(req, dev, cam, status);
			s.shares.owned(u.name, dev, cam);
			d.state(cam).alertStatus = Integer.parseInt(status);
			return s.json(Map.of("status", d.state(cam).alertStatus));
		});
		s.on("c2s.set_cams_alert_status", req -> {
			User u = s.checkUser(req);
			int status = Integer.parseInt(need(req, "status"));
			List<Camera> cams = new ArrayList<>();
			for (JsonElement e : req.getAsJsonArray("cams")) {
				cams.add(s.shares.owned(u.name, str(e.getAsJsonObject(), "dev_id"), str(e.getAsJsonObject(), "cam_id")));
			}
			for (Camera c : cams) {
				d.state(c.id).alertStatus = status;
			}
			return s.json(Map.of());
		});
		s.on("c2s.disable_cam_alert_event", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id");
			User u = s.checkUser(req, dev, cam);
			d.cam(u.name, dev, cam);
			d.state(cam).alertEvent = 0;
			return CloudServer.status(200);
		});
		s.on("c2s.disable_cam_low_power", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id");
			User u = s.checkUser(req, dev, cam);
			d.cam(u.name, dev, cam);
			d.state(cam).lowPower = 0;
			return CloudServer.status(200);
		});
		s.on("c2s.set_cam_private_status", req -> {
			String dev = str(req, "dev_id"), cam = str(req, "cam_id"), status = need(req, "status");
			User u = s.checkUser(req, dev, cam, status);
			s.shares.owned(u.name, dev, cam);
			d.state(cam).privateStatus = Integer.parseInt(status);
			return CloudServer.status(200);
		});
		s.on("c2s.get_dev_firmware_info", req -> {
			String dev = str(req, "dev_id");
			User u = s.checkUser(req, dev);
			Account a = s.devices.of(u.name);
			synchronized (a) {
				if (!a.devices.containsKey(dev)) {
					throw new CloudServer.Refused(404);
				}
			}
			JsonObject info = d.firmware.get(dev);
			if (info == null) {
				throw new CloudServer.Refused(404);
			}
			return s.json(info);
		});
		return d;
	}

	/** The names of the cameras in user's camera list, by id. */
	private Map<String, String> camNames(String user) {
		Account a = s.devices.of(user);
		synchronized (a) {
			Map<String, String> names = new HashMap<>();
			for (Camera c : a.cams.values()) {
				names.put(c.id, c.name);
			}
			return names;
		}
	}

	/** The camera camId of device devId in user's camera list; 404 when there is none. */
	private Camera cam(String user, String devId, String camId) {
		Account a = s.devices.of(user);
		synchronized (a) {
			Camera c = camId == null ? null : a.cams.get(camId);
			if (c == null || !c.dev.id.equals(devId)) {
				throw new CloudServer.Refused(404);
			}
			return c;
		}
	}

	/**
	 * The events that user sees, newest first: those of camera cam, or of every camera in its list
	 * when cam is null (404 when cam is not in its list).
	 */
	private List<Event> seen(String user, String cam) {
		Map<String, String> names = camNames(user);
		if (cam != null && !names.containsKey(cam)) {
			throw new CloudServer.Refused(404);
		}
		List<Event> list = new ArrayList<>();
		synchronized (this) {
			for (int i = events.size() - 1; i >= 0; i--) {
				Event e = events.get(i);
				if (names.containsKey(e.cam) && (cam == null || cam.equals(e.cam))) {
					list.add(e);
				}
			}
		}
		return list;
	}

	/** The event id if user sees it; 404 otherwise. */
	private Event event(String user, String id) {
		List<Event> seen = seen(user, null);
		return seen.get(indexOf(seen, id));
	}

	private static int indexOf(List<Event> list, String id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(id)) {
				return i;
			}
		}
		throw new CloudServer.Refused(404);
	}

	/** The events newer than id (all when id is null or ""). */
	private static List<Event> newer(List<Event> list, String id) {
		return id == null || id.isEmpty() ? list : list.subList(0, indexOf(list, id));
	}

	/** Up to count events older than id (from the newest when id is null or ""; all when count <= 0). */
	private static List<Event> older(List<Event> list, String id, int count) {
		int from = id == null || id.isEmpty() ? 0 : indexOf(list, id) + 1;
		return list.subList(from, count <= 0 ? list.size() : Math.min(list.size(), from + count));
	}

	/** {"events": [...]}, each event with its camera's name in user's list and whether user has read it. */
	private CloudServer.Reply list(String user, List<Event> list) {
		Map<String, String> names = camNames(user);
		JsonArray arr = new JsonArray();
		synchronized (this) {
			for (Event e : list) {
				JsonObject o = e.json.deepCopy();
				o.addProperty("cam_name", names.get(e.cam));
				o.addProperty("readed", e.readBy.contains(user));
				arr.add(o);
			}
		}
		JsonObject ret = new JsonObject();
		ret.add("events", arr);
		return s.json(ret);
	}

	/** An event's rows for a page: label, value, ... */
	private List<String> eventRows(String user, Event e) {
		int type = e.json.get("event_type").getAsInt();
		return List.of("Camera", String.valueOf(camNames(user).get(e.cam)),
				"Type", type > 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type),
				"Time", Instant.ofEpochMilli(e.json.get("time").getAsLong()).toString());
	}

	private static String onOff(int v) {
		return v == 0 ? "off" : "on";
	}

	/** A plain HTML page: a title, a table of rows (label, value, ...) and the picture if any. */
	private static CloudServer.Reply page(String title, byte[] picture, List<String> rows) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(esc(title)).append("</title></head>\n<body><h1>").append(esc(title)).append("</h1>\n<table>\n");
		for (int i = 0; i < rows.size(); i += 2) {
			h.append("<tr><th>").append(esc(rows.get(i))).append("</th><td>").append(esc(rows.get(i + 1)))
					.append("</td></tr>\n");
		}
		h.append("</table>\n");
		if (picture != null) {
			h.append("<img src=\"data:image/png;base64,").append(Base64.getEncoder().encodeToString(picture))
					.append("\">\n");
		}
		h.append("</body></html>\n");
		return new CloudServer.Reply(200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
