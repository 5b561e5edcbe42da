package embed;

// What a console window holds: its panel (with the panel's interpreter); runs the initial script.
public class JythonConsole
{
	public JythonPanel panel = new JythonPanel();

	// doc, when given, is `doc` in the interpreter.
	public JythonConsole(Object doc, String scriptFile)
	{
		if (doc != null)
			panel.run(() -> panel.interp.set("doc", doc));
		if (scriptFile != null)
			panel.runFile(scriptFile);
	}
}
