// Stand-in for the missing fm library class Delegate: written from its callers in this repo.
package fm;

import java.util.ArrayList;

// Combines event handlers (SingleAction, DoubleAction, EmptyAction) into one multicast handler.
public class Delegate
{
	public static <T> T combine(T a, T b)
	{
		if (a == null)
		{
			return b;
		}
		if (b == null)
		{
			return a;
		}
		ArrayList<Object> handlers = new ArrayList<Object>();
		addHandlers(handlers, a);
		addHandlers(handlers, b);
		return create(a, handlers);
	}

	public static <T> T remove(T a, T b)
	{
		if (a == null || b == null)
		{
			return a;
		}
		ArrayList<Object> handlers = new ArrayList<Object>();
		addHandlers(handlers, a);
		ArrayList<Object> removed = new ArrayList<Object>();
		addHandlers(removed, b);
		// Removes the last occurrence of the removed sequence, like a multicast delegate.
		for (int i = handlers.size() - removed.size(); i >= 0; i--)
		{
			if (handlers.subList(i, i + removed.size()).equals(removed))
			{
				handlers.subList(i, i + removed.size()).clear();
				break;
			}
		}
		if (handlers.isEmpty())
		{
			return null;
		}
		if (handlers.size() == 1)
		{
			return (T)handlers.get(0);
		}
		return create(a, handlers);
	}

	private static void addHandlers(ArrayList<Object> handlers, Object handler)
	{
		if (handler instanceof Multicast)
		{
			handlers.addAll(((Multicast)handler).handlers());
		}
		else
		{
			handlers.add(handler);
		}
	}

	private static <T> T create(T sample, ArrayList<Object> handlers)
	{
		if (sample instanceof SingleAction)
		{
			return (T)new MulticastSingleAction(handlers);
		}
		if (sample instanceof DoubleAction)
		{
			return (T)new MulticastDoubleAction(handlers);
		}
		if (sample instanceof EmptyAction)
		{
			return (T)new MulticastEmptyAction(handlers);
		}
		throw new IllegalArgumentException("Cannot combine handlers of type " + sample.getClass().getName() + ".");
	}

	private interface Multicast
	{
		ArrayList<Object> handlers();
	}

	private static class MulticastSingleAction extends SingleAction<Object> implements Multicast
	{
		private final ArrayList<Object> _handlers;

		MulticastSingleAction(ArrayList<Object> handlers)
		{
			_handlers = handlers;
		}

		public ArrayList<Object> handlers()
		{
			return _handlers;
		}

		public void invoke(Object arg)
		{
			for (Object handler : _handlers)
			{
				((SingleAction<Object>)handler).invoke(arg);
			}
		}
	}

	private static class MulticastDoubleAction extends DoubleAction<Object, Object> implements Multicast
	{
		private final ArrayList<Object> _handlers;

		MulticastDoubleAction(ArrayList<Object> handlers)
		{
			_handlers = handlers;
		}

		public ArrayList<Object> handlers()
		{
			return _handlers;
		}

		public void invoke(Object a, Object b)
		{
			for (Object handler : _handlers)
			{
				((DoubleAction<Object, Object>)handler).invoke(a, b);
			}
		}
	}

	private static class MulticastEmptyAction extends EmptyAction implements Multicast
	{
		private final ArrayList<Object> _handlers;

		MulticastEmptyAction(ArrayList<Object> handlers)
		{
			_handlers = handlers;
		}

		public ArrayList<Object> handlers()
		{
			return _handlers;
		}

		public void invoke()
		{
			for (Object handler : _handlers)
			{
				((EmptyAction)handler).invoke();
			}
		}
	}
}
