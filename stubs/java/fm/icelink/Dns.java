// Stand-in for the missing fm library class Dns: written from its callers in this repo; resolves through the JDK (and so the hosts file) on a thread of its own.
package fm.icelink;

import java.net.InetAddress;

public class Dns
{
	// The callback gets the addresses, or null when the name does not resolve, and the state.
	public static void resolve(final String p0, final DnsResolveAction p1, final LinkInitializeState p2)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				String[] addresses = null;
				try
				{
					InetAddress[] resolved = InetAddress.getAllByName(p0);
					addresses = new String[resolved.length];
					for (int i = 0; i < resolved.length; i++)
					{
						addresses[i] = TransportAddress.sanitizeIPAddress(resolved[i].getHostAddress());
					}
				}
				catch (Exception ex)
				{
					fm.Log.warn("Could not resolve " + p0 + ".");
				}
				p1.invoke(addresses, p2);
			}
		}, "Dns " + p0);
		thread.setDaemon(true);
		thread.start();
	}
}
