package elvimex;

import javax.swing.JPanel;

public class SidePanel extends JPanel
{
	public void close()
	{
	}
}
