package elvimex;

import java.awt.Color;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// The desktop that holds the document, console and Jython windows.
public class MyDesktop extends JDesktopPane
{
	public MyDesktop(Color background)
	{
		if (background != null)
			setBackground(background);
	}

	public void closeIt()
	{
		for (JInternalFrame jif : getAllFrames())
			jif.dispose();
	}
}
