package elvimex;

import org.junit.jupiter.api.Test;

class UnreachableHostTest
{
	static
	{
		// This JVM resolves no host name, so the update server's host cannot be reached. Set before
		// the first name look-up, this replaces the build's hosts file.
		System.setProperty("jdk.net.hosts.file", "/dev/null");
	}

	@Test
	void anUnreachableHostIsReported() throws Exception
	{
		Gui.start(new String[0]);
		new CheckMadonnaVersion(true, true).check();
		Gui.answer("connect to the host www.vendor.example", "OK");
	}
}
