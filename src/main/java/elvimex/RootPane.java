/*
 * Binds Escape, whenever the window has focus, to an action that clicks the given button; calling
 * it again rebinds Escape to the newer button because the same action key is reused.
 */
package elvimex;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

// A root pane whose Escape key presses a chosen button.
public class RootPane extends JRootPane
{
	public void setEscapeButton(JButton button)
	{
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		getActionMap().put("escape", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				button.doClick();
			}
		});
	}
}
