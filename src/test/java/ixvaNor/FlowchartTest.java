/*
 * Builds a flowchart page in a new untitled document, adds a text and an entry through the page's
 * right-click menu, and works the text dialog that a double click opens. The helpers add, open,
 * set and click act through the Swing thread. The all helper lists components by class in tree
 * order, so JTextField 0 and JComboBox 1 and 2 are taken as the text, style and size controls. The
 * view field is set at the start of the test and used by add and open.
 */
package ixvaNor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import elvimex.*;

// The text dialog on a flowchart page: each button's effect on the page's texts.
class FlowchartTest
{
	PageView view;

	@Test
	void textDialogButtonsChangeTheTexts() throws Exception
	{
		ElviMex app = Gui.start(new String[0]);
		Document doc = Gui.edt(() -> Document.addUntitledDocument(true, false));
		view = (PageView) all(doc, PageView.class).get(0);
		TextInfo t = add(cn.addTextStr, 40, 40), label = add(cn.addEntryStr, 200, 100);
		// The label added with the entry is a TextInfo owned by that entry, which is second in the
		// entries list after the text.
		assertSame(label.owner, view.flowchart.entries.get(1));
		JDialog d = open(t);
		// Cleared first, so the check after Apply shows that Apply itself marked the document
		// changed.
		doc.setDirty(false);
		set(d, "Hello", 2, "24");
		click(d, cn.applyStr);
		assertTrue(doc.getDirty());
		assertEquals("Hello 24 2", t.text + " " + t.size + " " + t.style);
		assertTrue(d.isShowing());
		set(d, "Hello", 1, "24");
		click(d, cn.applyToAllStr);
		// Apply to all gave the entry's label the size and style but kept its text "Entry".
		assertEquals("Entry 24 1", label.text + " " + label.size + " " + label.style);
		List<String> keys = new ArrayList<>();
		app.notifier.addListener(e -> keys.add(e.getPropertyName()));
		click(d, cn.applyAsPrefsStr);
		// Apply as preferences fires three property notices, which the listener counts.
		assertEquals(3, keys.size());
		// a chosen background outlasts a change of style
		JDialog td = d;
		Gui.edt(() -> { ((JCheckBox) all(td, JCheckBox.class).get(0)).setSelected(true); return null; });
		// Pressed from the Swing queue rather than edt, so the test thread is free to find the
		// Choose Color dialog it opens.
		SwingUtilities.invokeLater(() -> Gui.find(td, cn.backgroundColorStr).doClick());
		JDialog c = Gui.dialog("Choose Color");
		Gui.edt(() -> { ((JColorChooser) all(c, JColorChooser.class).get(0)).setColor(Color.red); Gui.find(c, "OK").doClick(); return null; });
		set(d, "Bye", 0, "24");
		click(d, cn.okStr);
		assertEquals("Bye " + Color.red, t.text + " " + t.bg);
		assertFalse(d.isShowing());
		TextInfo t2 = add(cn.addTextStr, 40, 300);
		// A text added afterwards starts with size 24 and style 1, the values that were applied as
		// preferences.
		assertEquals("24 1", t2.size + " " + t2.style);
		d = open(label);
		// Reopened on the label, the style box shows bold, the style applied to all.
		assertEquals(cn.boldStr, ((JComboBox<?>) all(d, JComboBox.class).get(1)).getSelectedItem());
		set(d, "", 0, "9");
		JDialog dd = d;
		SwingUtilities.invokeLater(() -> Gui.find(dd, cn.okStr).doClick());
		// An empty label is refused with a message. After its OK, the text dialog stays open and
		// the label keeps its text and size.
		Gui.answer(cn.emptyLabelStr, cn.okStr);
		assertTrue(d.isShowing());
		assertEquals("Entry 24", label.text + " " + label.size);
		click(d, cn.cancelStr);
		assertFalse(d.isShowing());
	}

	TextInfo add(String item, int x, int y) throws Exception
	{
		return Gui.edt(() ->
		{
			// A press with the popup-trigger flag set and button 3 opens the page's menu at x,y.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, true, MouseEvent.BUTTON3));
			Gui.find(view.popup, item).doClick();
			view.popup.setVisible(false);
			view.paintImmediately(view.getVisibleRect());
			// The item just added is taken to be the last entry in the list.
			return (TextInfo) view.flowchart.entries.get(view.flowchart.entries.size() - 1);
		});
	}

	JDialog open(TextInfo t) throws Exception
	{
		// A click count of 2 makes this a double click one pixel inside the text's bounds. It is
		// posted with invokeLater because the dialog it opens is waited for from the test thread.
		SwingUtilities.invokeLater(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0,
				t.bounds.x + 1, t.bounds.y + 1, 2, false, MouseEvent.BUTTON1)));
		return Gui.dialog("Text Dialog");
	}

	// Sets the text field, the style and the size of the dialog.
	void set(JDialog d, String s, int style, String size) throws Exception
	{
		Gui.edt(() ->
		{
			((JTextField) all(d, JTextField.class).get(0)).setText(s);
			List<Component> c = all(d, JComboBox.class);
			((JComboBox<?>) c.get(1)).setSelectedIndex(style);
			((JComboBox<?>) c.get(2)).setSelectedItem(size);
			return null;
		});
	}

	// The components of the class inside p.
	static List<Component> all(Container p, Class<?> cls)
	{
		// A matching component is not searched inside, so matches nested within a match are not
		// listed.
		List<Component> c = new ArrayList<>();
		for (Component k : p.getComponents())
			if (cls.isInstance(k))
				c.add(k);
			else if (k instanceof Container)
				c.addAll(all((Container) k, cls));
		return c;
	}

	void click(JDialog d, String b) throws Exception
	{
		Gui.edt(() ->
		{
			Gui.find(d, b).doClick();
			return null;
		});
	}
}
