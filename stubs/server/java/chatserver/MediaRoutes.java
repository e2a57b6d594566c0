// Part of the chat server stand-in: image and video uploads, stored and served back, sent on as messages.
package chatserver;

public class MediaRoutes {

	public static void register(ChatServer server) {
		server.routes.put("sendimage", r -> upload(server, r, "8"));
		server.routes.put("sendvideo", r -> upload(server, r, "4"));
	}

	/**
	 * Stores the uploaded file (Filedata) and sends its URL, as a message of the given type, to the
	 * buddy (to) or the room (currentroom). Replies {"id","url"}.
	 */
	private static Object upload(ChatServer server, ChatServer.Request r, String type) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		byte[] data = r.files.get("Filedata");
		if (data == null) {
			return ChatServer.error("no file");
		}
		synchronized (server) {
			int id = server.nextMessageId();
			String name = id + "_" + r.get("Filedata");
			synchronized (server.storedFiles) {
				server.storedFiles.put(name, data);
			}
			String url = "http://chat.example/cometchat/files/" + name;
			if (r.get("currentroom") == null) {
				ChatServer.User to = server.users.get(Integer.valueOf(r.get("to")));
				server.deliver(to, server.message(id, r.user.id, to.id, url, "0", type, url));
			} else {
				ChatroomRoutes.Room room = server.chatrooms.rooms.get(Integer.valueOf(r.get("currentroom")));
				if (room == null || !room.members.contains(r.user.id)) {
					return ChatServer.error("not in this chatroom");
				}
				room.messages.add(ChatroomRoutes.message(id, r.user, url, type, url));
			}
			return "{\"id\":\"" + id + "\",\"url\":" + ChatServer.quote(url) + "}";
		}
	}
}
