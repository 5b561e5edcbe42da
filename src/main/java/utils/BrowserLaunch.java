/*
 * Turns a URL or file path into a URI and asks the desktop to browse it, falling back to xdg-open.
 * Any failure is reported and shown in a dialog with the URL.
 */
package utils;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import javax.swing.JOptionPane;

import elvimex.ElviMex;
import elvimex.cn;

// Shows a URL, or a file path with an optional #anchor, in the system browser.
public class BrowserLaunch
{
	public static void openURL(String url)
	{
		// Drops one leading and one trailing double quote, so a quoted argument such as
		// "/tmp/help.html#intro" still works.
		url = url.replaceAll("^\"|\"$", "");
		try
		{
			URI uri;
			if (url.contains("://"))
				uri = new URI(url);
			else
			{
				int hash = url.indexOf('#');
				URI file = new File(hash < 0 ? url : url.substring(0, hash)).toURI();
				// Building the URI from its parts keeps the text after # as the fragment
				// ("intro"); passing it through File would escape it into the path instead.
				uri = new URI(file.getScheme(), file.getSchemeSpecificPart(), hash < 0 ? null : url.substring(hash + 1));
			}
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(uri);
			else
				new ProcessBuilder("xdg-open", uri.toString()).start();
		}
		catch (Exception e)
		{
			ElviMex.app.debug.report(e);
			JOptionPane.showMessageDialog(ElviMex.app, cn.browserFailedStr + url + "\n" + e.getMessage());
		}
	}
}
