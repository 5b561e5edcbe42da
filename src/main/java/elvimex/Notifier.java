package elvimex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

// Tells the registered listeners that a preference changed; the event's property name is its key.
public class Notifier
{
	private final Vector<PropertyChangeListener> listeners = new Vector<>();

	public void addListener(PropertyChangeListener l)
	{
		listeners.add(l);
	}

	public void notifyAllListeners(Object source, String key)
	{
		for (PropertyChangeListener l : new Vector<>(listeners))
			l.propertyChange(new PropertyChangeEvent(source, key, null, null));
	}
}
