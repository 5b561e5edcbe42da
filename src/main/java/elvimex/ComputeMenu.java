package elvimex;

import javax.swing.JMenu;

public class ComputeMenu extends JMenu
{
	public ComputeMenu(ElviMex app)
	{
		super("Compute");
	}

	public void populateIntegrationMethods()
	{
	}

	public void run()
	{
	}
}
