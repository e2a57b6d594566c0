/*
 * Computes SHA-1 hashes of UTF-8 text and converts between bytes and Base64 text. The try-variants
 * wrap the plain calls, report success as a Boolean, and pass the result out through a Holder.
 */
package fm.websync;

import fm.Convert;
import fm.Encoding;
import fm.Holder;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Crypto helper methods.
 */
public class Crypto
{
	// Constants.
	private static Pattern base64Pattern = Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

	// Methods.

	// Invokes SHA1.
	public static byte[] sha1Hash(String text)
	{
		// Stays null if the digest cannot be created or run, because the exception is swallowed.
		byte[] hash = null;

		try
		{
			MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
			algorithm.reset();
			algorithm.update(Encoding.getUTF8().getBytes(text));
			hash = algorithm.digest();
		}
		catch (Exception ex)
		{
			// Hash error.
		}

		return hash;
	}

	// Invokes Base64 encoding.
	public static String base64Encode(byte[] digest)
	{
		return (digest == null) ? null : Convert.toBase64String(digest);
	}

	// Invokes Base64 decoding.
	public static byte[] base64Decode(String text)
	{
		// The pattern needs whole groups of four characters from the standard alphabet, with
		// padding only in the last group. So "abcd" is decoded, while "abc" is rejected as null
		// without reaching Convert.
		return ((text == null) || (text != null && !base64Pattern.matcher(text).matches())) ?
				null : Convert.fromBase64String(text);
	}

	public static Boolean tryBase64Encode(byte[] digest, Holder digestEncoded)
	{
		Boolean retval;

		try
		{
			// Perform base 64 encoding.
			String encoded = base64Encode(digest);

			// Check if encoding successful.
			if (encoded == null)
				retval = false;
			else
			{
				// On a null result the holder is left untouched. It is cleared only when an
				// exception is thrown.
				digestEncoded.setValue(encoded);
				retval = true;
			}
		}
		catch (Exception ex)
		{
			digestEncoded.setValue(null);
			retval = false;
		}

		return retval;
	}

	public static Boolean tryBase64Decode(String digestEncoded, Holder digest)
	{
		Boolean retval;

		try
		{
			// Perform base 64 decoding.
			byte[] decoded = base64Decode(digestEncoded);

			// Check if decoding successful.
			if (decoded == null)
				retval = false;
			else
			{
				// The same rule holds here: invalid or null text returns false and leaves the
				// holder as the caller set it.
				digest.setValue(decoded);
				retval = true;
			}
		}
		catch (Exception ex)
		{
			digest.setValue(null);
			retval = false;
		}

		return retval;
	}
}
