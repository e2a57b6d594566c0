// Stand-in for the missing fm library class WebSocketCloseCompleteArgs: written from its callers in this repo.
package fm.websync;

public class WebSocketCloseCompleteArgs extends BaseOutputArgs
{

}
