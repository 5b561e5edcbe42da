/*
 * Starts the program with only the default preferences written by Gui and checks the main window.
 * It checks the exact menu order, the title, a showing toolbar and the icon. It also checks that
 * the engine's first three method names are the integration methods and appear in the Compute
 * menu, and that start-up wrote a non-empty debug file.
 */
package elvimex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import JEngine.Model;

class StartTest
{
	@Test
	void startOpensTheMainWindowWithItsMenusAndTheEngineMethods() throws Exception
	{
		ElviMex app = Gui.start(new String[0]);
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < app.mainMenuBar.getMenuCount(); i++)
			if (app.mainMenuBar.getMenu(i) != null)
				menus.add(app.mainMenuBar.getMenu(i).getText());
		assertEquals(List.of("File", "Edit", "Flowchart", "Model", "Compute", "Scripts", "Graph", "Parameters",
				"Window", "Help"), menus);
		assertEquals(cn.appNameStr, app.getTitle());
		assertTrue(app.toolbar.isShowing());
		assertArrayEquals(new String[] { Model.getimethodmname(0), Model.getimethodmname(1), Model.getimethodmname(2) },
				ElviMex.integrationMethods);
		List<String> items = new ArrayList<>();
		JMenu compute = app.computeMenu;
		for (int i = 0; i < compute.getItemCount(); i++)
			if (compute.getItem(i) != null)
				items.add(compute.getItem(i).getText());
		assertTrue(items.containsAll(List.of(ElviMex.integrationMethods)), items.toString());
		assertTrue(app.getIconImage() != null);
		assertTrue(Gui.userDir().toPath().resolve(cn.debugFilenameStr).toFile().length() > 0);
	}
}
