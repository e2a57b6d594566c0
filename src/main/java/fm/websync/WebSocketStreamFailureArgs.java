/*
 * Extends SocketStreamFailureArgs with a WebSocketStatusCode, which stays null until setStatusCode
 * assigns one.
 */
package fm.websync;

public class WebSocketStreamFailureArgs extends SocketStreamFailureArgs {
    private WebSocketStatusCode statusCode;

    public WebSocketStatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(WebSocketStatusCode value) {
        statusCode = value;
    }
}
