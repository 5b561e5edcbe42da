/*
 * Main application frame: it sets the look and feel, builds preferences, the desktop, the menus
 * and the toolbar, loads the native engine library on a single-threaded executor, and opens
 * documents named on the command line, chosen by the startup preference or dropped on the window.
 * Engine work passed to addEngineProcess runs one task at a time on that executor. A 100 ms Swing
 * timer drains the message queue filled by post_qmsg and passes each message to the event dispatch
 * thread. The static app field is set first in the constructor, and most other code reaches shared
 * state through it. Shutdown asks about each dirty document, saves the window bounds, closes the
 * desktop and stops the executor before the process exits.
 */
package elvimex;

import JEngine.Model;

import com.formdev.flatlaf.FlatLightLaf;

import embed.JythonConsole;
import embed.JythonPanel;
import embed.JythonServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import utils.BrowserLaunch;
import utils.CompilerTest;
import utils.Debug;

import ixvaNor.IxvaNor;

public class ElviMex extends JFrame implements DropTargetListener
{

   final boolean DBG_FOCUS_CHANGE_LISTENER_ENABLED = false;
  
   /**
    * A single worker thread, so engine loading and every submitted engine process run one at a
    * time, in the order they were submitted.
    */
   private final ExecutorService engineExecutor = Executors.newSingleThreadExecutor();
   /**
    * Started only after the engine has loaded and the compute menu has been filled, so queued
    * messages are not dispatched before that point.
    */
   private Timer idleTimer;

   private void startIdleTimer() 
   {
    	// A Swing timer fires on the event dispatch thread every 100 ms. Each tick drains queued
    	// messages, and while no engine process is running and a document is held in rdoc, it
    	// calls rdoc.run_end(true). That call repeats on every tick for as long as rdoc stays set.
    	idleTimer = new Timer(100, e -> {
        try 
        {
            dispatch_qmsg();
            if (curEngineProcess == null && rdoc != null) 
            {
                rdoc.run_end(true);
            }
        } 
        catch (Exception ex) 
        {
            // Exceptions are logged and not rethrown, so one failed tick does not stop later
            // ticks.
            ex.printStackTrace();
            debug.log(ex.getMessage());
        }
    });
    
    idleTimer.start();
}


	public void initEngine() 
	{
    	// Loading runs on the engine executor, so any process submitted later through
    	// addEngineProcess queues behind it and cannot start before the library is loaded.
    	engineExecutor.submit(() -> 
    	{
       try 
       {
    	     boolean engineLoaded = app.loadEngine();

          	if (!engineLoaded) 
          	{
          		engineFailedToLoad=true;
          		// A failed load is final: a dialog is shown and the JVM exits with status -1.
          		JOptionPane.showMessageDialog(this, "Engine failed to load. Please reinstall Berkeley Madonna.", "Engine Load Failure", JOptionPane.ERROR_MESSAGE);
          		System.exit(-1);
          	}
          	else
          	{
          		// Names are read here, on the engine thread, before the menu is filled on the
          		// event dispatch thread, so populateIntegrationMethods sees a complete array.
          		getIntegrationMethods();
  	            SwingUtilities.invokeLater(() -> 
  	            {
  	            		computeMenu.populateIntegrationMethods();
   	            		startIdleTimer();
   	            });          		
          	}
        		
        } 
       	catch (Exception e) 
       	{
     		// Any exception while loading also ends the process, but no dialog is shown.
     		engineFailedToLoad=true;
       		System.exit(-1);
       	}
    	});
	}
	
	/**
	 * Reads the engine's integration method names in two passes. The first pass counts indices
	 * until Model.getimethodmname returns null. The second pass fills an array of exactly that
	 * size. If the engine reports three methods, indices 0 to 2 give names, index 3 gives null,
	 * and the array has length 3. The engine library must already be loaded.
	 */
	private void getIntegrationMethods()
	{
		int imethodCount = 0;
		while (true)
		{
			String name = Model.getimethodmname(imethodCount);
			if (name == null)
				break;
			imethodCount++;
		}
		
		integrationMethods = new String[imethodCount];
		for (int k=0; k<imethodCount; k++)
		{
			integrationMethods[k] = Model.getimethodmname(k);
		}
	}

    /**
     * Throws at once if loading has already failed. Otherwise the process is queued on the single
     * engine thread, and curEngineProcess is set only while its run() executes. The finally block
     * clears the field even when run() throws, so the idle timer can tell when the engine is idle.
     */
    public void addEngineProcess(Process proc) 
    {
    		if (engineFailedToLoad)
    		{
        throw new IllegalStateException("Engine failed to load. Cannot accept tasks.");
    		}
        engineExecutor.submit(() -> 
        {
            curEngineProcess = proc;
            try 
            {
                proc.run();
            } 
            finally 
            { 
                curEngineProcess = null; 
            }
        });
    }

    /**
     * Lets tasks already queued finish and accepts no new ones; it does not wait for them.
     */
    public void shutdownEngine() 
    {
        engineExecutor.shutdown();
    }
 
	public static void main(String[] args) 
	{
		String appStr = "Berkeley Madonna";
		// These properties have to be set before any Swing or AWT class starts up, which is why
		// they come before invokeLater.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("apple.awt.application.name", appStr);
		
		// Resource paths are built from the working directory, with a trailing "/" so that file
		// names can be appended directly.
		cn.appDirStr=System.getProperty("user.dir") + "/";
		cn.resourceDirStr = cn.appDirStr + "Contents/Resources/";

		if (!(new File(cn.resourceDirStr).exists()))
		{
			// fall back to the resources of an app bundle in the working directory
			if ((new File(cn.appDirStr + "BerkeleyMadonna.app")).exists())
				cn.resourceDirStr = cn.appDirStr + "BerkeleyMadonna.app/Contents/Resources/";
		}
		
		// Version data is loaded before the frame is built, because the releaseDate and version
		// fields are copied from Version right after construction.
		Version.loadAppProperties();
		
		SwingUtilities.invokeLater
		(
			() ->
			{
				try 
				{
					// The frame is constructed and started on the event dispatch thread. Engine
					// loading is queued right after construction and runs alongside the rest of
					// startup.
					app = new ElviMex();
					app.initEngine();
					app.releaseDate = Version.releaseDate;
					app.elviMexVersion = Version.appVersion;

					ElviMex.timeStarted = new Date();
					runApplication(args);
				}
				catch (Exception ex) 
				{
					ElviMex.app.debug.report(ex);
				}
			}
		);
	}

	/**
	 * Returns early only when engine loading has already recorded a failure. Exceptions from run
	 * are reported, and macOS event polling still starts afterwards.
	 */
	private static void runApplication(String[] args) 
	{
		if (engineFailedToLoad)
			return;
	    
		try 
		{
			app.run(args); 
		}
		catch (Exception ex) 
		{
			ElviMex.app.debug.report(ex);
		}
		
		if (isRunningOnMac())
		{
			AppleEventHandler.pollAppleEvents();
		}
	}

