// The signalling channel of the calls (the pub/sub client of the fm library): JSON message batches
// POSTed to /cometchat/api/signalling, one answer per message, in order. "/meta/handshake" gives a
// clientId; "/meta/bind" and "/meta/unbind" keep records per client; "/meta/subscribe" and
// "/meta/unsubscribe" change its channels; "/meta/connect" is the long poll that returns what was
// published to them; "/meta/disconnect" drops the client; any other channel is a publish.
// A client (un)subscribing on /x is announced on /fm/subscribers/x as {"type","client"}, and the
// subscribe answer lists the clients already there in its "fm.subscribers" extension.
package chatserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SignallingRoutes {
	private static final String MIRROR = "/fm/subscribers";
	private static final long POLL_MILLIS = 10000;

	private static class Client {
		final String id = UUID.randomUUID().toString();
		final Map<String, String> records = new LinkedHashMap<>();
		final Set<String> channels = new LinkedHashSet<>();
		final List<String> queue = new ArrayList<>();
	}

	private final Map<String, Client> clients = new LinkedHashMap<>();

	public static void register(ChatServer server) {
		server.routes.put("signalling", new SignallingRoutes()::handle);
	}

	private Object handle(ChatServer.Request request) throws InterruptedException {
		List<String> answers = new ArrayList<>();
		Client polling = null;
		synchronized (this) {
			for (Object item : (List<?>) new Json(request.get("json")).value()) {
				Map<String, Object> message = (Map<String, Object>) item;
				String channel = (String) message.get("channel");
				Client client = clients.get((String) message.get("clientId"));
				Map<String, Object> answer = new LinkedHashMap<>();
				answer.put("channel", channel);
				if (!"/meta/handshake".equals(channel) && client == null) {
					answer.put("successful", false);
					answer.put("error", "Unknown client.");
				} else if ("/meta/connect".equals(channel)) {
					polling = client;
					continue;
				} else {
					answer.put("successful", true);
					answer(channel, message, client, answer);
				}
				answers.add(Json.write(answer));
			}
			if (polling != null) {
				long end = System.currentTimeMillis() + POLL_MILLIS;
				while (polling.queue.isEmpty() && clients.containsKey(polling.id) && System.currentTimeMillis() < end) {
					wait(end - System.currentTimeMillis());
				}
				answers.add("{\"channel\":\"/meta/connect\",\"successful\":" + clients.containsKey(polling.id) + "}");
				answers.addAll(polling.queue);
				polling.queue.clear();
			}
		}
		return "[" + String.join(",", answers) + "]";
	}

	private void answer(String channel, Map<String, Object> message, Client client, Map<String, Object> answer) {
		List<Object> channels = message.get("channels") == null ? new ArrayList<>() : (List<Object>) message.get("channels");
		if ("/meta/handshake".equals(channel)) {
			client = new Client();
			clients.put(client.id, client);
			// The handshake reply carries only the clientId, unlike a Bayeux server, whose
			// successful handshake reply must also give the protocol version and the supported
			// connection types.
			answer.put("clientId", client.id);
		} else if ("/meta/bind".equals(channel)) {
			for (Object record : (List<?>) message.get("records")) {
				client.records.put((String) ((Map<?, ?>) record).get("key"), Json.write(((Map<?, ?>) record).get("value")));
			}
			answer.put("records", message.get("records"));
		} else if ("/meta/unbind".equals(channel)) {
			List<Object> removed = new ArrayList<>();
			for (Object record : (List<?>) message.get("records")) {
				String key = (String) ((Map<?, ?>) record).get("key");
				if (client.records.containsKey(key)) {
					removed.add(record(key, client.records.remove(key)));
				}
			}
			answer.put("records", removed);
		} else if ("/meta/subscribe".equals(channel)) {
			Map<String, Object> present = new LinkedHashMap<>();
			for (Object name : channels) {
				if (client.channels.add((String) name) && !((String) name).startsWith(MIRROR + "/")) {
					announce((String) name, client, "subscribe");
				}
				if (((String) name).startsWith(MIRROR + "/")) {
					List<Object> others = new ArrayList<>();
					for (Client other : clients.values()) {
						if (other != client && other.channels.contains(((String) name).substring(MIRROR.length()))) {
							others.add(Json.raw(describe(other)));
						}
					}
					present.put(((String) name).substring(MIRROR.length()), others);
				}
			}
			answer.put("channels", channels);
			Map<String, Object> ext = new LinkedHashMap<>();
			ext.put("fm.subscribers", present);
			answer.put("ext", ext);
		} else if ("/meta/unsubscribe".equals(channel)) {
			for (Object name : channels) {
				if (client.channels.remove((String) name) && !((String) name).startsWith(MIRROR + "/")) {
					announce((String) name, client, "unsubscribe");
				}
			}
			answer.put("channels", channels);
		} else if ("/meta/disconnect".equals(channel)) {
			for (String name : new ArrayList<>(client.channels)) {
				client.channels.remove(name);
				if (!name.startsWith(MIRROR + "/")) {
					announce(name, client, "unsubscribe");
				}
			}
			clients.remove(client.id);
			notifyAll();
		} else {
			Map<String, Object> delivery = new LinkedHashMap<>();
			delivery.put("channel", channel);
			delivery.put("data", message.get("data"));
			delivery.put("publishingClient", Json.raw(describe(client)));
			delivery.put("ext", message.get("ext"));
			publish(channel, Json.write(delivery));
		}
	}

	private void announce(String channel, Client client, String type) {
		publish(MIRROR + channel, "{\"channel\":" + ChatServer.quote(MIRROR + channel) + ",\"data\":{\"type\":\"" + type
				+ "\",\"client\":" + describe(client) + "}}");
	}

	private void publish(String channel, String json) {
		for (Client other : clients.values()) {
			if (other.channels.contains(channel)) {
				other.queue.add(json);
			}
		}
		notifyAll();
	}

	private static String describe(Client client) {
		List<Object> records = new ArrayList<>();
		for (Map.Entry<String, String> record : client.records.entrySet()) {
			records.add(record(record.getKey(), record.getValue()));
		}
		return "{\"clientId\":" + ChatServer.quote(client.id) + ",\"boundRecords\":" + Json.write(records) + "}";
	}

	private static Map<String, Object> record(String key, String valueJson) {
		Map<String, Object> record = new LinkedHashMap<>();
		record.put("key", key);
		record.put("value", Json.raw(valueJson));
		return record;
	}

	/** Just enough JSON: objects, arrays, strings, true/false/null; numbers are kept as written. */
	static class Json {
		private final String s;
		private int i;

		/** JSON text written out as it is. */
		static class Raw {
			final String text;

			Raw(String text) {
				this.text = text;
			}
		}

		static Raw raw(String text) {
			return new Raw(text);
		}

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				i++;
				skip();
				if (s.charAt(i) == '}') {
					i++;
					return map;
				}
				do {
					skip();
					String key = (String) value();
					skip();
					i++; // ':'
					map.put(key, value());
					skip();
				} while (s.charAt(i++) == ',');
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == ']') {
					i++;
					return list;
				}
				do {
					list.add(value());
					skip();
				} while (s.charAt(i++) == ',');
				return list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					if (s.charAt(i) == '\\') {
						char e = s.charAt(++i);
						if (e == 'u') {
							b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
							i += 4;
						} else {
							b.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
						}
					} else {
						b.append(s.charAt(i));
					}
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			return word.equals("null") ? null : word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : new Raw(word);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		static String write(Object value) {
			if (value == null) {
				return "null";
			}
			if (value instanceof Raw) {
				return ((Raw) value).text == null ? "null" : ((Raw) value).text;
			}
			if (value instanceof String) {
				return ChatServer.quote((String) value);
			}
			if (value instanceof Map) {
				List<String> members = new ArrayList<>();
				for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
					members.add(ChatServer.quote((String) member.getKey()) + ":" + write(member.getValue()));
				}
				return "{" + String.join(",", members) + "}";
			}
			if (value instanceof List) {
				List<String> items = new ArrayList<>();
				for (Object item : (List<?>) value) {
					items.add(write(item));
				}
				return "[" + String.join(",", items) + "]";
			}
			return String.valueOf(value);
		}
	}
}
