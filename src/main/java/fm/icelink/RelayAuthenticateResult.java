/*
 * Holds one of two credential forms for relay authentication: a password or long-term key bytes.
 */
package fm.icelink;

	public class RelayAuthenticateResult
	{
		public byte[] getLongTermKeyBytes()
		{
			return _longTermKeyBytes;
		}
		private byte[] _longTermKeyBytes;
		
		public String getPassword()
		{
			return _password;
		}
		private String _password;

		/**
		 * Only the password is set; the key bytes stay null.
		 */
		public RelayAuthenticateResult(String password)
		{
			setPassword(password);
		}

		/**
		 * Only the key bytes are set; getPassword returns null.
		 */
		public RelayAuthenticateResult(byte[] longTermKeyBytes)
		{
			setLongTermKeyBytes(longTermKeyBytes);
		}

		private void setLongTermKeyBytes(byte[] value)
		{
			_longTermKeyBytes = value;
		}

		private void setPassword(String value)
		{
			_password = value;
		}
	}
