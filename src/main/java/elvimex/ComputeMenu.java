package elvimex;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

// The Compute menu: Run, and one radio item per integration method of the engine.
public class ComputeMenu extends JMenu
{
	private ElviMex app;
	private ButtonGroup methodGroup = new ButtonGroup();
	private volatile int method = 0;

	public ComputeMenu(ElviMex app)
	{
		super(cn.computeStr);
		this.app = app;
		JMenuItem item = new JMenuItem(cn.runStr);
		item.addActionListener(e -> run());
		add(item);
		addSeparator();
	}

	public void populateIntegrationMethods()
	{
		for (int k = 0; k < ElviMex.integrationMethods.length; k++)
		{
			int m = k;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(ElviMex.integrationMethods[k], k == 0);
			item.addActionListener(e -> method = m);
			methodGroup.add(item);
			add(item);
		}
	}

	// the index of the chosen integration method
	public int getMethod()
	{
		return method;
	}

	// runs the selected document's model on the engine
	public void run()
	{
		Document doc = app.getSelectedDoc();
		if (doc == null)
			return;
		app.rdoc = doc;
		app.addEngineProcess(new Process(doc));
	}
}
