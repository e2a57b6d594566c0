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
		return chatrooms;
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
			return "{\"chatrooms\":{" + list + "},\"messages\":[" + String.join(",", messages) + "]}";
		}
	}
}
