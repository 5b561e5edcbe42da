/*
 * Finds text in, and optionally replaces text in, a JEditorPane that setEditor can swap, so one
 * dialog serves different documents. setFindMode hides the replace controls for a plain find. init
 * sizes and shows the dialog, centring it on its owner only when it was not already showing.
 * Matching is literal and case-sensitive; a search starts at the end of the current selection and
 * wraps to the top.
 */
package elvimex;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

// The non-modal Find / Replace dialog working on a document's editor.
public class ReplaceDialog extends JDialog
{
	private JEditorPane editor;
	JTextField findField = new JTextField(20);
	JTextField replaceField = new JTextField(20);
	private JLabel replaceLabel = new JLabel(cn.replaceWithStr);
	private JButton replaceButton = new JButton(cn.replaceOneStr);
	private JButton replaceAllButton = new JButton(cn.replaceAllStr);

	public ReplaceDialog(ElviMex app, JEditorPane editor)
	{
		super(app, cn.findStr);
		this.editor = editor;
		JButton findButton = new JButton(cn.findNextStr);
		findButton.addActionListener(e -> find());
		replaceButton.addActionListener(e -> replace());
		replaceAllButton.addActionListener(e -> replaceAll());

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		fields.add(new JLabel(cn.findWhatStr), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		fields.add(findField, c);
		c.gridwidth = 1;
		fields.add(replaceLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		fields.add(replaceField, c);
		JPanel buttons = new JPanel();
		buttons.add(findButton);
		buttons.add(replaceButton);
		buttons.add(replaceAllButton);
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
		p.add(fields);
		p.add(buttons, BorderLayout.SOUTH);
		setContentPane(p);
		getRootPane().setDefaultButton(findButton);
	}

	public void setEditor(JEditorPane editor)
	{
		this.editor = editor;
	}

	public void setFindMode(boolean findMode)
	{
		setTitle(findMode ? cn.findStr : cn.replaceOneStr);
		replaceLabel.setVisible(!findMode);
		replaceField.setVisible(!findMode);
		replaceButton.setVisible(!findMode);
		replaceAllButton.setVisible(!findMode);
	}

	public void init()
	{
		pack();
		if (!isVisible())
			setLocationRelativeTo(getOwner());
		setVisible(true);
		findField.requestFocusInWindow();
	}

	// the editor's text as its offsets count it
	private String text()
	{
		try
		{
			return editor.getText(0, editor.getDocument().getLength());
		}
		catch (BadLocationException e)
		{
			return "";
		}
	}

	// selects the next match after the selection, from the top when none follows
	private void find()
	{
		String s = findField.getText();
		String text = text();
		// Starting at the selection end skips the current match: in "ab ab" with the first "ab"
		// selected (0 to 2), the search starts at 2 and finds 3.
		int i = text.indexOf(s, editor.getSelectionEnd());
		if (i < 0)
			i = text.indexOf(s);
		// An empty search string must be rejected here, since indexOf("") would match at the start
		// offset.
		if (s.isEmpty() || i < 0)
		{
			notFound();
			return;
		}
		editor.select(i, i + s.length());
		// The selection is made visible explicitly because focus may be in the dialog rather than
		// the editor.
		editor.getCaret().setSelectionVisible(true);
	}

	private void replace()
	{
		// Replaces only when the selection is exactly the search text, as after Find Next;
		// otherwise the first click just finds, and find then moves to the next match.
		if (!findField.getText().isEmpty() && findField.getText().equals(editor.getSelectedText()))
			editor.replaceSelection(replaceField.getText());
		find();
	}

	private void replaceAll()
	{
		String s = findField.getText();
		String text = text();
		if (s.isEmpty() || !text.contains(s))
			notFound();
		else
		{
			editor.selectAll();
			// String.replace works left to right on non-overlapping matches, so replacing "aa" in
			// "aaa" changes only the first two characters.
			editor.replaceSelection(text.replace(s, replaceField.getText()));
		}
	}

	private void notFound()
	{
		JOptionPane.showMessageDialog(this, cn.textNotFoundStr, getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