	/**
	 * Asks whether to browse for a missing file, with "No" as the default button. The file is
	 * removed from the file menu's list whichever answer is given.
	 */
	private void handleNotFoundFile(String fileToOpen) throws Exception 
	{
		String str = "Madonna can not find the file: " + fileToOpen + ".\n";
	    str += "Do you want to browse for the file?";
	    
	    Object[] options = { "Yes", "No" };
	    int n = JOptionPane.showOptionDialog(app, str, cn.berkeleyMadonnaStr, 
	    		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
	    if (n == JOptionPane.YES_OPTION)
	    	Document.showOpenDocumentDialog();
	    
	    if (fileMenu != null)
	    	fileMenu.removeFromFilesList(fileToOpen);
	}

	/**
	 * A version counts as beta when its second dot-separated field is 0. For example, "8.0.3" is
	 * beta and "8.1.2" is not. A version with only one field makes nextToken throw
	 * NoSuchElementException.
	 */
	public boolean isBeta()
	{
		String ver = elviMexVersion;
		StringTokenizer st = new StringTokenizer(ver, ".");

        st.nextToken();		// major
        int minor = Integer.parseInt(st.nextToken());
        return minor == 0;
	}
	
	public void run(String[] args) throws Exception
	{
		// Bounds are restored before the frame is made visible, so the window first appears at its
		// saved position.
		restoreWindowPosition();
		setVisible(true);

		if (1==1)
		{
			System.out.print("args: ");
			for (String arg : args)
				System.out.print(arg + " ");
			System.out.println();
		}
		
		// Cleared by "-launched_by_file" or by any argument that opens a document, so the startup
		// document preference is then skipped.
		boolean openDefault = true;
		
		if (args.length > 0)
		{
			Document curDoc = null;
			for (int k=0; k<args.length; k++)
			{
				String arg = args[k];
				switch (arg)
				{
					case "-launched_by_file":
						openDefault = false;
						break;
					case "-jython":
						String initialScriptFileName = null;
						// "-jython" takes the next argument as its initial script. If it is the
						// last argument, the console opens with no script.
						if (++k < args.length)
						{
							initialScriptFileName = args[k];
						}
						showSystemJythonConsole(initialScriptFileName);
						break;
					case "-jythonserver":
						startJythonServer();
						break;
					default:
						// Any other argument is opened only when it names an existing regular
						// file. Other arguments are ignored without a message.
						File fileToOpen = new File(args[k]);
						if (fileToOpen.isFile())
						{
							curDoc = Document.openDocument(args[k]);
							if (curDoc != null)
								openDefault = false;
						}
						break;				
				}
			}
			
			// The background compiler test is started only when arguments were given and none of
			// them opened a document. With no arguments at all, this method does not start it.
			if (curDoc == null)
			{
				new Thread(ElviMex::runCompilerTest).start();
			}
		}
		
		if (openDefault)
		{
			// The preference selects what opens at startup: an untitled document, an untitled
			// flowchart, the last opened file, or nothing. It defaults to "none".
			String docStr = app.prefs.getAsString(prefStrs.Startup + "." + prefStrs.NewDocumentAtStartup,"none");
	    
			switch (docStr)
			{
				case "Document":
				    Document.addUntitledDocument(false, false);
				    break;
				case "Flowchart":
				    Document.addUntitledDocument(true, false);
				    break;
				case "LastOpenedDoc":
					String lastOpened = app.fileMenu.getLastOpenedFile();
					try 
					{
						Document.openDocument(lastOpened);
					}
					catch (FileNotFoundException fnf)
					{
						// A missing last file leads to the browse prompt. Any other failure is
						// printed and passed on to runApplication, which reports it.
						handleNotFoundFile(lastOpened);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						throw ex;
					}
					break;
				case "none":
			}
		}

		// Beta builds always check for a newer version. Release builds check only when the startup
		// preference allows it, and it defaults to true.
		if (app.isBeta() || prefs.getAsBoolean(prefStrs.Startup + "." + prefStrs.CheckForNewVersionAtStartup,true)) 
		{
			new CheckMadonnaVersion(false, false).check();
		}
	}

	/////////////////////////////////////////////////
	// public variables
	/////////////////////////////////////////////////	
	public volatile static ElviMex app;	
	public MyDesktop desktop;
	public PreferencesDialog prefs;
	public JavaConsole javaConsole;
	public JMenuBar mainMenuBar;
	/**
	 * Created in the constructor and closed and cleared in closeIt. After that, getVm returns
	 * null.
	 */
	private IxvaNor vm = null;
	public ImageIcon titleIcon;
	/**
	 * Java version encoded by versionToInt, for example 1702 for "17.0.2".
	 */
	public int javaVersion;
	public String elviMexVersion = Version.appVersion;
	public String releaseDate;
	public boolean expired = false;
	
	/**
	 * The interpreter and compiler fields stay at their defaults until runCompilerTest has
	 * finished; the tested flags show when they are final.
	 */
	public static boolean interpreterTested = false;
	public static boolean interpreterWorks = false;
	public static String interpreterError;
	public static CompilerTest.compilerResult interpreterTestResult = CompilerTest.compilerResult.UNRUN;

	public static boolean compilerWorks = false;
	public static boolean compilerTested = false;
	public static String compilerError;
	private static long compilerTestTime;
	public static CompilerTest.compilerResult compilerTestResult = CompilerTest.compilerResult.UNRUN;
	public static boolean showCompilerFailureToUser = true;
	/**
	 * Volatile because it is written on the engine thread and read on the event dispatch thread.
	 */
	public static volatile boolean engineFailedToLoad = false;
	
	
	/////////////////////////////////////////////////
	// private class variables
	/////////////////////////////////////////////////
	volatile Process curEngineProcess;
	
	public FileMenu fileMenu;
	public ParametersMenu parametersMenu;
	FlowchartMenu flowchartMenu;
	
	public EditMenu editMenu;
	public ModelMenu modelMenu;
	ComputeMenu computeMenu;
	public ScriptsMenu scriptsMenu;
	GraphMenu graphMenu;
	HelpMenu helpMenu;
	WindowMenu windowMenu;
	
	private PrinterJob printerJob = PrinterJob.getPrinterJob();
	/**
	 * Volatile because the page-setup thread replaces it while other threads read it through
	 * getPageFormat.
	 */
	private volatile PageFormat format = new PageFormat();
	public MadToolBar toolbar;

	public Registration registration;
	public Notifier notifier = new Notifier();
	public String lastSaveDir = "";
	public boolean undoEnabled = false;
	public Document rdoc;

	/**
	 * Pending messages in arrival order. Any thread may add through post_qmsg, and dispatch_qmsg
	 * removes them from the front.
	 */
	private Vector<QMsg> qmsg = new Vector<QMsg>();
	/**
	 * Set while dispatch_qmsg is draining the queue, so an overlapping call returns without doing
	 * anything.
	 */
	private boolean qproc;
	public JythonServer jythonServer;
	public Debug debug = new Debug();
	public boolean newerVersionAvailable = false;
	public String installPending = "no";


	public static Date timeStarted;
	public ReplaceDialog replaceDialog = null;

	// stuff needed for jython embedding
	public JythonConsole jythonConsole;

	/**
	 * Filled by getIntegrationMethods once the engine has loaded; null until then.
	 */
	static String[] integrationMethods = null;

	public ElviMex()
	{
		// app is assigned first because objects built later in this constructor can reach the
		// frame through ElviMex.app.
		app=this;
		try
		{
			// On Linux the FlatLaf light theme is tried first, and the system look and feel is
			// used if it cannot be installed.
			if (isRunningOnLinux())
			{
				try
			    {
					UIManager.setLookAndFeel(new FlatLightLaf() );
				}
				catch (Exception e)
				{
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
			}
			else if (isRunningOnMac())
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				UIManager.put("TabbedPane.selectedTabTitleNormalColor", Color.black);
				MacStuff ms = new MacStuff(this);
				ms.init();
			}
			else if (isRunningOnWindows())
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		
			addWindowListener(new MyWindowAdapter());

			// The order matters: preferences come before setDefaultDirectories and jbInit, which
			// read them, and the desktop is created before jbInit adds it to the content pane.
			prefs = new PreferencesDialog();
			debug.init();
			desktop = new MyDesktop(null);

			checkJavaVersion();
			registration = new Registration();
			setDefaultDirectories();
			vm = new IxvaNor();
			jbInit();
			
			if (prefs.getAsBoolean(prefStrs.Startup + "." + prefStrs.ShowConsole, false))
			{
				SwingUtilities.invokeLater(() ->
				{
					// Runs later on the event dispatch thread, after the frame is built. Document
					// frames are brought to the front and selected afterwards, so the newly shown
					// console ends up behind them.
					showConsole();
		
					// activate document frames and deactivate the console
					JInternalFrame[] allFrames = app.desktop.getAllFrames();
					for (int i = 0; i < allFrames.length; i++)
					{
						if (allFrames[i] instanceof Document)
						{
							allFrames[i].toFront();
							try
							{
								allFrames[i].setSelected(true);
							}
							catch (Exception e)
							{
								// no need to print error stack 
							}
						}
					}
				});
			}

			setUndoEnabled(true);
			// Registers this frame as its own drop listener, so files dropped anywhere on the
			// window go to drop().
			dropTarget = new DropTarget(this,this);
		}
		catch(Exception ex)
		{
			// An exception at any step is reported and the remaining setup steps are skipped,
			// leaving a partly initialised frame.
			debug.report(ex); 
		}
	}

	/**
	 * One shared find/replace dialog is kept. Later calls point it at the new editor instead of
	 * creating another, then set the mode and reinitialise it.
	 */
	ReplaceDialog getReplaceDialog(JEditorPane jep, boolean findMode) throws Exception
	{
		if (replaceDialog == null)
			replaceDialog = new ReplaceDialog(this, jep);
		else
			replaceDialog.setEditor(jep);

		replaceDialog.setFindMode(findMode);
		replaceDialog.init();
		return replaceDialog;
	}

	/**
	 * Returns the selected desktop frame only if it is a Document. It returns null when nothing is
	 * selected, when the selected frame is a console or other frame, or when the desktop is null.
	 */
	public Document getSelectedDoc()
	{
		if (desktop != null)
		{
			JInternalFrame jif = desktop.getSelectedFrame();
			if (jif instanceof Document)
				return (Document) jif;
		}
		
		return null;
	}
	

	/**
	 * Three choices, where a later one wins when it is a writable directory: the home directory,
	 * then the system default directory, then the saved "lastSaveDir" preference. A saved folder
	 * that was deleted or made read-only falls back to the earlier choice.
	 */
	private void setDefaultDirectories() 
	{
		lastSaveDir = FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath();

		String dir = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();

		Path path = Paths.get(dir);

		if (Files.exists(path) && Files.isDirectory(path) && Files.isWritable(path))
			lastSaveDir = dir;

		dir = prefs.getAsString("lastSaveDir", lastSaveDir);
		path = Paths.get(dir);
		
		if (Files.exists(path) && Files.isDirectory(path) && Files.isWritable(path))
			lastSaveDir = dir;		
	}

	/**
	 * Splits the string on "." and "_" and weights the first three fields by 100, 10 and 1. For
	 * example, "17.0.2" gives 1700+0+2 = 1702, and "1.8.0_292" gives 100+80+0 = 180 because the
	 * fourth field is ignored. A field containing non-digits throws NumberFormatException. Minor
	 * or build fields of 10 or more overlap the next weight.
	 */
	public int versionToInt(String version)
	{
		StringTokenizer st = new StringTokenizer(version, "._");
		int major=0;
		int minor=0;
		int build=0;

		if (st.hasMoreElements())
		{
			String str = st.nextToken();
			major = Integer.parseInt(str)*100;
		}

		if (st.hasMoreElements())
		{
			String str = st.nextToken();
			minor = Integer.parseInt(str)*10;
		}

		if (st.hasMoreElements())
		{
			String str = st.nextToken();
			build = Integer.parseInt(str);
		}
		
		return major + minor + build;
	}

	private void checkJavaVersion() 
	{
		String javaStr=System.getProperty("java.version");
		System.out.println("Java version: " + javaStr);
		System.out.println("ElviMex version: " + elviMexVersion);
		javaVersion = versionToInt(javaStr);
	}

	public void notImplementedYet(String str)
	{
		JOptionPane.showMessageDialog(this, "'" + str + "' is not yet implemented.");
	}

	public void centerOnApp(JDialog dlog) 
	{
		dlog.pack();
		dlog.setLocationRelativeTo(this);
		dlog.setVisible(true);
	}

	public void saveWindowPosition() throws Exception 
	{
		Properties p = prefs.props;
		// Stores the current size and location as strings under Startup keys, then saves the
		// preferences; restoreWindowPosition reads them back.
		p.setProperty(prefStrs.Startup + "." + prefStrs.Width,Integer.toString(getSize().width));
		p.setProperty(prefStrs.Startup + "." + prefStrs.Height,Integer.toString(getSize().height));
		p.setProperty(prefStrs.Startup + "." + prefStrs.XPos,Integer.toString(getLocation().x));
		p.setProperty(prefStrs.Startup + "." + prefStrs.YPos,Integer.toString(getLocation().y));
		prefs.save();
	}

	public void restoreWindowPosition()
	{
		Properties p = prefs.props;
		// Full screen is the default. The frame is first sized to three quarters of the screen,
		// for example 1440x810 on a 1920x1080 display, so un-maximizing gives a window of that
		// size, and then it is maximized.
		boolean fullScreen = prefs.getAsBoolean(prefStrs.Startup + "." + prefStrs.FullScreen,true);
		
		if (fullScreen)
		{
			int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();

			setSize(screenWidth * 3 / 4, screenHeight * 3 / 4);
			app.setExtendedState(app.getExtendedState() | MAXIMIZED_BOTH);
			app.setVisible(true);			
		}
		else
		{
			String width = p.getProperty(prefStrs.Startup + "." + prefStrs.Width);
			String height = p.getProperty(prefStrs.Startup + "." + prefStrs.Height);
			String xpos = p.getProperty(prefStrs.Startup + "." + prefStrs.XPos);
			String ypos = p.getProperty(prefStrs.Startup + "." + prefStrs.YPos);
			Rectangle rect;
			
			// If any of the four values is missing, the default 780x580 window at 10,10 is used.
			// The 800x600 minimum below applies only to saved values.
			if (width == null | height == null | xpos == null | ypos == null)
			{
				int x = 10;
				int y = 10;
				int w = 780;
				int h = 580;
				rect = new Rectangle(x, y, w, h);
			}
			else
			{
				// A saved value that is not an integer throws NumberFormatException, which passes
				// up through run.
				int x = Integer.parseInt(xpos);
				int y = Integer.parseInt(ypos);
				int w = Integer.parseInt(width);
				int h = Integer.parseInt(height);
				
				if (w < 800)
					w = 800;
				if (h < 600)
					h = 600;

				rect = new Rectangle(x,y,w,h);
			}

			Toolkit t = Toolkit.getDefaultToolkit();
			Dimension d = t.getScreenSize();

			// Only the vertical fit is checked. A window whose bottom edge goes past the screen is
			// moved to the top and given the full screen height, so y=500 and h=700 on a
			// 1080-pixel screen become y=0 and h=1080.
			if (rect.y + rect.height > d.height) 
			{
				rect.y = 0;
				rect.height= d.height;
			}

			setBounds(rect);
		}
	}

	public void showConsole()
	{
		// showing java console here.
	    // if console hasn't been created, create one
        if (javaConsole == null)
        {
		    // The console is created once and reused; later calls only deiconify it, select it and
		    // show it.
		    javaConsole = new JavaConsole();
		    javaConsole.setName("Console");
		    desktop.add(javaConsole);
        }


    	// if console was previously minimized, deiconify it
    	if (javaConsole.isIcon())
		{
			try
			{
				javaConsole.setIcon(false);
			}
			catch (PropertyVetoException e1)
			{
				e1.printStackTrace();
			}
		}

		// make console the current focus
		if (!javaConsole.isSelected())
		{
			try
			{
				javaConsole.setSelected(true);
			}
			catch (PropertyVetoException e)
			{
				e.printStackTrace();
			}
		}

		javaConsole.setVisible(true);
	}

	public static void toDo(String str)
	{
		System.out.println("Not done yet: " + str);
	}

	/**
	 * Picks a loader by a substring of the lowercased os.name. On an unknown system it shows a
	 * message and returns false, which initEngine treats as a load failure. The engine version is
	 * printed only after a successful load.
	 */
	private boolean loadEngine() 
	{
		String os = System.getProperty("os.name").toLowerCase();
		
		boolean ret;
		
		if (os.contains("windows")) 
			ret = loadWindowsEngine();
		else if (os.contains("linux"))
			ret = loadLinuxEngine();
		else if (os.contains("mac"))
			ret = loadMacintoshEngine();
		else
		{
			JOptionPane.showMessageDialog(this, os + " engine not found.");
			ret = false;
		}
		
		if (ret)
			System.out.println("JEngine version: " + Model.version());
		
		return ret;
	}
	
	/**
	 * Works out the directory that holds the running jar. The code source path is cut just before
	 * "elvimex.jar" or "ElviMex.jar". If neither name is found, or it sits at index 0, the whole
	 * path is used. The leading "/" is removed, so "/C:/Apps/elvimex.jar" becomes "C:/Apps/", and
	 * the Linux and macOS loaders add "/" back. Slashes are then replaced by the platform
	 * separator. The method logs through app.debug, so app must already be set.
	 */
	private String getJarDir()
	{
		String fullpath = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();

		String str = "";
		int jarIdx = fullpath.indexOf("elvimex.jar");
		
		if (jarIdx > 0)
			str=fullpath.substring(0,jarIdx);
		
		if (jarIdx <= 0)
		{
			jarIdx = fullpath.indexOf("ElviMex.jar");
			if (jarIdx > 0)
				str=fullpath.substring(0,jarIdx);
		}

		if (jarIdx <= 0)
			str = fullpath;

		if (str.startsWith("/"))
			str = str.substring(1);
		
		String ret = "";
		for (int k=0; k<str.length(); k++)
		{
			// Each run of %xx escapes is decoded as UTF-8, so "My%20Models" gives "My Models" and the
			// two-byte escape "%C3%A9" gives one character.
			if (str.charAt(k) == '%')
			{
				int end = k;
				// The end of the run moves three characters per escape while the next character is
				// still '%', so an escape pair is decoded together and not one byte at a time.
				while (end < str.length() && str.charAt(end) == '%')
					end += 3;
				ret = ret + URLDecoder.decode(str.substring(k, end), StandardCharsets.UTF_8);
				k = end - 1;
			}
			else
				ret = ret + str.charAt(k);
		}			

		ret = ret.replace('/', File.separatorChar);

        app.debug.logln("full path is: '" + fullpath + "'");
        app.debug.logln("Running from: '" + ret + "'");
        
        return ret;
	}
	
	private boolean loadWindowsEngine()
	{
		String madonnaDir=System.getProperty("user.dir");
		String classpath=System.getProperty("java.class.path");
		// Search order: the Debug build under the working directory, then the Release build, the
		// jar directory, the working directory, and finally each class path entry. The first
		// directory where JEngine.dll loads ends the search.
		String dirs =  madonnaDir + "\\src\\JEngine\\DebugClang;" +  madonnaDir  + "\\src\\JEngine\\ReleaseClang;";
		
		String jarDir = getJarDir();
		dirs += jarDir + ";" + madonnaDir + ";" + classpath;
		StringTokenizer st = new StringTokenizer(dirs, ";");
		boolean ret = false;

		while (st.hasMoreTokens())
		{
			String str = st.nextToken();

			try
			{
				app.debug.logln("attempting to load: " + str + "\\JEngine.dll");
		        // Only UnsatisfiedLinkError is caught, so a missing or incompatible DLL moves on
		        // to the next directory; any other error propagates to initEngine.
		        System.load(str+"\\JEngine.dll");
		        ret = true;
			}
			catch (java.lang.UnsatisfiedLinkError e)
			{
				System.out.println("UnsatisfiedLinkError: " + e.getMessage());
		        ret = false;
			}

			if (ret)
				break;
		}

		return ret;
	}


	private boolean loadLinuxEngine() 
	{
	    String madonnaDir = System.getProperty("user.dir");
	    
		// Subdirectories of the working directory that are tried in order for libJEngine.so. A
		// file is loaded only if it exists, and a failed load is logged before the next one is
		// tried.
		String subdirs = "/dist/:/lib/:/src/JEngine/DebugClangLinux/:/src/JEngine/ReleaseClangLinux/";
	    String engine = "libJEngine.so";

	    StringTokenizer st = new StringTokenizer(subdirs,  ":");

	    while (st.hasMoreTokens())
	    {
	    	String enginePath = madonnaDir + st.nextToken() + engine;
	    	if (new File(enginePath).exists())
	    	{
	    		try 
	    		{
	    			System.load(enginePath);
	    			app.debug.logln("Loaded: " + enginePath);
	    			return true;
	    		} 
	    		catch (Exception | UnsatisfiedLinkError e) {
	    			app.debug.logln("Failed to load " + enginePath + ": " + e.getMessage());
	    		}
	    	}
	    	else
	    	{
	    		app.debug.logln("Failed to find engine at " + enginePath);
	    	}
	    }
	    
	    // Last resort is the jar directory. "/" is put back because getJarDir strips the leading
	    // slash from the absolute path.
	    String enginePath = "/" + getJarDir() + engine;
	    try
	    {
	    	if (new File(enginePath).exists())
	    	{
	    			System.load(enginePath);
	    			app.debug.logln("Loaded: " + enginePath);
	    			return true;
	    	}
	    	else 	
	    		return false;
	    } 
	    catch (Exception | UnsatisfiedLinkError e) 
	    {
			app.debug.logln("Failed to load " + enginePath);
	        return false;
	    }
	}


	private boolean loadMacintoshEngine() 
	{
	    String madonnaDir = System.getProperty("user.dir");

	    String engineDir = madonnaDir;
	    
	    // When started from a dist subdirectory, the parent directory is used, so the src/JEngine
	    // build outputs can still be found.
	    if (engineDir.endsWith("/dist"))
	    {
	    		engineDir = engineDir.substring(0, engineDir.lastIndexOf("/dist"));
	    }
	    
	    // Directories to search for the engine library
	    String dirs = engineDir + "/src/JEngine/DebugClangMacOS/:" + engineDir + "/src/JEngine/ReleaseClangMacOS/:";
	    
		String jarDir = getJarDir();
		// After the Debug and Release build directories come the jar directory (with its slash
		// restored) and then the working directory. StringTokenizer skips empty tokens between
		// colons.
		dirs += "/" + jarDir + ":" + madonnaDir + "/";
		StringTokenizer st = new StringTokenizer(dirs, ":");
		String engine = "JEngine";
		String dylib = "lib" + engine + ".dylib";
		boolean ret = false;

		while (st.hasMoreTokens()) 
		{
			String str = st.nextToken();

			try {
				
				// Only existing files are loaded. A link error or SecurityException is printed and
				// the search goes on to the next directory.
				if (new File(str + dylib).exists())
				{	
					app.debug.logln("Attempting to load: " + str + dylib);
					System.load(str + dylib);
					ret = true;
				}
				else
				{
					app.debug.logln("Library not found at "  + str + dylib);
				}
			} catch (java.lang.UnsatisfiedLinkError e) {
				System.out.println("Failed to load " + str + dylib);
				e.printStackTrace();
				ret = false;
			} catch (SecurityException sec) {
				System.out.println("loadMacintoshEngine security exception: " + sec.getMessage() + "\n");
				ret = false;
			}

			if (ret)
				break;
		}

		if (!ret)
			app.debug.logln("Failed to load engine.");

		return ret;
	}
	
	
	public void selectNewActiveFrame(JInternalFrame closingFrame) throws Exception
	{
		desktop.requestFocus();
	}
	
	/**
	 * Deselects every other desktop frame, deiconifies and selects the given one, then refreshes
	 * the title. A veto from any frame silently ends the sequence at that step, so the title may
	 * not be updated. A null frame does nothing.
	 */
	public void activateFrame(JInternalFrame jif) throws Exception
	{
		try
		{
			if (jif != null)
			{
				JInternalFrame jifs[] = desktop.getAllFrames();
				
				for (JInternalFrame tmp : jifs)
				{
					if (tmp != jif)
						tmp.setSelected(false);
				}
				jif.setIcon(false);
				
				jif.setSelected(true);
				updateTitle();
			}
		}
		catch (PropertyVetoException e)
		{
		}
	}

	/**
	 * The title is the application name, followed by " - " and the selected frame's title when
	 * there is one. The toolbar buttons are refreshed as well, so toolbar must exist before this
	 * is called.
	 */
	public void updateTitle()
	{
	     String str = cn.appNameStr;
	
	     JInternalFrame jif = desktop.getSelectedFrame();
	     if (jif != null)
	       str = str + " - " + jif.getTitle();
	
	     toolbar.refreshButtons();
	     setTitle(str);
	}

	public void setToolBarVisible(boolean on)
	{
		toolbar.setVisible(on);
	}

	public boolean getToolBarVisible()
	{
		return toolbar.isVisible();
	}

	/**
	 * Invalidation, validation and repaint are deferred to the event dispatch thread, so they run
	 * after the current layout change has finished. Exceptions are dropped.
	 */
	public void redrawLater(final Component comp) 
	{
	    SwingUtilities.invokeLater(() -> 
	    {
			try
				{
					comp.invalidate();
					comp.validate();
					comp.repaint();
				}
				catch (Exception e)
				{
					// Ignore
				}
		});
	}

	public SidePanel sidePanel;
	/**
	 * Turning the panel on always creates a new SidePanel in the west area. Turning it off closes
	 * and removes the current one, so calling with false when none is shown throws
	 * NullPointerException.
	 */
	public void showSidePanel(boolean on)
	{
		if (on)
		{
			sidePanel = new SidePanel();
			getContentPane().add(sidePanel,BorderLayout.WEST);
		}
		else
		{
			sidePanel.close();
			getContentPane().remove(sidePanel);
			sidePanel = null;
		}
		redrawLater(this);
	}

	private void jbInit() throws Exception {
		toolbar = new MadToolBar();
		toolbar.addButtons();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(desktop, BorderLayout.CENTER);
		
		// Closing the window does nothing by itself; MyWindowAdapter calls shutdown, which can be
		// cancelled by the user.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		mainMenuBar = new JMenuBar();
		
		fileMenu = new FileMenu(this);
		mainMenuBar.add(fileMenu);
		
		editMenu = new EditMenu(this);
		mainMenuBar.add(editMenu);

		flowchartMenu = new FlowchartMenu(this);
		mainMenuBar.add(flowchartMenu);

		modelMenu = new ModelMenu(this);
		mainMenuBar.add(modelMenu);

		computeMenu = new ComputeMenu(this);
		mainMenuBar.add(computeMenu);

		scriptsMenu = new ScriptsMenu(this);
		mainMenuBar.add(scriptsMenu);
		// The scripts menu is always created but shown only when the jython feature flag is set.
		scriptsMenu.setVisible(Features.jython);
	
	    graphMenu = new GraphMenu(this);
		mainMenuBar.add(graphMenu);

		parametersMenu = new ParametersMenu();
		mainMenuBar.add(parametersMenu);
		
		windowMenu = new WindowMenu();
		mainMenuBar.add(windowMenu);

		helpMenu = new HelpMenu(this);
		mainMenuBar.add(helpMenu);

		// The toolbar is placed in the menu bar after the menus, not in the content pane.
		mainMenuBar.add(toolbar);

		this.setJMenuBar(mainMenuBar);

		try 
		{
		    // A missing icon resource passes null to ImageIO.read, which throws
		    // IllegalArgumentException; that is caught below together with IOException.
		    BufferedImage image = ImageIO.read(ElviMex.class.getResource("resource/splash64.png"));

		    if (isRunningOnMac())
		    {
		        Taskbar.getTaskbar().setIconImage(image);
		    }
		    else
				this.setIconImage(image);
		} catch (IllegalArgumentException | IOException e) {
			// the frame keeps the default icon
		}

		setToolBarVisible(prefs.getAsBoolean(prefStrs.Startup + "." + prefStrs.ShowToolbar,true));
		updateTitle();
	}

	/**
	 * Every item of the menu is enabled when a document is selected and disabled otherwise,
	 * whatever the item is.
	 */
	public void enableOrDisableItems(JMenu whichMenu) throws Exception {
		int itemCount = whichMenu.getMenuComponentCount();
		for (int i = 0; i < itemCount; i++) {
			Component c = whichMenu.getMenuComponent(i);
			c.setEnabled(getSelectedDoc() != null); // Enable or disable,
													// depending on
													// whether a document
													// is currently open
		}
	}

	public PrinterJob getPrinterJob()
	{
		return printerJob;
	}

	public PageFormat pageSetup()
	{
		// The page dialog runs on a separate thread, and the method returns the format held at
		// that moment. The user's choice is stored in format when the dialog closes and can be
		// read later through getPageFormat.
		Thread pageSetupThread = new Thread("PageSetup")
		{
			public void run()  
			{
				format = printerJob.pageDialog(format);  
			}
		};
		
		pageSetupThread.start();
		
		return format;
	}

	public PageFormat getPageFormat()
	{
		return format;
	}

	public Registration getRegistration()
	{
		return registration;
	}

	public String getCopyrightInfo()
	{
		return "Copyright 2026 Example Modeling Co.";
	}


	/**
	 * Beta builds allow saving until expired is set. Release builds allow it only with a valid
	 * registration.
	 */
	public boolean fileSavingAllowed() 
	{
		if (isBeta())
			return !expired;
		else
			return registration.isValid();
	}


	/**
	 * Collects the Document frames in the order the desktop reports them, skipping consoles and
	 * other internal frames.
	 */
	public Document[] getDocuments() 
	{
		Vector<Document> docs = new Vector<Document>();
		JInternalFrame[] jifs = desktop.getAllFrames();

		for (JInternalFrame jif : jifs)
		{
			if (jif instanceof Document)
			{
				Document doc = (Document) jif;
				docs.addElement(doc);
			}
		}

		int count = docs.size();
		Document[] ret = new Document[count];
		for (int i = 0; i < count; i++)
			ret[i] = docs.elementAt(i);

		return ret;
	}

	public boolean shutdown() throws Exception {
		JInternalFrame[] jifs = desktop.getAllFrames();
		
		for (JInternalFrame jif : jifs) 
			if (jif instanceof Document) 
			{
				Document doc = (Document) jif;

				// Documents are handled in frame order. A cancel, a closed prompt or an IOException
				// while saving (which is reported) stops shutdown, but documents already closed stay
				// closed.
				if (doc.getDirty()) 
				{
					int ret = JOptionPane
							.showConfirmDialog(app, cn.confirmSaveStr + "\"" + doc.getName()
									+ "\"?", cn.appNameStr,
									JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.WARNING_MESSAGE);

					switch (ret) 
					{
					case JOptionPane.YES_OPTION:
						try 
						{
							// A document saved successfully is left open here; the process exits
							// once all documents have been handled.
							if (JOptionPane.CANCEL_OPTION == doc.saveDocument())
								return false;
						} 
						catch (IOException io) 
						{
							JOptionPane.showMessageDialog(this,
									"Failed to save " + doc.getName() + ": "
											+ io.getMessage());
							return false;
						}
						break;
						
					case JOptionPane.NO_OPTION:
						doc.closeDoc();
						break;
						
					case JOptionPane.CANCEL_OPTION:
					case JOptionPane.CLOSED_OPTION:
						return false;
					}
				} 
				else
					doc.closeDoc();
			}

		// Reached only when no prompt was cancelled. Window bounds are saved while the frame still
		// exists, the desktop is closed, and the engine executor is stopped before the JVM exits.
		saveWindowPosition();
		closeIt();
		shutdownEngine();
		
		if (isRunningOnMac())
		{
			AppleEventHandler.shutdown();
		}

		System.exit(0);
		return true;
	}

	public void showAboutDialog() throws Exception {
		helpMenu.showAboutDialog();
	}

	
	/**
	 * Returns a file path into the resource directory, not a URL with a scheme; launchHelp adds
	 * the anchor.
	 */
	public String getUserGuideURL()
	{
		return cn.resourceDirStr + "userguide" + File.separator + "BM_Users_Guide_8.1.html";
	}
	
	public String getUserGuidePDF()
	{
		return cn.resourceDirStr + cn.userguidePDF;
	}

	/**
	 * Builds one "name = value" line for each system property, in the enumeration order of the
	 * Properties table.
	 */
	public String getJavaProperties() {
		String str = "Java Properties\n";
		Properties props = System.getProperties();
		Enumeration names = props.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = (String) props.get(name);
			str = str + name + " = " + value + "\n";
		}
		return str;
	}

