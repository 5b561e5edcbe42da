/*
 * Opens two documents and the Jython console, lays the three frames side by side, and clicks real
 * mouse events near each frame's top with a Robot. After each click only that frame may be
 * selected. The selected document, the title, and the enabled state of the save, print and run
 * buttons must follow it. A frame that is not a Document gives no selected document and disabled
 * buttons.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JInternalFrame;

import org.junit.jupiter.api.Test;

// After the Jython console opens, a click on a window selects it alone; the title and toolbar follow.
class WindowSelectionTest
{
	@Test
	void clickSelectsOneWindowAfterTheJythonConsoleOpens() throws Exception
	{
		Path dir = Files.createTempDirectory("docs");
		Path a = Files.writeString(dir.resolve("a.txt"), "x = 1\n"), b = Files.writeString(dir.resolve("b.txt"), "y = 2\n");
		ElviMex app = Gui.start(new String[0], a.toString(), b.toString(), "-jython");
		Gui.waitFor(() -> app.desktop.getAllFrames().length == 3);
		JInternalFrame[] frames = Gui.edt(() ->
		{
			JInternalFrame[] all = app.desktop.getAllFrames();
			for (int i = 0; i < all.length; i++)
				all[i].setBounds(310 * i, 0, 300, 200);
			return all;
		});
		Robot robot = new Robot();
		// The order 2, 1, 0, 1 ends by going back to a frame that was already clicked.
		for (JInternalFrame f : new JInternalFrame[] { frames[2], frames[1], frames[0], frames[1] })
		{
			Point p = Gui.edt(f::getLocationOnScreen);
			robot.mouseMove(p.x + 100, p.y + 10);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			Gui.waitFor(f::isSelected);
			Gui.edt(() ->
			{
				for (JInternalFrame o : frames)
					assertEquals(o == f, o.isSelected(), o.getTitle());
				boolean doc = f instanceof Document;
				assertEquals(doc ? f : null, app.getSelectedDoc());
				assertEquals(cn.appNameStr + " - " + f.getTitle(), app.getTitle());
				for (String s : new String[] { cn.fileSaveStr, cn.tbPrintStr, cn.runStr })
					assertEquals(doc, Gui.find(app.toolbar, s).isEnabled(), s);
				return null;
			});
		}
	}
}
