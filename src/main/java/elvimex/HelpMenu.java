package elvimex;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import utils.BrowserLaunch;

// The Help menu: About, the user's guide (HTML and PDF), the update check and the storage test.
// A Shift-click on an item opens the guide at the item's label instead.
public class HelpMenu extends JMenu
{
	private final ElviMex app;

	public HelpMenu(ElviMex app)
	{
		super(cn.helpMenuStr);
		this.app = app;
		FileMenu.item(this, cn.aboutStr + cn.appNameStr, 0, this::showAboutDialog);
		FileMenu.item(this, cn.usersGuideStr, 0, () -> app.launchHelp(null, cn.usersGuideStr));
		FileMenu.item(this, cn.usersGuidePdfStr, 0, () -> BrowserLaunch.openURL(app.getUserGuidePDF()));
		addSeparator();
		FileMenu.item(this, cn.checkNewVersionStr, 0, () -> new CheckMadonnaVersion(true, true).check());
		FileMenu.item(this, cn.testStorageStr, 0, app::testStorage);
	}

	public void showAboutDialog()
	{
		JOptionPane.showMessageDialog(app, app.getMadonnaVersionInfo() + "\n" + app.getEngineInfo(),
				cn.aboutStr + cn.appNameStr, JOptionPane.INFORMATION_MESSAGE);
	}
}
