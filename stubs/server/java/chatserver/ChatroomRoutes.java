// Part of the chat server stand-in: chatrooms, from data/chatrooms.tsv and those the users create.
package chatserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatroomRoutes {

	public static class Room {
		public final int id;
		public final String name, type, password;
		public final int createdBy;
		public final List<String> messages = new ArrayList<>();
		public final Set<Integer> members = new HashSet<>();
		public final Set<Integer> banned = new HashSet<>();

		Room(int id, String name, String type, String password, int createdBy) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.password = password;
			this.createdBy = createdBy;
		}
	}

	public final ChatServer server;
	public final Map<Integer, Room> rooms = new LinkedHashMap<>();
	/** How many messages of a room ("user:room") a user has fetched. */
	public final Map<String, Integer> fetched = new HashMap<>();
	/** Users put out of a room ("user:room") by the server ("1" banned, "0" kicked), told by their next heartbeat of that room. */
	public final Map<String, String> removed = new HashMap<>();

	ChatroomRoutes(ChatServer server) throws IOException {
		this.server = server;
		for (String line : Files.readAllLines(new File(server.dataDir, "chatrooms.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] f = line.split("\t", -1);
				rooms.put(Integer.valueOf(f[0]), new Room(Integer.parseInt(f[0]), f[1], f[2], f[3], Integer.parseInt(f[4])));
			}
		}
	}

	public static ChatroomRoutes register(ChatServer server) throws IOException {
		ChatroomRoutes chatrooms = new ChatroomRoutes(server);
		server.routes.put("chatroomheartbeat", chatrooms::heartbeat);
		server.routes.put("joinchatroom", chatrooms::join);
		server.routes.put("createchatroom", chatrooms::create);
		server.routes.put("leavechatroom", chatrooms::leave);
		server.routes.put("sendchatroom", chatrooms::send);
		server.routes.put("invite", chatrooms::invite);
		return chatrooms;
	}

	/** Lets the user into a room (id, password): open rooms take anyone not banned. */
	private Object join(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		synchronized (server) {
			Room room = rooms.get(Integer.valueOf(r.get("id")));
			String status = room == null ? "INVALID_CHATROOM" : room.banned.contains(r.user.id) ? "BANNED"
					: room.type.equals("1") && !room.password.equals(r.get("password")) ? "INVALID_PASSWORD" : "JOINED";
			if (!status.equals("JOINED")) {
				return "{\"s\":\"" + status + "\"}";
			}
			room.members.add(r.user.id);
			removed.remove(r.user.id + ":" + room.id);
			return "{\"s\":\"JOINED\",\"push_channel\":\"chatroom_" + room.id + "\",\"cometid\":\"" + room.id + "\"}";
		}
	}

	/** A new room (name, type, password) with its creator in it: its id, or 0 when the name is taken. */
	private Object create(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		synchronized (server) {
			int id = 0;
			for (Room room : rooms.values()) {
				if (room.name.equalsIgnoreCase(r.get("name"))) {
					return "0";
				}
				id = Math.max(id, room.id);
			}
			Room room = new Room(id + 1, r.get("name"), r.get("type"), r.get("password"), r.user.id);
			room.members.add(r.user.id);
			rooms.put(room.id, room);
			return String.valueOf(room.id);
		}
	}

	private Object leave(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		synchronized (server) {
			Room room = rooms.get(Integer.valueOf(r.get("id")));
			if (room != null) {
				room.members.remove(r.user.id);
			}
			return "1";
		}
	}

	/** A message (currentroom, message) to a room the user is in. */
	private Object send(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		synchronized (server) {
			Room room = rooms.get(Integer.valueOf(r.get("currentroom")));
			if (room == null || !room.members.contains(r.user.id)) {
				return ChatServer.error("not in this chatroom");
			}
			int id = server.nextMessageId();
			room.messages.add(message(id, r.user, r.get("message"), "0", ""));
			return "{\"id\":\"" + id + "\"}";
		}
	}

	/** Builds a chatroom message as the chatroom heartbeat reads it. */
	static String message(int id, ChatServer.User from, String text, String type, String imageUrl) {
		return "{\"id\":\"" + id + "\",\"fromid\":\"" + from.id + "\",\"from\":" + ChatServer.quote(from.name) + ",\"message\":"
				+ ChatServer.quote(text) + ",\"sent\":" + System.currentTimeMillis() / 1000 + ",\"messageType\":" + ChatServer.quote(type)
				+ ",\"image_url\":" + ChatServer.quote(imageUrl) + ",\"text_color\":\"#000000\",\"inserted_by\":\"0\"}";
	}

	/** Invites users (comma separated ids in "users") to a room the user is in, by a one-to-one message of type 2. */
	private Object invite(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		synchronized (server) {
			Room room = rooms.get(Integer.valueOf(r.get("id")));
			if (room == null || !room.members.contains(r.user.id)) {
				return ChatServer.error("not in this chatroom");
			}
			String data = "{\"id\":\"" + room.id + "\",\"name\":" + ChatServer.quote(room.name) + ",\"password\":"
					+ ChatServer.quote(room.password) + "}";
			for (String id : r.get("users").split(",")) {
				ChatServer.User to = server.users.get(Integer.valueOf(id));
				server.deliver(to, server.message(server.nextMessageId(), r.user.id, to.id, data, "0", "2", ""));
			}
			return "1";
		}
	}

	/** Puts a user out of a room; a banned user can't join it again. */
	public void remove(int roomId, int userId, boolean ban) {
		synchronized (server) {
			Room room = rooms.get(roomId);
			room.members.remove(userId);
			if (ban) {
				room.banned.add(userId);
			}
			removed.put(userId + ":" + roomId, ban ? "1" : "0");
		}
	}

	/** The chatroom list, and the messages of the user's current room not yet fetched. */
	private Object heartbeat(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		synchronized (server) {
			StringBuilder list = new StringBuilder();
			for (Room room : rooms.values()) {
				list.append(list.length() == 0 ? "" : ",").append("\"").append(room.id).append("\":{\"id\":\"").append(room.id)
						.append("\",\"name\":").append(ChatServer.quote(room.name)).append(",\"online\":\"")
						.append(room.members.size()).append("\",\"type\":").append(ChatServer.quote(room.type))
						.append(",\"i\":\"\",\"s\":\"").append(room.createdBy).append("\"}");
			}
			List<String> messages = new ArrayList<>();
			Room current = rooms.get(Integer.valueOf(r.get("currentroom") == null ? "0" : r.get("currentroom")));
			if (current != null && current.members.contains(r.user.id)) {
				String key = r.user.id + ":" + current.id;
				int from = fetched.getOrDefault(key, 0);
				messages.addAll(current.messages.subList(from, current.messages.size()));
				fetched.put(key, current.messages.size());
			}
			String gone = removed.remove(r.user.id + ":" + r.get("currentroom"));
			return "{\"chatrooms\":{" + list + "},\"messages\":[" + String.join(",", messages) + "]"
					+ (gone == null ? "" : ",\"removed\":\"" + gone + "\"") + "}";
		}
	}
}
