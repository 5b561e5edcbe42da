package elvimex;

import javax.swing.JButton;
import javax.swing.JToolBar;

// The toolbar: buttons doing what their menu items do; menus are looked up at click time.
public class MadToolBar extends JToolBar
{
	private JButton save, print, run;

	public void addButtons()
	{
		setFloatable(false);
		button(cn.tbNewStr, () -> ElviMex.app.fileMenu.newItem.doClick());
		button(cn.tbOpenStr, () -> ElviMex.app.fileMenu.openItem.doClick());
		save = button(cn.fileSaveStr, () -> ElviMex.app.fileMenu.saveItem.doClick());
		print = button(cn.tbPrintStr, () -> ElviMex.app.fileMenu.printItem.doClick());
		run = button(cn.runStr, () -> ElviMex.app.computeMenu.run());
	}

	private JButton button(String label, FileMenu.Act act)
	{
		JButton b = new JButton(label);
		b.setFocusable(false);
		b.addActionListener(e -> FileMenu.perform(act));
		add(b);
		return b;
	}

	// Save, Print and Run need a selected document
	public void refreshButtons()
	{
		boolean on = ElviMex.app.getSelectedDoc() != null;
		save.setEnabled(on);
		print.setEnabled(on);
		run.setEnabled(on);
	}
}
