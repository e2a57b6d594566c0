// Stand-in for the missing fm library class CallbackState: written from its callers in this repo.
package fm;

public class CallbackState
{
	private final SingleAction _callback;
	private final Object _state;

	public CallbackState(SingleAction callback, Object state)
	{
		_callback = callback;
		_state = state;
	}

	public void execute()
	{
		if (_callback != null)
		{
			_callback.invoke(_state);
		}
	}
}
