package elvimex;

import javax.swing.JInternalFrame;

public class JavaConsole extends JInternalFrame
{
	public JavaConsole()
	{
		super("Console", true, true, true, true);
	}
}