	public String getMadonnaVersionInfo()
	{
		String ret = "Madonna Version Information\n";
		Registration registration = getRegistration();
		if (registration != null) {
			ret += cn.registrationNumberStr + registration.getNumber() + "\n";
			ret += cn.licensedToStr + registration.getUserName() + "\n";
		} else
			ret += "unregistered\n";

		ret += cn.javaVersionStr + System.getProperty("java.version") + "\n";
		ret += cn.appNameStr + "\n";
		ret += cn.flowchartVersionStr + IxvaNor.version + "\n";
		ret += "Madonna Version: " + elviMexVersion + "\n";
		ret += getCopyrightInfo() + "\n";

		return ret;
	}

	public String getEngineInfo() 
	{
		return "JEngine: version = " + Model.version() + "\n; code generator = " + Model.get_engine_info() + "\n";
	}

	/**
	 * Opens the user guide at the anchor str only when no event is given or Shift was held, and
	 * returns whether it did. Outside macOS the URL is wrapped in double quotes. The frame is sent
	 * to the back so the browser window is visible.
	 */
	public boolean launchHelp(ActionEvent ae, String str)
	{
		int mod = 0;
		if (ae != null)
			mod = ae.getModifiers();

		if (ae == null || ((mod & ActionEvent.SHIFT_MASK) != 0))
		{
			String url = "\"" + getUserGuideURL() + "#" + str + "\"";

			if (isRunningOnMac())
				url = getUserGuideURL() + "#" + str;

			BrowserLaunch.openURL(url);
		
			app.toBack();
			return true;
		}
		else
		{
			return false;
		}
	}


