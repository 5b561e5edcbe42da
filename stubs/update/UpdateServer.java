package update;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import elvimex.Version;

// Stands in for the vendor's update server: serves the release page over HTTPS on 127.0.0.1:443
// for the latest version it is given.
// Usage: java -cp target/classes update.UpdateServer <latestVersion> [releaseDate yyyy-MM-dd [keystore]]
public class UpdateServer
{
	public static String latest;
	public static String releaseDate;

	public static void main(String[] args) throws Exception
	{
		start(args[0], args.length > 1 ? args[1] : "2026-01-01", args.length > 2 ? args[2] : "target/stub.jks");
		System.out.println("Serving latest version " + latest + " at https://www.vendor.example/elvimex/jmadrelease.html");
	}

	// keystore: the self-made certificate (storepass changeit) that the program trusts
	public static HttpsServer start(String latestVersion, String date, String keystore) throws Exception
	{
		latest = latestVersion;
		releaseDate = date;
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance(new File(keystore), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/elvimex/jmadrelease.html", ex ->
		{
			byte[] page = page().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		server.start();
		return server;
	}

	// one download line per system: release date, link and the tag <name without spaces>-<version>
	static String page()
	{
		String tag = Version.longName.replace(" ", "") + "-" + latest;
		String s = "<html><body>\n";
		for (String os : new String[] { "Mac", "Linux", "Windows" })
			s += "<p>Download " + os + " <!-- releasedate=" + releaseDate + " --> <a href=\"https://www.vendor.example/downloads/"
					+ tag + "-" + os + ".zip\">" + tag + "</a></p>\n";
		return s + "</body></html>\n";
	}
}
