/*
 * Shows a modal dialog for editing a text item's string, font name, style, size, foreground and
 * background colors and opacity, with a live preview in the text field. The constructor stores the
 * caller's values and builds the widgets, while each setVisible call lays them out, wires the
 * listeners and loads the values. Control changes restyle the preview through itemStateChanged.
 * The buttons then send the result to the text callback, to every item of the flowchart, or to the
 * flowchart font preferences.
 */
package ixvaNor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import elvimex.ElviMex;
import elvimex.PreferencesDialog;
import elvimex.RootPane;
import elvimex.cn;
import elvimex.prefStrs;

public class UITextDialog 
extends JDialog 
implements ActionListener, ItemListener {

	public UITextDialog(ModelPanel parentModelPanel, TextCallback textCallback, String oldFontName,  
			int oldFontStyle, String oldString, int oldFontSize, int opaque, 
			Color foregroundColor, Color backgroundColor, boolean enableString) {
		super (parentModelPanel.getFrame(), "Text Dialog", true);
		super.setRootPane(rPane);

		setModal(true);
		this.textCallback = textCallback;
		fontName = oldFontName;
		fontStyle = oldFontStyle;
		str = oldString;
		fontSize = oldFontSize;
		this.opaque = opaque;
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
		this.enableString = enableString;
		this.parentModelPanel = parentModelPanel;
		
		cancelButton = new JButton(cn.cancelStr);
		rPane.setEscapeButton(cancelButton);
		okButton = new JButton(cn.okStr);
		rPane.setDefaultButton(okButton);
		applyButton = new JButton(cn.applyStr);
		applyToAllButton = new JButton(cn.applyToAllStr);
		setAsPrefButton = new JButton(cn.applyAsPrefsStr);
		foregroundButton = new JButton(cn.foregroundColorStr);
		backgroundButton = new JButton(cn.backgroundColorStr);
		stringField = new JTextField(30);
		fontChoice = new JComboBox<>();
		for (String s : PreferencesDialog.fontChoices)
			fontChoice.addItem(s);
		fontChoice.setMaximumRowCount(PreferencesDialog.fontChoices.length);	
		styleChoice = new JComboBox<>();
		styleChoice.addItem(cn.plainStr);
		styleChoice.addItem(cn.boldStr);
		styleChoice.addItem(cn.italicStr);
		sizeChoice = new JComboBox<>();
		sizeChoice.setMaximumRowCount(PreferencesDialog.fontSizes.length);
		for (String s : PreferencesDialog.fontSizes)
			sizeChoice.addItem(s);
		opaqueCheck = new JCheckBox(cn.opaqueStr);
		getContentPane().setLayout(new GridLayout(7, 1));
		setResizable(false);
	}
	
	/**
	 * Listeners are added before the selections are set, so each setSelectedItem or setSelected
	 * below can fire itemStateChanged. That handler builds the preview from whatever the controls
	 * hold at that moment.
	 */
	private void init() {
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		applyButton.addActionListener(this);
		applyToAllButton.addActionListener(this);
		setAsPrefButton.addActionListener(this);
		foregroundButton.addActionListener(this);
		backgroundButton.addActionListener(this);
		fontChoice.addItemListener(this);
		styleChoice.addItemListener(this);
		sizeChoice.addItemListener(this);
		opaqueCheck.addItemListener(this);
		fontChoice.setSelectedItem(fontName);
		// The stored style is used directly as an index into the plain, bold, italic entries. It
		// must therefore be 0, 1 or 2.
		styleChoice.setSelectedIndex(fontStyle);
		stringField.setText(str);
		stringField.setEnabled(enableString);
		sizeChoice.setSelectedItem(nearestSize(fontSize));
		// The check box is ticked for any nonzero opaque value, while the swatch below uses the
		// background color only when the value is positive.
		opaqueCheck.setSelected(opaque != 0);
		if (opaque > 0) {
			backSwatch.setBackground(backgroundColor);
			stringField.setBackground(backgroundColor);
		}
		else {
			backSwatch.setBackground(Color.white);	
			stringField.setBackground(Color.white);
		}
		foreSwatch.setBackground(foregroundColor);	
		stringField.setForeground(foregroundColor);	
		stringField.setFont(new Font(fontName, fontStyle, fontSize));
	}

	// Returns the entry of the available font sizes closest to the given size.
	private String nearestSize(int size) {
		String[] sizes = PreferencesDialog.fontSizes;
		int min = Math.abs(size - Integer.parseInt(sizes[0]));
		int imin = 0;
		for (int i = 1; i < sizes.length; i++) {
			int dist = Math.abs(size - Integer.parseInt(sizes[i]));
			if (dist < min) {
				imin = i;
				min = dist;
			}
		}
		return sizes[imin];
	}

	private void arrange() {
		// The width is the horizontal insets plus 537 and the height is the vertical insets plus
		// 338. Components are added top to bottom into the grid set up in the constructor.
		setSize(new Dimension(getInsets().left + getInsets().right + (250 + 200) + 87, 
			getInsets().top + getInsets().bottom + 180 + 138 + 20));
		getContentPane().add(stringField);
		JPanel p0 = new JPanel();
		p0.setLayout(new FlowLayout(FlowLayout.CENTER));
		p0.add(new JLabel(cn.fontNameColonStr));
		p0.add(fontChoice);
		getContentPane().add(p0);
		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.CENTER));
		p1.add(new JLabel(cn.fontStyleColonStr));
		p1.add(styleChoice);
		getContentPane().add(p1);
		JPanel p2 = new JPanel();
		p2.setLayout(new FlowLayout(FlowLayout.CENTER));
		p2.add(new JLabel(cn.fontSizeColonStr));
		p2.add(sizeChoice);
		getContentPane().add(p2);
		JPanel p3 = new JPanel();
		p3.setLayout(new FlowLayout(FlowLayout.CENTER));
		foreSwatch.setSize(100, 23);
		foreSwatch.setOpaque(true);
		p3.add(foreSwatch);
		p3.add(foregroundButton);
		getContentPane().add(p3);
		JPanel p4 = new JPanel();
		p4.setLayout(new FlowLayout(FlowLayout.CENTER));
		backSwatch.setSize(100, 23);
		backSwatch.setOpaque(true);
		p4.add(backSwatch);
		p4.add(backgroundButton);
		p4.add(opaqueCheck);
		getContentPane().add(p4);
		JPanel p5 = new JPanel();
		p5.add(applyButton);
		p5.add(applyToAllButton);
		p5.add(setAsPrefButton);
		p5.add(cancelButton);
		p5.add(okButton);
		getContentPane().add(p5);
	}

	/**
	 * Layout and initialization run before the dialog is positioned, so getSize already reflects
	 * arrange. The dialog is centered horizontally, and its vertical middle sits at one third of
	 * the screen height. For example, a 1920x1080 screen and a 550x350 dialog give x = 685 and y =
	 * 360 - 175 = 185.
	 */
	public void setVisible(boolean b) {
		arrange();
		init();
		Dimension d = getSize();
		Dimension s = getToolkit().getScreenSize();
		setLocation((s.width - d.width) / 2,  
			(s.height/3 - d.height/2));
		super.setVisible(b);
	}

	/**
	 * The preview is rebuilt from the current controls on every change. A style other than bold or
	 * italic maps to 0, which is Font.PLAIN.
	 */
	public void itemStateChanged(ItemEvent ie) {
		Color fg = foreSwatch.getBackground();
		Color bg = backSwatch.getBackground();
		if (opaqueCheck.isSelected())  {
			stringField.setBackground(bg);	
			// The swatch is restored from backgroundColor, which changeColor keeps current.
			// Unchecking and then rechecking the box therefore brings back the last chosen
			// background instead of white.
			backSwatch.setBackground(backgroundColor);
		}
		else {
			backSwatch.setBackground(Color.white);
			stringField.setBackground(Color.white);
		}
		String style = (String)styleChoice.getSelectedItem();
		String font = (String)fontChoice.getSelectedItem();
		int curFontStyle = 0;
		if (style.equalsIgnoreCase(cn.boldStr)) curFontStyle = Font.BOLD;
		else if (style.equalsIgnoreCase(cn.italicStr)) curFontStyle = Font.ITALIC;
		int size = Integer.parseInt((String)sizeChoice.getSelectedItem());
		stringField.setForeground(fg);
		stringField.setFont(new Font(font, curFontStyle, size));
		repaint();
	}

	public void actionPerformed(ActionEvent event) {
		try {
			Object target = event.getSource();
			// All control values are read before the button is identified, so each branch below
			// works from the same snapshot.
			int curFontStyle = 0;  
			String style = (String)styleChoice.getSelectedItem();
			String font = (String)fontChoice.getSelectedItem();
			if (style.equalsIgnoreCase(cn.boldStr)) curFontStyle = Font.BOLD;
			else if (style.equalsIgnoreCase(cn.italicStr)) curFontStyle = Font.ITALIC;
			int size = Integer.parseInt((String)sizeChoice.getSelectedItem());
			boolean isOpaque = opaqueCheck.isSelected();
			Color fg = foreSwatch.getBackground();
			Color bg = backSwatch.getBackground();	
			if(target == cancelButton)  {
				dispose();
				return;
			}
			if (target == setAsPrefButton) {
				String sSize = (String)sizeChoice.getSelectedItem();
				PreferencesDialog prefs = ElviMex.app.prefs;
				// The keys have the form Flowchart.FontName and so on. The style is stored as its
				// label text, not as the Font constant. Each key is then announced separately to
				// the registered listeners.
				prefs.props.setProperty(prefStrs.Flowchart + "." + prefStrs.FontName, font);	
				prefs.props.setProperty(prefStrs.Flowchart + "." + prefStrs.FontStyle, style);	
				prefs.props.setProperty(prefStrs.Flowchart + "." + prefStrs.FontSize, sSize);	
				ElviMex.app.notifier.notifyAllListeners(this, prefStrs.Flowchart + "." + prefStrs.FontName);
				ElviMex.app.notifier.notifyAllListeners(this, prefStrs.Flowchart + "." + prefStrs.FontStyle);
				ElviMex.app.notifier.notifyAllListeners(this, prefStrs.Flowchart + "." + prefStrs.FontSize);
				return;
			}
			if ((target == okButton) || 
			    (target == applyButton) || 
				(target == applyToAllButton)) {
				if ((target == applyButton) || (target == okButton)) {
					// The callback must also be a TextInfo and a PageEntry. If either cast fails,
					// the exception goes to the handler at the end, and the dialog stays open.
					TextInfo ti = (TextInfo)textCallback;
					PageEntry pe = ti.owner;
					if (pe != null) {
						// When the page view rejects the text, the method returns before the
						// flowchart is marked modified, and an OK press leaves the dialog open.
						if (! pe.getPageView().setTextEntry(stringField.getText(), ti)) return;
					}
					else
						textCallback.setTextAttributes(font, curFontStyle, stringField.getText(),
							size, isOpaque ? 1 : 0, fg, bg);
					((PageEntry)textCallback).getFlowchart().setModify(true);
				} else if (target == applyToAllButton) {
					// Font, style, size, colors and opacity are applied to every item of the
					// parent panel's flowchart. The text string is not part of this call.
					parentModelPanel.getFlowchart().applyAttributesToAll(font, 
						curFontStyle, size, isOpaque ? 1 : 0, fg, bg);
				}
				if (target == okButton) 
					dispose();
				return;
			}
			if (target == foregroundButton) {
				changeColor(true);	
				return;
			}
			if (target == backgroundButton) {
				changeColor(false);	
			}
			return;
		} catch (Exception ex) {
			// Any exception from these handlers is reported instead of propagating to the event
			// dispatch thread.
			ElviMex.app.debug.report(ex);
		}
	}

	private void changeColor(boolean doForeground) {
		Color oldColor, newColor;
		
		oldColor = doForeground ? foreSwatch.getBackground() : backSwatch.getBackground();
		// showDialog returns null when the chooser is cancelled, and in that case nothing changes.
		newColor = JColorChooser.showDialog(parentModelPanel.getFrame(), "Choose Color", oldColor);
		if (newColor != null) {
			if (doForeground) {
				foreSwatch.setBackground(newColor);			
				stringField.setForeground(newColor);			
			} else {
				// The new background is also stored in backgroundColor, so a later
				// itemStateChanged restores it to the swatch.
				backSwatch.setBackground(backgroundColor = newColor);			
				stringField.setBackground(newColor);			
			}
		}
	}

	/**
	 * Only the Escape character is acted on, and it closes the dialog. The event is not passed to
	 * the superclass.
	 */
	public void processKeyEvent(KeyEvent evt) {
		switch (evt.getKeyChar())  {
			case KeyEvent.VK_ESCAPE:
				dispose();
				break;
		}
	}
	

	String fontName, str;
	/**
	 * A nonzero opaque value means the text has a filled background. Values are sent back to the
	 * callback as 1 or 0.
	 */
	int fontStyle, fontSize, opaque;
	/**
	 * These defaults are always overwritten by the constructor arguments.
	 */
	Color foregroundColor = Color.black, backgroundColor = Color.white;
	boolean enableString;
	TextCallback textCallback;
	private final JButton cancelButton, okButton, applyButton, applyToAllButton,
		setAsPrefButton; 
	/**
	 * The swatches are plain panels whose background color is the current selection. Handlers read
	 * the chosen colors back from them.
	 */
	private final JPanel foreSwatch = new JPanel(), backSwatch = new JPanel();
	private final JButton foregroundButton, backgroundButton;
	private final JComboBox<String> fontChoice, styleChoice;
	private final JTextField stringField;
	private final JComboBox<String> sizeChoice;
	private final JCheckBox opaqueCheck;
	private final ModelPanel parentModelPanel;
	private final RootPane rPane = new RootPane();
}