	public void showPreferences() 
	{
		centerOnApp(prefs);
	}

	public void addJInternalFrame(JythonPanel jp, Rectangle rect)
	{
		// Wraps the panel in a resizable, closable frame named "Jython" at the given bounds.
		JInternalFrame jif = new JInternalFrame("Jython");
		desktop.add(jif);
		jif.getContentPane().setLayout(new BorderLayout());
		jif.getContentPane().add(jp);
		jif.setBounds(rect);
		jif.setResizable(true);
		jif.setClosable(true);
		jif.setVisible(true);
	}

	public void showSystemJythonConsole(String initialScriptFile) throws Exception
	{
		// Clears the selection, then brings to the front every frame whose content pane directly
		// holds a JythonPanel. A new console is opened through the model menu only when none was
		// found.
		desktop.setSelectedFrame(null);
		JInternalFrame found = null;
		JInternalFrame[] theFrames = desktop.getAllFrames();
		
		for (int i = 0; i < theFrames.length; i++)
		{
			JInternalFrame jif = theFrames[i];
			Container cont = jif.getContentPane();
            Component[] comps = cont.getComponents();
            for (Component comp : comps)
            {
                if (comp instanceof JythonPanel)
                {
        			jif.toFront();
        			found = jif;
                }
            }
		}
		
		if (found == null)
  		    jythonConsole = app.modelMenu.showJythonConsole(null, null, initialScriptFile);
	}

