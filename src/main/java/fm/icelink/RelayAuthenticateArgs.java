/*
 * Holds the username and realm passed to relay authentication; both are set only by the
 * constructor and only read afterwards.
 */
package fm.icelink;

	public class RelayAuthenticateArgs
	{
		public String getRealm()
		{
			return _realm;
		}
		private String _realm;
		
		public String getUsername()
		{
			return _username;
		}
		private String _username;

		public RelayAuthenticateArgs(String username, String realm)
		{
			setUsername(username);
			setRealm(realm);
		}

		private void setRealm(String value)
		{
			_realm = value;
		}

		private void setUsername(String value)
		{
			_username = value;
		}
	}
