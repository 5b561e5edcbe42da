package elvimex;

import java.awt.Rectangle;

import javax.swing.JMenu;

import embed.JythonConsole;

// The Model menu: a Jython console on the selected document.
public class ModelMenu extends JMenu
{
	private ElviMex app;

	public ModelMenu(ElviMex app)
	{
		super("Model");
		this.app = app;
		add(cn.jythonConsoleStr).addActionListener(e ->
		{
			try
			{
				showJythonConsole(app.getSelectedDoc(), null, null);
			}
			catch (Exception ex)
			{
				app.debug.report(ex);
			}
		});
	}

	// Opens a console window; doc (when given) is `doc` in it; runs scriptFile when given.
	public JythonConsole showJythonConsole(Document doc, Rectangle rect, String scriptFile) throws Exception
	{
		JythonConsole jc = new JythonConsole(doc, scriptFile);
		app.addJInternalFrame(jc.panel, rect != null ? rect : new Rectangle(20, 20, 640, 400));
		return jc;
	}
}
