package elvimex;

import java.awt.Color;
import java.beans.PropertyVetoException;
import java.util.Arrays;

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

	// Setting null also deselects the frame it named, which the desktop manager would otherwise
	// never deselect; the title and toolbar follow every change.
	public void setSelectedFrame(JInternalFrame f)
	{
		JInternalFrame old = getSelectedFrame();
		super.setSelectedFrame(f);
		try
		{
			if (f == null && old != null)
				old.setSelected(false);
		}
		catch (PropertyVetoException e)
		{
		}
		ElviMex.app.updateTitle();
	}

	// the frames that are not hidden (a closed console stays on the desktop, hidden)
	public JInternalFrame[] getShownFrames()
	{
		return Arrays.stream(getAllFrames()).filter(JInternalFrame::isVisible).toArray(JInternalFrame[]::new);
	}

	public void closeIt()
	{
		for (JInternalFrame jif : getAllFrames())
			jif.dispose();
	}
}
