package utils;

import java.io.IOException;

public class Talker
{
	public Talker(String url)
	{
	}

	public void setUserAgent(String agent)
	{
	}

	public String getFile() throws IOException
	{
		return "";
	}
}
