// Part of the chat server stand-in: audio/video calls. "avchat" takes an action on a call's room:
// request (to = the buddy), then accept or reject by the called user, cancel by the caller while it
// rings, end by either once accepted. Each reaches the other user's heartbeat as a one-to-one item
// with "avchat" (the action) and "room"; its text, when not empty, is that user's call-log row
// (type "1"). The acting user's own rows come as items without "avchat".
package chatserver;

import java.util.HashMap;
import java.util.Map;

public class CallRoutes implements ChatServer.Route {

	/** A call: who rings whom, and since when it is accepted (0 while ringing). */
	public static class Call {
		public final ChatServer.User caller, callee;
		public long acceptedAt;

		Call(ChatServer.User caller, ChatServer.User callee) {
			this.caller = caller;
			this.callee = callee;
		}
	}

	/** The calls under way, by room. */
	public final Map<String, Call> calls = new HashMap<>();
	private final ChatServer server;

	private CallRoutes(ChatServer server) {
		this.server = server;
	}

	public static void register(ChatServer server) {
		server.routes.put("avchat", new CallRoutes(server));
	}

	@Override
	public synchronized Object handle(ChatServer.Request r) {
		String action = r.get("action");
		String room = r.get("room");
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		if ("request".equals(action)) {
			ChatServer.User callee = server.users.get(Integer.valueOf(r.get("to")));
			calls.put(room, new Call(r.user, callee));
			send(r.user, callee, room, "request", "Call from " + r.user.name);
			return "1";
		}
		Call call = calls.get(room);
		if (call == null || (r.user != call.caller && r.user != call.callee)) {
			return ChatServer.error("no such call");
		}
		ChatServer.User other = r.user == call.caller ? call.callee : call.caller;
		if ("accept".equals(action) && r.user == call.callee && call.acceptedAt == 0) {
			call.acceptedAt = System.currentTimeMillis();
			send(r.user, other, room, action, "Call to " + r.user.name);
		} else if ("reject".equals(action) && r.user == call.callee && call.acceptedAt == 0) {
			calls.remove(room);
			send(r.user, other, room, action, "Call to " + r.user.name + " rejected");
		} else if ("cancel".equals(action) && r.user == call.caller && call.acceptedAt == 0) {
			calls.remove(room);
			send(r.user, other, room, action, "");
			log(r.user, other, "Call to " + other.name + " cancelled");
		} else if ("end".equals(action) && call.acceptedAt != 0) {
			calls.remove(room);
			long seconds = (System.currentTimeMillis() - call.acceptedAt) / 1000;
			String text = String.format("Call ended, duration %d:%02d", seconds / 60, seconds % 60);
			send(r.user, other, room, action, text);
			log(r.user, other, text);
		} else {
			return ChatServer.error("not now");
		}
		return "1";
	}

	/** The action reaches the other user's heartbeat. */
	private void send(ChatServer.User from, ChatServer.User to, String room, String action, String text) {
		String item = server.message(server.nextMessageId(), from.id, to.id, text, "0", "1", "");
		server.deliver(to, item.substring(0, item.length() - 1) + ",\"avchat\":" + ChatServer.quote(action) + ",\"room\":"
				+ ChatServer.quote(room) + "}");
	}

	/** A call-log row of the acting user's own. */
	private void log(ChatServer.User user, ChatServer.User other, String text) {
		server.deliver(user, server.message(server.nextMessageId(), user.id, other.id, text, "1", "1", ""));
	}
}
