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
	private HashMap<String,String> _headers = new HashMap<String,String>();
	private String _textContent;
	private byte[] _binaryContent;

	public HttpRequestArgs()
	{
	}

	public HttpMethod getMethod()
	{
		return _method;
	}

	public void setMethod(HttpMethod p0)
	{
		_method = p0;
	}

	public SingleAction getOnRequestCreated()
	{
		return _onRequestCreated;
	}

	public void setOnRequestCreated(SingleAction p0)
	{
		_onRequestCreated = p0;
	}

	public SingleAction getOnResponseReceived()
	{
		return _onResponseReceived;
	}

	public void setOnResponseReceived(SingleAction p0)
	{
		_onResponseReceived = p0;
	}

	public Object getSender()
	{
		return _sender;
	}

	public void setSender(Object p0)
	{
		_sender = p0;
	}

	public int getTimeout()
	{
		return _timeout;
	}

	public void setTimeout(int p0)
	{
		_timeout = p0;
	}

	public String getUrl()
	{
		return _url;
	}

	public void setUrl(String p0)
	{
		_url = p0;
	}

	public HashMap<String,String> getHeaders()
	{
		return _headers;
	}

	public String getTextContent()
	{
		return _textContent;
	}

	public void setTextContent(String p0)
	{
		_textContent = p0;
	}

	public byte[] getBinaryContent()
	{
		return _binaryContent;
	}

	public void setBinaryContent(byte[] p0)
	{
		_binaryContent = p0;
	}
}