	public void startJythonServer() 
	{
		app.jythonServer = new JythonServer();
	}


	public String getUserHomeDir()
	{
		return System.getProperty("user.home");
	}

	
	/**
	 * On macOS the folder is under Library/Application Support in the home directory; elsewhere it
	 * is the hidden .madonna folder. mkdir creates a single level only. The jython subfolder is
	 * created only when the jython feature is on. The method returns null if the folder does not
	 * exist as a directory afterwards.
	 */
	public String getUserMadonnaDir() 
	{
		String userMadonnaDirStr;
		
		if (isRunningOnMac())
		{
			userMadonnaDirStr = getUserHomeDir() + File.separator + "Library" 
				+ File.separator + "Application Support" + File.separator + "Berkeley Madonna" + File.separator;
		}
		else
		{
			userMadonnaDirStr = getUserHomeDir() + File.separator + ".madonna" + File.separator;

		}
		
		File dir = new File(userMadonnaDirStr);
		
		if (!dir.exists())
			dir.mkdir();

		File jythonDir = new File(userMadonnaDirStr + File.separator + "jython" + File.separator);
		
		if (!jythonDir.exists() && Features.jython)
			jythonDir.mkdir();

		if (dir.exists() && dir.isDirectory())
			return userMadonnaDirStr;
		else
			return null;
	}


