// Stand-in for the missing fm library class WebSocketOpenSuccessArgs: written from its callers in this repo.
package fm.websync;

public class WebSocketOpenSuccessArgs extends BaseSuccessArgs
{

}
