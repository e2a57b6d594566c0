// Part of the chat server stand-in: reports of conversations. A report carries as rand the token
// that the same user fetched just before.
package chatserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReportRoutes implements ChatServer.Route {

	/** One recorded report. */
	public static class Report {
		public final int reporter, conversationId;
		public final String issue;

		Report(int reporter, int conversationId, String issue) {
			this.reporter = reporter;
			this.conversationId = conversationId;
			this.issue = issue;
		}
	}

	public final List<Report> reports = new ArrayList<>();
	private final Map<Integer, String> tokens = new HashMap<>();

	public static void register(ChatServer server) {
		ReportRoutes reports = new ReportRoutes();
		server.routes.put("reporttoken", reports::token);
		server.routes.put("report", reports);
	}

	private synchronized Object token(ChatServer.Request r) {
		if (r.user == null) {
			return ChatServer.error("not logged in");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(r.user.id, token);
		return token;
	}

	@Override
	public synchronized Object handle(ChatServer.Request r) {
		if (r.user == null || r.get("rand") == null || !r.get("rand").equals(tokens.remove(r.user.id))) {
			return ChatServer.error("invalid report");
		}
		reports.add(new Report(r.user.id, Integer.parseInt(r.get("id")), r.get("issue")));
		return "1";
	}
}
