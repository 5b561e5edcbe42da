package elvimex;

import JEngine.Model;

// An engine task: the run of a document's model; an error the engine reports is posted to the user.
public class Process
{
	private Document doc;

	public Process(Document doc)
	{
		this.doc = doc;
	}

	public void run()
	{
		ElviMex app = ElviMex.app;
		String error = Model.run(doc.getName(), doc.getText(), app.computeMenu.getMethod(), ElviMex.compilerWorks);
		if (error != null)
			app.post_emsg(doc, error);
	}
}
