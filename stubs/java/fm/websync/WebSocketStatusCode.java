// Stand-in for the missing fm library class WebSocketStatusCode: written from its callers in this repo.
package fm.websync;

public class WebSocketStatusCode
{

}
