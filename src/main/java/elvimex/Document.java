package elvimex;

import java.io.File;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public class Document extends JInternalFrame
{
	public File docFile;

	public static Document openDocument(String path) throws Exception
	{
		return null;
	}

	public static void showOpenDocumentDialog() throws Exception
	{
	}

	public static Document addUntitledDocument(boolean flowchart, boolean hidden)
	{
		return null;
	}

	public boolean getDirty()
	{
		return false;
	}

	public void setDirty(boolean dirty)
	{
	}

	public int saveDocument() throws IOException
	{
		return JOptionPane.CANCEL_OPTION;
	}

	public void closeDoc()
	{
	}

	public DocPanel findSelectedDocPanel()
	{
		return null;
	}

	public String getText()
	{
		return "";
	}

	public void run_end(boolean done)
	{
	}
}
