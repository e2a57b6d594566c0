// Stand-in for the missing fm library class BaseSuccessArgs: written from its callers in this repo.
package fm.websync;

public class BaseSuccessArgs extends BaseOutputArgs
{
	public BaseSuccessArgs()
	{
	}
}
