package elvimex;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

// The storage test: writes, reads back and removes a file in the user folder, then says whether that worked.
public class TestStorage implements Runnable
{
	public void run()
	{
		ElviMex app = ElviMex.app;
		String dir = app.getUserMadonnaDir();
		String text = "storage test " + System.currentTimeMillis();
		String msg;
		try
		{
			Path p = Path.of(dir, "storage.test");
			Files.writeString(p, text);
			boolean same = text.equals(Files.readString(p));
			Files.delete(p);
			msg = same ? cn.storageWorksStr + dir : cn.storageFailsStr + dir;
		}
		catch (Exception e)
		{
			msg = cn.storageFailsStr + dir + ":\n" + e;
		}
		JOptionPane.showMessageDialog(app, msg, cn.testStorageStr, JOptionPane.INFORMATION_MESSAGE);
	}
}
