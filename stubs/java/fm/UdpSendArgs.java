// Stand-in for the missing fm library class UdpSendArgs: written from its callers in this repo.
package fm;

public class UdpSendArgs extends Dynamic
{
	private byte[] _buffer;
	private String _iPAddress;
	private int _port;
	private Object _state;
	private SingleAction _onFailure;
	private SingleAction _onSuccess;

	public UdpSendArgs(byte[] p0, String p1, int p2, Dynamic p3)
	{
		_buffer = p0;
		_iPAddress = p1;
		_port = p2;
		_state = p3;
	}

	public byte[] getBuffer()
	{
		return _buffer;
	}

	public String getIPAddress()
	{
		return _iPAddress;
	}

	public int getPort()
	{
		return _port;
	}

	public Object getState()
	{
		return _state;
	}

	public void setOnFailure(SingleAction p0)
	{
		_onFailure = p0;
	}

	public void setOnSuccess(SingleAction p0)
	{
		_onSuccess = p0;
	}

	public SingleAction getOnFailure()
	{
		return _onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return _onSuccess;
	}
}
