/*
 * Opens a connection to the URL with the chosen User-Agent header and returns the whole body
 * decoded as UTF-8, whatever charset the server declares.
 */
package utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

// Fetches the text of a web page.
public class Talker
{
	private final String url;
	private String agent;

	public Talker(String url)
	{
		this.url = url;
	}

	public void setUserAgent(String agent)
	{
		this.agent = agent;
	}

	public String getFile() throws IOException
	{
		URLConnection con = new URL(url).openConnection();
		con.setRequestProperty("User-Agent", agent);
		// The stream is closed even when reading fails; I/O errors pass to the caller.
		try (InputStream in = con.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
