package embed;

import javax.swing.JPanel;

public class JythonPanel extends JPanel
{
}
