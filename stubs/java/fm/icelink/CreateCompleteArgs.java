// Stand-in for the missing fm library class CreateCompleteArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class CreateCompleteArgs extends Dynamic
{
	private Link _link;

	public CreateCompleteArgs()
	{
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}
}
