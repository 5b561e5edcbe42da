package elvimex;

import java.awt.Rectangle;

import javax.swing.JMenu;

import embed.JythonConsole;

public class ModelMenu extends JMenu
{
	public ModelMenu(ElviMex app)
	{
		super("Model");
	}

	public JythonConsole showJythonConsole(Document doc, Rectangle rect, String scriptFile) throws Exception
	{
		return null;
	}
}
