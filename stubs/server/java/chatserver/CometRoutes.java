// Part of the chat server stand-in: the comet channels of one-to-one chat, answering the pub/sub client
// (com.pubnub 3.7.10) of CometserviceOneOnOne, whose origin host the hosts file points here.
// GET /v2/subscribe/<key>/<channels>/0?tt=<timetoken> is the long poll: tt=0 subscribes and gives the
// current timetoken; a later one returns what was published on the channels after tt, as
// {"t":{"t":<timetoken>,"r":<region>},"m":[{"c":<channel>,"d":<message>}]}.
// GET /v2/presence/sub_key/<key>/channel/<channels>/leave ends the subscriptions.
// While a user's channel is subscribed, ChatServer.deliver publishes there instead of to the heartbeat.
package chatserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CometRoutes {
	private static final long POLL_MILLIS = 10000;

	/** Published messages, in order: {timetoken, channel, json}. */
	private final List<String[]> published = new ArrayList<>();
	public final Set<String> subscribed = new HashSet<>();
	private long timetoken = System.currentTimeMillis() * 10000;

	public static CometRoutes register(ChatServer server) {
		CometRoutes comet = new CometRoutes();
		server.routes.put("comet", comet::handle);
		return comet;
	}

	/** The channel a user's app subscribes to; the login reply names it. */
	public static String channel(ChatServer.User user) {
		return "user_" + user.id;
	}

	/** Publishes on the user's channel; false when nobody subscribes to it. */
	public synchronized boolean publish(ChatServer.User to, String json) {
		if (!subscribed.contains(channel(to))) {
			return false;
		}
		published.add(new String[] { String.valueOf(++timetoken), channel(to), json });
		notifyAll();
		return true;
	}

	private synchronized Object handle(ChatServer.Request request) throws InterruptedException {
		String[] path = request.path.split("/");
		if (path[2].equals("presence")) {
			subscribed.removeAll(Arrays.asList(path[6].split(",")));
			notifyAll();
			return "{\"status\":200,\"message\":\"OK\",\"action\":\"leave\",\"service\":\"Presence\"}";
		}
		List<String> channels = Arrays.asList(path[4].split(","));
		long since = Long.parseLong(request.get("tt"));
		List<String> messages = new ArrayList<>();
		if (since == 0) {
			subscribed.addAll(channels);
		} else {
			long end = System.currentTimeMillis() + POLL_MILLIS;
			while (messages.isEmpty() && subscribed.containsAll(channels) && System.currentTimeMillis() < end) {
				for (String[] message : published) {
					if (Long.parseLong(message[0]) > since && channels.contains(message[1])) {
						messages.add("{\"c\":" + ChatServer.quote(message[1]) + ",\"d\":" + message[2] + "}");
					}
				}
				if (messages.isEmpty()) {
					wait(Math.max(1, end - System.currentTimeMillis()));
				}
			}
		}
		return "{\"t\":{\"t\":\"" + timetoken + "\",\"r\":1},\"m\":[" + String.join(",", messages) + "]}";
	}
}
