/*
 * Wraps the JDK's MD5 MessageDigest: process feeds bytes, and digest returns the 16-byte hash and
 * resets it for reuse.
 */
package registration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// MD5 digest of the bytes given to process.
public class MD5
{
	private final MessageDigest md;

	public MD5()
	{
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// A missing MD5 provider becomes an unchecked error, so callers need not handle a
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	public void process(byte[] bytes, int off, int len)
	{
		md.update(bytes, off, len);
	}

	public byte[] digest()
	{
		return md.digest();
	}
}
