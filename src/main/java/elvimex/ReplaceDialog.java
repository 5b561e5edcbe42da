package elvimex;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

public class ReplaceDialog extends JDialog
{
	public ReplaceDialog(ElviMex app, JEditorPane editor)
	{
		super(app, "Find");
	}

	public void setEditor(JEditorPane editor)
	{
	}

	public void setFindMode(boolean findMode)
	{
	}

	public void init()
	{
	}
}
