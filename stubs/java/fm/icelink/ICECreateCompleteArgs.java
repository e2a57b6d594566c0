// Stand-in for the missing fm library class ICECreateCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICECreateCompleteArgs extends Dynamic
{
	public ICECreateCompleteArgs()
	{
	}
}
