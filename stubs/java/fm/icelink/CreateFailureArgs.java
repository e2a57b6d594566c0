// Stand-in for the missing fm library class CreateFailureArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class CreateFailureArgs extends Dynamic
{
	private Link _link;
	private Exception _exception;

	public CreateFailureArgs()
	{
	}

	public Link getLink()
	{
		return _link;
	}

	public Exception getException()
	{
		return _exception;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}
}