	/**
	 * Always uses the hidden .madonna folder and creates its jython subfolder whatever the feature
	 * flag says; otherwise it returns null in the same cases as getUserMadonnaDir.
	 */
	public String getOldMacMadonnaDir()
	{
		String userMadonnaDirStr;
		
		userMadonnaDirStr = getUserHomeDir() + File.separator + ".madonna" + File.separator;
		
		File dir = new File(userMadonnaDirStr);
		
		if (!dir.exists())
			dir.mkdir();

		File jythonDir = new File(userMadonnaDirStr + File.separator + "jython" + File.separator);
		
		if (!jythonDir.exists())
			jythonDir.mkdir();

		if (dir.exists() && dir.isDirectory())
			return userMadonnaDirStr;
		else
			return null;
	}

	/**
	 * Returns the first JythonPanel held directly by a frame's content pane, in desktop frame
	 * order. A panel nested deeper in a frame is not found.
	 */
	public JythonPanel findSystemJythonPanel()
	{
		JInternalFrame[] theFrames = desktop.getAllFrames();
		
		for (int i = 0; i < theFrames.length; i++)
		{
			JInternalFrame jif = theFrames[i];
			Container cont = jif.getContentPane();
            Component[] comps = cont.getComponents();
        
			for (Component comp : comps)
			{
				if (comp instanceof JythonPanel)
				{
					return (JythonPanel) comp;
				}
			}
		}
		
		return null;
	}
	
