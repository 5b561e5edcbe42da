/*
 * Builds and drives a dialog with a label, a progress bar and a Stop button, queuing every call on
 * the event thread with invokeLater. That queue runs in order, so showDialog must be called before
 * setText or hideDialog, which use the label and dialog it creates.
 */
package utils;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

// A small progress window with a Stop button; its methods may be called from any thread.
public class ProgressInfo
{
	private JDialog dialog;
	private JLabel label;

	public void showDialog(Frame owner, String title, String stopLabel, String confirmText, int min, int max, boolean indeterminate, boolean modal)
	{
		SwingUtilities.invokeLater(() ->
		{
			// When modal is true, setVisible blocks this event-thread task until the dialog
			// closes, while later queued tasks such as setText still run.
			dialog = new JDialog(owner, title, modal);
			label = new JLabel(" ");
			JProgressBar bar = new JProgressBar(min, max);
			bar.setIndeterminate(indeterminate);
			JButton stop = new JButton(stopLabel);
			// stopping hides the window once the user confirms
			stop.addActionListener(e ->
			{
				if (JOptionPane.showConfirmDialog(dialog, confirmText, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					dialog.setVisible(false);
			});
			JPanel p = new JPanel(new BorderLayout(10, 10));
			p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
			p.add(label, BorderLayout.NORTH);
			p.add(bar, BorderLayout.CENTER);
			p.add(stop, BorderLayout.EAST);
			dialog.add(p);
			dialog.pack();
			dialog.setLocationRelativeTo(owner);
			dialog.setVisible(true);
		});
	}

	public void setText(String text)
	{
		SwingUtilities.invokeLater(() -> label.setText(text));
	}

	public void hideDialog()
	{
		// Disposes rather than hides, so the window's native resources are released.
		SwingUtilities.invokeLater(() -> dialog.dispose());
	}
}
