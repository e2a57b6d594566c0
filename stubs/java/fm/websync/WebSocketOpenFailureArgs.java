// Stand-in for the missing fm library class WebSocketOpenFailureArgs: written from its callers in this repo.
package fm.websync;

public class WebSocketOpenFailureArgs extends BaseFailureArgs
{

}