	public void testStorage()
	{
		TestStorage ts = new TestStorage();
		SwingUtilities.invokeLater(ts);
	}

	/**
	 * Runs the same CompilerTest twice, each time on its own thread, and joins it, so the runs are
	 * sequential. The fast (compiled) run comes first and is timed in nanoseconds, followed by the
	 * non-fast (interpreted) run. Each tested flag is set only when its results have been stored.
	 * An exception from either run is reported, and the fields not yet written keep their
	 * defaults.
	 */
	private static void runCompilerTest()
	{
		CompilerTest ct = new CompilerTest();
		
		ct.setFast(true);
		ct.setXstop(true);

		try
		{
			Thread t;
			long t0=System.nanoTime();
			t = new Thread(ct);
			t.start();
			t.join();

			compilerTestTime = System.nanoTime() - t0;
			
			compilerTested=true;
			compilerError=ct.getError();
			compilerTestResult = ct.getResult();
			compilerWorks = (compilerTestResult == CompilerTest.compilerResult.SUCCESS);
			
			if (!compilerWorks)
				System.out.println("Running in interpreted (slow) mode because compiler encountered a problem: " + compilerError);
		
			ct.setFast(false);
			t = new Thread(ct);
			t.start();
			t.join();
			
			interpreterTested=true;
			interpreterError=ct.getError();
			interpreterTestResult = ct.getResult();
			interpreterWorks = (interpreterTestResult == CompilerTest.compilerResult.SUCCESS);
		}
		catch(Exception e)
		{
			app.debug.report(e); 
		}
	}

	public void setMaximize()
	{
		// Covers the whole screen by size and position without setting the maximized state, unlike
		// restoreWindowPosition.
		Toolkit tk = Toolkit.getDefaultToolkit();
		int xsize = tk.getScreenSize().width;
		int ysize = tk.getScreenSize().height;
		setSize(xsize,ysize);
		setLocation(0,0);

	}
	
	/**
	 * Expects the new value, when present, to be a Component, such as a focus-owner change; any
	 * other non-null value makes the cast throw ClassCastException.
	 */
	private static void logPropertyChange(PropertyChangeEvent e)
	{
		String prop = e.getPropertyName();
		if (e.getNewValue() != null)
		{
			Component comp = (Component) e.getNewValue();
			String name = comp.getName(); 
			System.out.println("propertyChange(event.propertyName =" + prop + ", component = " + name);		
		}
	}

