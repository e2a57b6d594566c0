// Stand-in for the missing fm library class HttpRequestArgs: written from its callers in this repo.
package fm;

import java.util.HashMap;

public class HttpRequestArgs extends Dynamic
{
	private HttpMethod _method;
	private SingleAction _onRequestCreated;
	private SingleAction _onResponseReceived;
	private Object _sender;
	private int _timeout;
	private String _url;
	private HashMap<String,String> _headers;
	private String _textContent;
	private byte[] _binaryContent;

	public HttpRequestArgs()
	{
	}

	public void setMethod(HttpMethod p0)
	{
		_method = p0;
	}

	public void setOnRequestCreated(SingleAction p0)
	{
		_onRequestCreated = p0;
	}

	public void setOnResponseReceived(SingleAction p0)
	{
		_onResponseReceived = p0;
	}

	public void setSender(Object p0)
	{
		_sender = p0;
	}

	public void setTimeout(int p0)
	{
		_timeout = p0;
	}

	public void setUrl(String p0)
	{
		_url = p0;
	}

	public HashMap<String,String> getHeaders()
	{
		return _headers;
	}

	public void setTextContent(String p0)
	{
		_textContent = p0;
	}

	public void setBinaryContent(byte[] p0)
	{
		_binaryContent = p0;
	}
}
