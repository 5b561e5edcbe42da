package elvimex;

// A message posted from any thread and processed on the event thread (ElviMex.dispatch_qmsg).
public abstract class QMsg
{
	protected Document doc;

	public QMsg(Document doc)
	{
		this.doc = doc;
	}

	public abstract void process();
}
