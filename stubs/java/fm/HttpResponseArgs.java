// Stand-in for the missing fm library class HttpResponseArgs: written from its callers in this repo.
package fm;

import java.util.HashMap;

public class HttpResponseArgs
{
	private HttpRequestArgs _requestArgs;
	private Exception _exception;
	private HashMap<String,String> _headers = new HashMap<String,String>();
	private String _textContent;
	private byte[] _binaryContent;

	public HttpResponseArgs(HttpRequestArgs p0)
	{
		_requestArgs = p0;
	}

	public HttpRequestArgs getRequestArgs()
	{
		return _requestArgs;
	}

	public Exception getException()
	{
		return _exception;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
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
