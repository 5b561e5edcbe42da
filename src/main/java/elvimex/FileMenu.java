package elvimex;

import javax.swing.JMenu;

public class FileMenu extends JMenu
{
	public FileMenu(ElviMex app)
	{
		super("File");
	}

	public String getLastOpenedFile()
	{
		return null;
	}

	public void addToFilesList(String path)
	{
	}

	public void removeFromFilesList(String path)
	{
	}
}