	/**
	 * Used only as a Runnable: dispatch_qmsg hands it to invokeLater, so process() runs on the
	 * event dispatch thread and the thread itself is never started.
	 */
	class QueueThread extends Thread {
		QMsg msg;

		public QueueThread(QMsg m) {
			msg = m;
		}

		public void run() {
			msg.process();
		}
	}

	public	void post_emsg(Document doc, String msg) {
		post_qmsg(new QMErrorMsg(doc, msg));
	}
	
	/**
	 * Safe to call from any thread because Vector methods are synchronized. The message is handled
	 * on a later idle-timer tick, within about 100 ms.
	 */
	public void post_qmsg(QMsg msg) {
		qmsg.addElement(msg);
	}

	/**
	 * Synchronized on the frame and guarded by qproc, so only one drain runs at a time. Messages
	 * are taken from the front under the queue lock, so they come out first in, first out. Each
	 * one is handed to invokeLater, so it runs after the current timer tick returns, keeping the
	 * same order. The loop ends and clears qproc as soon as the queue is empty.
	 */
	synchronized void dispatch_qmsg() {
		if (!qproc) {
			qproc = true;
			for (;;) {
				QMsg q = null;
				synchronized (qmsg) {
					if (!qmsg.isEmpty())
						q = qmsg.remove(0);
				}
				if (q == null) {
					qproc = false;
					break;
				}
				Thread t = new QueueThread(q);
				try
				{
					SwingUtilities.invokeLater(t);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	} 	

	/**
	 * Compares absolute paths ignoring case and returns the first matching open document. Untitled
	 * documents, which have no docFile, never match.
	 */
	public Document findDocument(String path)
	{
		JInternalFrame[] theFrames = desktop.getAllFrames();

		for (int i = 0; i < theFrames.length; i++)
		{
			JInternalFrame jif = theFrames[i];
			if (jif instanceof Document)
			{
				Document doc = (Document) jif;
				if (doc.docFile != null)
				{
					String myPath = doc.docFile.getAbsolutePath();
					if (path.equalsIgnoreCase(myPath))
						return doc;
				}
			}
		}

		return null;
	}

	/**
	 * Closes the IxvaNor instance and the desktop, then clears both fields. After this, methods
	 * that use desktop directly throw NullPointerException, so shutdown calls it only just before
	 * exiting.
	 */
	public void closeIt() throws Exception
	{
		if (vm != null)
			vm.closeIt();
		vm = null;

		if (desktop != null)
			desktop.closeIt();
		desktop = null;
	}

	public IxvaNor getVm()
	{
		return vm;
	}

	/**
	 * Returns the undo manager of the selected document's selected panel, but only while undo is
	 * enabled. It returns null in every other case.
	 */
	public UndoManager1 getUndoManager()
	{
		if (app.getUndoEnabled())
		{
			Document doc = getSelectedDoc();
			if (doc != null)
			{
				DocPanel dp = doc.findSelectedDocPanel();
				if (dp != null)
					return dp.undoManager;
			}
		}

		return null;
	}

	/**
	 * Returns the previous setting, so a caller can turn undo off for a while and restore it
	 * afterwards.
	 */
	public boolean setUndoEnabled(boolean en)
	{
		boolean oldEnabled = undoEnabled;
		undoEnabled = en;
		return oldEnabled;
	}

	public boolean getUndoEnabled()
	{
		return undoEnabled;
	}

	class QMErrorMsg extends QMsg {
		String msg;

		public QMErrorMsg(Document doc, String str) {
			super(doc);
			msg = str;
		}

		@Override
		public void process()
		{
			// Shows only the text after the last colon. For example, "model.mdl:12: Undefined x"
			// shows " Undefined x" with its leading space. Without a colon, lastIndexOf gives -1
			// and the whole message is shown.
			JOptionPane.showMessageDialog(app, msg.substring(msg.lastIndexOf(":")+1), "Error running model",  JOptionPane.ERROR_MESSAGE);
		}
	}

	
	class MyWindowAdapter extends WindowAdapter 
	{
		public void windowClosing(WindowEvent we) {
			try 
			{
				shutdown();
			} 
			catch (Exception ex) 
			{
				debug.report(ex);
			}
		}
	}


	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}
	
	/**
	 * Accepts the drop for the first flavour that is a Java file list and opens every listed file
	 * as a document. A drop with no file list is rejected, and so is one where an exception is
	 * thrown.
	 */
	@Override
	public void drop(DropTargetDropEvent event)
	{
		try
		{
			Transferable tr = event.getTransferable();
            
            DataFlavor[] flavors = tr.getTransferDataFlavors();
            
            for (int i = 0; i < flavors.length; i++)
            {
                DataFlavor flavor = flavors[i];
                
                if (flavor.isFlavorJavaFileListType())
                {
                    event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    List list = (List)tr.getTransferData(flavor);
                    for (int j = 0; j < list.size(); j ++)
                    	Document.openDocument(list.get(j).toString());
    
                    event.dropComplete(true);
                    return;
                }
            }
            
            event.rejectDrop();
		}
		catch (Exception e)
		{
			event.rejectDrop();
		}
		
	}

	private DropTarget dropTarget;

	/**
	 * Returns false when os.name is absent.
	 */
	public static boolean isRunningOnMac()
	{
		String os_name = System.getProperty("os.name");
		
		if (os_name != null && os_name.startsWith("Mac"))
			return true;
		else
			return false;
	}

	public static boolean isRunningOnLinux()
	{
		String os = System.getProperty("os.name").toLowerCase();

		return os.contains("linux");
	}

	public static boolean isRunningOnWindows()
	{
		String os = System.getProperty("os.name").toLowerCase();

		return os.contains("windows");
	}
		
	/**
	 * True only for macOS whose os.version begins with "10.6"; isRunningOnLeopard does the same
	 * check for the "10.5" prefix.
	 */
	public static boolean isRunningOnSnowLeopard()
	{
		String os_name = System.getProperty("os.name");
		
		if (os_name != null && os_name.startsWith("Mac"))
		{
			String os_version = System.getProperty("os.version");
			
			if (os_version != null && os_version.startsWith("10.6"))
				return true;
		}
		
		return false;
	}
		
	public static boolean isRunningOnLeopard()
	{
		String os_name = System.getProperty("os.name");
		
		if (os_name != null && os_name.startsWith("Mac"))
		{
			String os_version = System.getProperty("os.version");
			
			if (os_version != null && os_version.startsWith("10.5"))
				return true;
		}
		
		return false;
	}
		
	/**
	 * Reads the horizontal scale of the default screen's transform, for example 2.0 on a display
	 * that doubles pixels. It returns 1.0 when the lookup throws.
	 */
	public double getContentScaleFactor()
	{
		double scale = 1.0;
		
		try
		{
			scale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getDefaultTransform().getScaleX();
		} catch (Exception e)
		{
			// Ignore
		}

		return scale;
	}

}
