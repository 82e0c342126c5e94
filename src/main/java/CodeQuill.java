/*
 * Runs a multi-file text editor inside one AWT frame. The constructor loads options and saved
 * window state, builds the menus and managers, opens any files named as arguments, and shows the
 * first session above an area holding a message bar and a command line. Every open EditSession
 * sits in sessionList, and the session field names the one laid out in the CENTER region, so
 * switching files means removing one component, adding another, revalidating, and refreshing the
 * title and menu states. Menu, key, window and focus events all reach this object as listener, and
 * window size, position, recall list and registration state are saved to a file in the home
 * directory on exit.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serves as the frame, as the EditSessionInt callback target for its sessions, and as listener for
 * menus, keys, windows and focus, so all user input meets here before being routed.
 */
public class CodeQuill
	extends Frame
	implements EditSessionInt, ActionListener, ItemListener, KeyListener,
	WindowListener, FocusListener {

    /**
     * Codes returned by the command manager for the words registered in setupCommands;
     * processCommandLine switches on them, and any other value reaches its default branch.
     */
    private static final char CMD_NEW = 1;
    private static final char CMD_EDIT = 2;
    private static final char CMD_VERSION = 3;

    /**
     * Order matters here: options must exist before restoreCodeQuill and initializeMenus read
     * them, restoreCodeQuill may replace windowStartSize and recallMenu before the menus are
     * built, and the message bar and managers must exist before any file argument is opened, since
     * openSession reports through informationBar and builds sessions from the managers.
     */
    public CodeQuill(String args[]) {
	// Session is still null at this point, so the title is just the base name.
	updateTitleLine();

	options = new Options();
	// Default size from options; restoreCodeQuill below replaces it when a saved size is read.
	windowStartSize = new Dimension(options.getDefaultWidth(), options
		.getDefaultHeight());
	restoreCodeQuill();

	initializeMenus();

	commandMgr = new CommandMgr();
	setupCommands();

	// Also given to the command line so its text matches the edit sessions; this font is always
	// bold, whatever the font bold option says.
	defaultFont = new Font("Monospaced", Font.BOLD, options.getFontPoint());

	informationBar = new InformationBar();

	fileDialogPath = System.getProperty("user.dir");

	// Setup syntax manager
	syntaxMgr = new SyntaxMgr();
	// The syntax file named in options is loaded into the shared manager that every new session
	// receives.
	syntaxMgr.add(options.getSyntaxFile());

	// Setup buffer manager
	bufferMgr = new BufferMgr();

	// Setup search manager
	searchMgr = new SearchMgr();
	searchMgr.setCaseIndependent(options.isSearchCaseIndependent());

	commandLine = new CommandLine();
	commandLine.setFont(defaultFont); // Match edit session

	// Group formatting line and command line
	informationArea = new InformationArea(commandLine, informationBar);

	// Open the first file if any
	for (int x = 0; x < args.length; x++)
	    openSession(args[x]);
	// Each openSession call moves the current position to its new session, so the list is rewound
	// to make the first opened file current; with no arguments get yields null and no session is
	// added.
	sessionList.first();
	session = (EditSession) sessionList.get();

	// Add first session
	if (session != null)
	    add(session, BorderLayout.CENTER);

	// Add controls
	add(informationArea, BorderLayout.SOUTH);

	// Sets File and Edit item enablement according to whether a session now exists.
	setSessionMenu();
	updateTitleLine();

	commandLine.addKeyListener(this);
	commandLine.addActionListener(this);
	addWindowListener(this);
	addFocusListener(this);

	setSize(windowStartSize);

	// System clipboard used by the copy, cut, copy buffer and paste menu actions.
	clipboard = getToolkit().getSystemClipboard();

	registered = false;
	// Shows the unregistered notice while registered is false.
	checkRegistration();
    }

    /**
     * Focus given to the frame on its first activation is forwarded once to the current session or
     * the command line; later frame focus events are ignored.
     */
    public void focusGained(FocusEvent e) {
	// Set focus once on first gain focus event
	if (firstFocus) {
	    firstFocus = false;
	    setCurrentSessionFocus();
	}
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Recall items carry a file path as their label, so picking one reopens the file or switches
     * to it; other menu items go to menuItemActionPerformed, and Enter on the command line goes to
     * commandLineActionPerformed.
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() instanceof MenuItem) {
	    // Check for recall menu item
	    if (((MenuItem) e.getSource()).getParent() == recallMenu)
		openSession(((MenuItem) e.getSource()).getLabel());
	    else
		menuItemActionPerformed(e); // Process all other menu items
	} else if (e.getSource() == commandLine)
	    commandLineActionPerformed(e);
    }

    /**
     * Routes a toggled checkbox or radio item by its parent menu or by identity; the setting is
     * stored in options and, where it affects drawing or cursor motion, pushed to every session
     * through updateSessionOptions.
     */
    public void itemStateChanged(ItemEvent e) {
	MenuComponent source = (MenuItem) e.getSource();
	if (source.getParent() == fontNameOptionMenu)
	    setFontName();
	if (source.getParent() == fontPointOptionMenu) {
	    setFontPoint();
	    return;
	}
	if (source.getParent() == tabColumnOptionMenu) {
	    setTabColumn();
	    return;
	}
	if (source.getParent() == newFileDefaultFormatOptionMenu) {
	    options.setDefaultTabCompression(defaultTabCompressionOptionMenuItem
		    .getState());
	    return;
	}
	if (source.getParent() == fileSaveFormatOptionMenu) {
	    setFileSaveFormat(source);
	    return;
	}
	if (source == compressFileMenuItem) {
	    // Applies to the current file only; setSessionMenu keeps this item disabled when no
	    // session exists or a save format is forced.
	    session.setEnableTabCompression(compressFileMenuItem.getState());
	    return;
	}
	if (source == fontBoldOptionMenuItem) {
	    options.setFontBold(fontBoldOptionMenuItem.getState());
	    updateSessionOptions();
	    return;
	}
	if (source == autoIndentOptionMenuItem) {
	    options.setAutoIndent(autoIndentOptionMenuItem.getState());
	    updateSessionOptions();
	    return;
	}
	if (source == stripEolSpacesOptionMenuItem) {
	    options.setStripEolSpaces(stripEolSpacesOptionMenuItem.getState());
	    return;
	}
	if (source == matchCaseSearchOptionMenuItem) {
	    // The menu shows Match case while the stored option means the opposite, so both the
	    // options and the live search manager receive the negated state.
	    options.setSearchCaseIndependent(!matchCaseSearchOptionMenuItem
		    .getState());
	    searchMgr.setCaseIndependent(!matchCaseSearchOptionMenuItem
		    .getState());
	    return;
	}
	if (source == eolIndependentCursorOptionMenuItem) {
	    options.setEolIndependentCursor(eolIndependentCursorOptionMenuItem
		    .getState());
	    updateSessionOptions();
	    return;
	}
    }

    /**
     * push saves the list's current position and pop restores it, so walking the whole list leaves
     * the current session selection untouched; each session also gets the current syntaxMgr, which
     * matters after setSyntaxFile replaces it.
     */
    private void updateSessionOptions() {
	sessionList.push();
	sessionList.first();
	// get returns the first entry, and getNext advances until it returns null past the end.
	for (EditSession session = (EditSession) sessionList.get(); session != null; session = (EditSession) sessionList
		.getNext()) {
	    session.updateOptions();
	    session.setSyntaxMgr(syntaxMgr);
	}
	sessionList.pop();
    }

    /**
     * The session is refocused first so the cursor is back in the text once the command or search
     * has run.
     */
    private void commandLineActionPerformed(ActionEvent e) {
	if (session != null)
	    session.requestFocus();

	// The command line remembers which mode it was opened in; NO_REQUEST and PROCESS_COMMAND both
	// treat the input as a command.
	switch (commandLine.getSearchRequest()) {
	case CommandLine.NO_REQUEST:
	case CommandLine.PROCESS_COMMAND:
	    // Command entry
	    String cmd = commandLine.getCommandString().trim();
	    informationBar.clearMessage();
	    // The session gets the first chance at the command, and only if it declines does the
	    // frame's own table of new, edit and version try it.
	    if (session != null && session.processCommandLine(cmd))
		break;
	    if (processCommandLine(cmd))
		break;
	    if (session == null)
		informationBar
			.setMessage("Invalid system command, use \"new\" \"edit\" or \"e\" to start session");
	    else
		informationBar.setMessage("Invalid command");
	    break;
	case CommandLine.SEARCH_FORWARD:
	    // Search forward
	    if (session == null) {
		informationBar.setMessage("Must have open file to search");
		break;
	    }
	    // Search text and direction are stored on the shared search manager, which the session
	    // reads when search runs.
	    searchMgr.setSearchString(commandLine.getSearchString());
	    searchMgr.setSearchForward(true);
	    session.search();
	    break;
	case CommandLine.SEARCH_BACK:
	    // Search back
	    if (session == null) {
		informationBar.setMessage("Must have open file to search");
		break;
	    }
	    searchMgr.setSearchString(commandLine.getSearchString());
	    searchMgr.setSearchForward(false);
	    session.search();
	    break;
	}
	// Cleared after every branch so the next request starts with empty input.
	commandLine.clear();
    }

    /**
     * Showing the frame also places keyboard focus, preferring the current session and falling
     * back to the command line when no file is open.
     */
    public void setVisible(boolean enable) {
	super.setVisible(enable);

	// Give focus to the current session or the command line
	if (enable)
	    if (session != null)
		session.requestFocus();
	    else
		commandLine.requestFocus();
    }

    public static void main(String args[]) {
	CodeQuill cquill = new CodeQuill(args);
	cquill.setVisible(true);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Keys from sessions and the command line both arrive here, and events already consumed are
     * skipped. Function keys are checked for every component, Escape only for the command line,
     * and session requests only for keys from anywhere else.
     */
    public void keyPressed(KeyEvent e) {
	if (e.isConsumed())
	    return;

	// Process special system keys
	if (processSystemKey(e))
	    e.consume();
	// Process command line keyboard strokes
	else if (e.getComponent() == commandLine) {
	    // Escape drops the command line input and returns focus to the session if one exists.
	    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
		informationBar.clearMessage();
		commandLine.clear();
		if (session != null)
		    session.requestFocus();
		e.consume();
	    }
	}
	// Process customized user keystrokes
	else if (processKey(e))
	    e.consume();
    }

    /**
     * Handles F1 to F4 and returns true for each of them even when only a status message is shown,
     * so the key is always consumed.
     */
    private boolean processSystemKey(KeyEvent e) {
	boolean keyProcessed = false;

	if (e.getKeyCode() == KeyEvent.VK_F1) {
	    informationBar
		    .setMessage("F2 - Next file, F3 - Previous file, F4 - File information");
	    keyProcessed = true;
	} else if (e.getKeyCode() == KeyEvent.VK_F2) {
	    // Switching is skipped while the command line holds the key, and with a single session a
	    // message is shown instead.
	    if (session == null)
		informationBar.setMessage("No current sessions");
	    else if (e.getComponent() != commandLine)
		if (sessionList.getSize() == 1)
		    informationBar.setMessage("Only one session");
		else {
		    informationBar.clearMessage();
		    // nextSession wraps from the last entry to the first.
		    nextSession();
		    setSessionMenu();
		}
	    keyProcessed = true;
	} else if (e.getKeyCode() == KeyEvent.VK_F3) {
	    if (session == null)
		informationBar.setMessage("No current sessions");
	    else if (e.getComponent() != commandLine)
		if (sessionList.getSize() == 1)
		    informationBar.setMessage("Only one session");
		else {
		    informationBar.clearMessage();
		    // previousSession wraps from the first entry to the last and refreshes the menu
		    // itself.
		    previousSession();
		}
	    keyProcessed = true;
	} else if (e.getKeyCode() == KeyEvent.VK_F4) {
	    if (session == null)
		informationBar.setMessage("No current sessions");
	    else
		informationBar.setMessage(session.getFileInformation());
	    keyProcessed = true;
	}

	return keyProcessed;
    }

    /**
     * After a session handles a key it may leave a pending request character, with the null
     * character meaning none. Each request handled here returns true so keyPressed consumes the
     * event.
     */
    private boolean processKey(KeyEvent e) {
	char request;

	// No open sessions, process complete
	if (session == null)
	    return false;

	// Check for user requests
	if ((request = session.request()) != '\0')
	    switch (request) {
	    case EditSession.REQUEST_EXIT: // Close session
		// A forced close skips the modified-file confirmation.
		closeSession(true);
		return true;
	    case EditSession.REQUEST_COMMAND_LINE: // Command line
		// Puts the command line in command mode; commandLineActionPerformed later reads that mode
		// back through getSearchRequest.
		commandLine.requestCommand();
		informationBar.setMessage("Command line");
		return true;
	    case EditSession.REQUEST_SEARCH_FORWARD: // Search forward
		commandLine.requestSearchForward();
		informationBar.setMessage("Search forward");
		return true;
	    case EditSession.REQUEST_SEARCH_BACK: // Search back
		commandLine.requestSearchBack();
		informationBar.setMessage("Search back");
		return true;
	    }

	return false;
    }

    /**
     * Shows a dialog holding the message, disposes it, then returns focus to the session or the
     * command line.
     */
    void postMessage(String str) {
	MessageDialog dlg = new MessageDialog(this, "CodeQuill message", str);

	dlg.setVisible(true);
	dlg.dispose();
	setCurrentSessionFocus();
    }

    /**
     * The failing path appears on its own line below the fixed text.
     */
    void postSyntaxReadFail(String filePath) {
	String mesg[] = { "Could not read syntax file:", filePath };

	MessageDialog dlg = new MessageDialog(this, "Syntax file read failure",
		mesg);

	dlg.setVisible(true);
	dlg.dispose();
	setCurrentSessionFocus();
    }

    void postRegistrationThankYou(String clientName) {
	String mesg[] = { "CodeQuill registration validated.",
		"Registered to: ", "Thank you for registering!" };

	// The client name is appended to the second line, after its label.
	mesg[1] = mesg[1].concat(clientName);

	MessageDialog dlg = new MessageDialog(this,
		"CodeQuill registration thank you",
		mesg);

	dlg.setVisible(true);
	dlg.dispose();
	setCurrentSessionFocus();
    }

    void postAboutMessage() {
	String mesg[] = { "CodeQuill", "version ", "Copyright (c) 1998 Acme Editors Ltd.",
		"All rights reserved." };

	// The version line is built from the version field, which saveCodeQuill also writes to the
	// state file.
	mesg[1] = mesg[1].concat(version);

	MessageDialog dlg = new MessageDialog(this, "About Code Quill", mesg);

	dlg.setVisible(true);
	dlg.dispose();
	setCurrentSessionFocus();
    }

    void postHelpMessage() {
	String mesg[] = { "F1 - Help", "F2 - Next file", "F3 - Previous file",
		"F4 - File information" };

	HelpDialog dlg = new HelpDialog(this, mesg);

	dlg.setVisible(true);
	dlg.dispose();
	setCurrentSessionFocus();
    }

    /**
     * Opens a file by path for command-line arguments, recall picks and the edit command. Null or
     * empty paths, paths that cannot be made canonical, and directories are rejected with a status
     * message. If a session already holds the same canonical path, it becomes current instead of
     * being opened twice; when options say file names are not case sensitive, C:\Src\A.java
     * matches c:\src\a.java.
     */
    private boolean openSession(String filePath) {
	if (filePath == null || filePath.length() <= 0)
	    return false;

	// Create a string buffer from path
	StringBuffer path = new StringBuffer(filePath);
	File file = new File(filePath);

	// Check file argument for a valid file path
	try {
	    // The canonical path, not the raw argument, is compared with open sessions and given to
	    // the new session, so different spellings of one file match.
	    filePath = file.getCanonicalPath();
	} catch (Exception except) {
	    informationBar.setMessage("Could not open, illegal file path");
	    return false;
	}

	if (file.isDirectory()) {
	    informationBar.setMessage("Could not open, file is a directory");
	    return false;
	}

	// Check if file is already open
	sessionList.push();
	sessionList.first();
	for (EditSession editSession = (EditSession) sessionList.get(); editSession != null; editSession = (EditSession) sessionList
		.getNext()) {
	    String sessionPath = editSession.getCanonicalPath();
	    if (sessionPath != null) {
		if ((!options.isFileCaseSensitive() && sessionPath
			.toLowerCase().compareTo(filePath.toLowerCase()) == 0)
			|| sessionPath.compareTo(filePath) == 0) {
		    // The saved position is restored before setSession, which moves the list to the match
		    // itself.
		    sessionList.pop();
		    setSession(editSession);
		    // Records the file's name in the recall menu, as every successful open does.
		    recallMenu.insert(editSession.getName(), this);
		    return true;
		}
	    }
	}
	sessionList.pop();

	// Check open file limit
	if (checkOpenFileLimit())
	    return false;

	// Create a new session
	EditSession newSession = new EditSession(this, this, filePath, syntaxMgr,
		bufferMgr, options, informationBar, searchMgr);
	// This frame is registered as key listener so processKey can see the session's requests after
	// each keystroke; nextSession then makes the new session current.
	if (newSession != null) {
	    sessionList.append(newSession);
	    newSession.addKeyListener(this);
	    nextSession();
	    setSessionMenu();
	    recallMenu.insert(session.getName(), this);
	    return true;
	}

	return false;
    }

    /**
     * Dialog-driven open: asks for a file starting in the last used directory, then applies the
     * same duplicate check, open file limit and session creation as openSession(String), except
     * that errors appear as dialogs rather than status messages.
     */
    private boolean openSession() {
	// Open dialog to get a filename for this session
	FileDialog fileDialog = new FileDialog(this, "Open", FileDialog.LOAD);
	fileDialog.setDirectory(fileDialogPath);
	fileDialog.setVisible(true);
	String file = fileDialog.getFile();
	// The directory is remembered even on cancel, so the next open or save as dialog starts where
	// this one ended.
	fileDialogPath = fileDialog.getDirectory();

	if (file == null || file.length() <= 0) {
	    setCurrentSessionFocus();
	    return false;
	}

	// Create full path
	StringBuffer filePath = new StringBuffer(fileDialogPath);
	filePath.append(file);

	// Check file argument for a valid file path
	File fPath = new File(filePath.toString());
	try {
	    file = fPath.getCanonicalPath();
	} catch (Exception except) {
	    // This should not occur since the file is obtained from a file
	    // dialog but do this anyway.
	    postMessage("Could not open, invalid file path");
	    return false;
	}

	// Check if file is already open
	sessionList.push();
	sessionList.first();
	for (EditSession editSession = (EditSession) sessionList.get(); editSession != null; editSession = (EditSession) sessionList
		.getNext()) {
	    String sessionPath = editSession.getCanonicalPath();
	    if (sessionPath != null) {
		if ((!options.isFileCaseSensitive() && sessionPath
			.toLowerCase().compareTo(file.toLowerCase()) == 0)
			|| sessionPath.compareTo(file) == 0) {
		    sessionList.pop();
		    setSession(editSession);
		    recallMenu.insert(session.getName(), this);
		    return true;
		}
	    }
	}
	sessionList.pop();

	// Check open file limit
	if (checkOpenFileLimit())
	    return false;

	// Create a new session
	EditSession newSession = new EditSession(this, this, file, syntaxMgr,
		bufferMgr, options, informationBar, searchMgr);
	if (newSession != null) {
	    sessionList.append(newSession);
	    newSession.addKeyListener(this);
	    nextSession();
	    setSessionMenu();
	    recallMenu.insert(session.getName(), this);
	    return true;
	}

	setCurrentSessionFocus();
	return false;
    }

    /**
     * Closes the current session. Unless forced, a modified file needs a yes from a confirmation
     * dialog, and a no leaves everything unchanged and returns false. The session is removed from
     * both the list and the frame; when isPrevious is false the position is also moved to the last
     * entry before the next current session is chosen.
     */
    private boolean closeSession(boolean forceClose) {
	// If no file is open, then leave
	if (session == null)
	    return false;

	// Check if text is modified
	if (session.isModified() && !forceClose) {
	    DecisionDialog dd = new DecisionDialog(this, "CodeQuill - Warning",
		    "File is modified. Close file anyway?");
	    dd.show();
	    if (!dd.getDecision()) {
		setCurrentSessionFocus();
		dd.dispose();
		return false;
	    }
	    dd.dispose();
	}

	if (sessionList.isPrevious()) {
	    remove((EditSession) sessionList.remove());
	} else {
	    remove((EditSession) sessionList.remove());
	    sessionList.last();
	}

	// currentSession installs whatever entry the list now points at; when none remain, the status
	// fields are reset and the command line takes over so new or edit can start another session.
	if (!currentSession()) {
	    setSessionMenu();
	    // -1 is given for line and column while no file is open.
	    informationBar.setLineNumber(-1);
	    informationBar.setColumn(-1);
	    informationBar.clearMessage();
	    commandLine.requestCommand();
	}

	return true;
    }

    /**
     * Called after dialogs so keyboard focus goes back to the text, or to the command line when
     * nothing is open.
     */
    private void setCurrentSessionFocus() {
	if (session == null) {
	    commandLine.requestFocus();
	    return;
	}
	session.requestFocus();
    }

    /**
     * Makes the list's current entry the displayed session and returns whether one exists; it adds
     * the component without removing any other, so callers use it after the old session has
     * already been removed.
     */
    private boolean currentSession() {
	session = (EditSession) sessionList.get();

	if (session == null) {
	    updateTitleLine();
	    return false;
	}

	add(session, BorderLayout.CENTER);
	validate();
	updateTitleLine();
	session.requestFocus();
	setSessionMenu();
	return true;
    }

    /**
     * Walks from the first entry until the list sits on newSession, so the caller must pass a
     * session that is already in the list.
     */
    private void setSession(EditSession newSession) {
	EditSession origSession = session;

	// Position the session list on the requested session
	sessionList.first();
	session = (EditSession) sessionList.get();
	while (session != newSession)
	    session = (EditSession) sessionList.getNext();

	// Components are swapped only when the session really changes; choosing the current one again
	// just refreshes the menu and focus.
	if (origSession != newSession) {
	    remove(origSession);
	    add(session, BorderLayout.CENTER);
	    validate();
	    updateTitleLine();
	}
	setSessionMenu();
	session.requestFocus();
    }

    /**
     * Advances the list, wrapping from the end to the first entry: with three sessions and the
     * third current, next fails and the first becomes current. With no current session it takes
     * the list's current entry, which is how the first appended session gets shown.
     */
    private void nextSession() {
	EditSession origSession;

	if (session == null) {
	    origSession = null;
	    session = (EditSession) sessionList.get();
	} else {
	    origSession = session;
	    if (sessionList.next())
		session = (EditSession) sessionList.get();
	    else {
		sessionList.first();
		session = (EditSession) sessionList.get();
	    }
	}
	if (session != null) {
	    if (origSession != null)
		remove(origSession);
	    // Removing the old session takes it out of the container before the new one fills CENTER,
	    // and validate lays the frame out again.
	    add(session, BorderLayout.CENTER);
	    validate();
	    updateTitleLine();
	    session.requestFocus();
	} else {
	    postMessage("session == null");
	    updateTitleLine();
	}
    }

    /**
     * Mirror of nextSession moving backwards, wrapping from the first entry to the last; unlike
     * nextSession it refreshes the menu state itself.
     */
    private void previousSession() {
	EditSession origSession;

	if (session == null) {
	    origSession = null;
	    session = (EditSession) sessionList.get();
	} else {
	    origSession = session;
	    if (sessionList.previous())
		session = (EditSession) sessionList.get();
	    else {
		sessionList.last();
		session = (EditSession) sessionList.get();
	    }
	}
	if (session != null) {
	    if (origSession != null)
		remove(origSession);
	    add(session, BorderLayout.CENTER);
	    validate();
	    updateTitleLine();
	    session.requestFocus();
	} else {
	    postMessage("session == null");
	    updateTitleLine();
	}
	setSessionMenu();
    }

    // Process menu selections
    private void menuItemActionPerformed(ActionEvent evt) {
	// The source is compared with each menu item field in turn, and most branches return once they
	// have acted.
	Object source = evt.getSource();

	// The registration dialog receives the current registered flag.
	if (source == registrationHelpMenuItem) {
	    Registration registrationDialog = new Registration(this,
		    "CodeQuill registration", registered);
	    registrationDialog.show();
	    registrationDialog.dispose();
	}

	if (source == aboutHelpMenuItem)
	    postAboutMessage();

	if (source == helpHelpMenuItem)
	    postHelpMessage();

	if (source == quitFileMenuItem) {
	    codeQuillExit(false);
	    return;
	}
	if (source == closeFileMenuItem) {
	    closeSession(false);
	    return;
	}
	if (source == openFileMenuItem) {
	    openSession();
	    return;
	}
	if (source == saveFileMenuItem) {
	    saveSession();
	    return;
	}
	if (source == saveAsFileMenuItem) {
	    saveAsSession();
	    return;
	}
	if (source == newFileMenuItem) {
	    // Check open file limit
	    if (checkOpenFileLimit())
		return;

	    // Open a new session
	    EditSession newSession = new EditSession(this, this, syntaxMgr,
		    bufferMgr, options, informationBar, searchMgr);
	    // Same steps as the new command typed on the command line: append, listen for keys, make
	    // current, refresh the menu.
	    if (newSession != null) {
		sessionList.append(newSession);
		newSession.addKeyListener(this);
		nextSession();
		setSessionMenu();
	    } else
		postMessage("Could not create a new session");
	    return;
	}
	if (source == undoEditMenuItem) {
	    // Edit actions use session directly; setSessionMenu keeps these items disabled while no
	    // session is open.
	    session.undo();
	    return;
	}
	if (source == copyEditMenuItem) {
	    // The mark area is fetched with false here and with true in the cut branch.
	    StringSelection data = new StringSelection(
		    session.getMarkArea(false));
	    // The selection is also passed in as its own clipboard owner.
	    clipboard.setContents(data, data);
	    return;
	}
	if (source == copyBufferEditMenuItem) {
	    // The copy buffer is checked with the null character as key before it is read; when it is
	    // not valid a message is shown instead.
	    if (bufferMgr.isValid('\0')) {
		StringSelection data = new StringSelection(session
			.getCopyBuffer());
		clipboard.setContents(data, data);
	    } else
		postMessage("Copy buffer is empty");
	    return;
	}
	// Writes the current options through save and shows a dialog when that fails.
	if (source == saveOptionMenuItem)
	    if (!options.save()) {
		postMessage("Could not save options");
		return;
	    }
	if (source == cutEditMenuItem) {
	    StringSelection data;
	    data = new StringSelection(session.getMarkArea(true));
	    clipboard.setContents(data, data);
	    return;
	}
	if (source == pasteEditMenuItem) {
	    paste();
	    return;
	}
	if (source == syntaxFileOptionMenuItem) {
	    setSyntaxFile();
	    return;
	}
    }

    /**
     * Loads the chosen syntax file into a fresh SyntaxMgr so a failed read leaves the current
     * manager in place; only on success is the path stored in options and the new manager handed
     * to all sessions.
     */
    private void setSyntaxFile() {
	FileDialog dlg = new FileDialog(this, "Open syntax file", FileDialog.LOAD);
	dlg.setVisible(true);
	String file = dlg.getFile();
	fileDialogPath = dlg.getDirectory();
	if (file != null && fileDialogPath != null && file.length() > 0) {
	    StringBuffer filePath = new StringBuffer(fileDialogPath);
	    filePath.append(file);
	    SyntaxMgr tmpSyntaxMgr = new SyntaxMgr();
	    if (!tmpSyntaxMgr.add(filePath.toString())) {
		postSyntaxReadFail(filePath.toString());
		return;
	    }
	    options.setSyntaxFile(filePath.toString());
	    syntaxMgr = tmpSyntaxMgr;
	    updateSessionOptions();
	    return;
	}
	// Cancelling the dialog leaves a null file name and produces this message.
	if (file == null)
	    postMessage("New syntax file was not opened");
    }

    /**
     * The clipboard contents are kept in clipboardData and handed to the session as a
     * Transferable.
     */
    private void paste() {
	clipboardData = clipboard.getContents(this);
	if (clipboardData == null) {
	    postMessage("Clipboard is empty");
	    return;
	}
	session.paste(clipboardData);
    }

    /**
     * Writes under the session's existing name; setSessionMenu disables Save for unnamed sessions,
     * so Save as handles those.
     */
    private void saveSession() {
	// Save the file
	if (session.write() != EditSession.FILE_WRITE_COMPLETE)
	    postMessage("Could not save file");
    }

    /**
     * Asks for a target name and first writes without overwriting; if the session reports the file
     * exists, the user is asked, and only a yes leads to a second write with overwrite set. The
     * title is refreshed after a successful write since the session name may change, and the menu
     * is refreshed so Save can become enabled.
     */
    private void saveAsSession() {
	char writeResult;

	// Get a filename
	FileDialog fileDialog = new FileDialog(this, "Save As",
		FileDialog.SAVE);
	fileDialog.setDirectory(fileDialogPath);
	fileDialog.setVisible(true);
	String file = fileDialog.getFile();
	fileDialogPath = fileDialog.getDirectory();

	if (file == null || file.length() <= 0)
	    return;

	StringBuffer filePath = new StringBuffer(fileDialogPath);
	filePath.append(file);

	// Save the file
	writeResult = session.write(filePath.toString(), false);
	if (writeResult == EditSession.FILE_WRITE_COMPLETE)
	    updateTitleLine();
	else if (writeResult == EditSession.FILE_WRITE_ERROR_OVERWRITE) { // File already exists
	    DecisionDialog dd = new DecisionDialog(this, "CodeQuill - Warning",
		    "File exists. Overwrite the file?");
	    dd.show();
	    if (dd.getDecision()) {
		if (session.write(filePath.toString(), true) != EditSession.FILE_WRITE_COMPLETE)
		    postMessage("Could not save file");
		else
		    updateTitleLine();
	    }
	    setCurrentSessionFocus();
	    dd.dispose();
	} else
	    postMessage("Could not save file");
	setSessionMenu();
    }

    /**
     * Recomputes enablement after any change of current session or file name. With no session,
     * file and edit actions are disabled. The tab compression checkbox is editable only when a
     * session exists and neither save format is forced; when one is forced, it shows the forced
     * choice disabled. Copy and cut start disabled until editSessionMarkAreaSetEnabled reports a
     * mark, and search stays disabled.
     */
    private void setSessionMenu() {
	boolean enabled;
	if (session == null) {
	    enabled = false;
	    if (!options.isForceTabCompression()
		    && !options.isForceSpaceExpansion()) {
		compressFileMenuItem.setState(false);
		compressFileMenuItem.setEnabled(false);
	    } else {
		compressFileMenuItem.setState(options.isForceTabCompression());
		compressFileMenuItem.setEnabled(false);
	    }
	    saveFileMenuItem.setEnabled(false);
	} else {
	    enabled = true;
	    if (session.getName() != null)
		saveFileMenuItem.setEnabled(true);
	    else
		saveFileMenuItem.setEnabled(false);
	    if (!options.isForceTabCompression()
		    && !options.isForceSpaceExpansion()) {
		compressFileMenuItem.setState(session.isTabCompression());
		compressFileMenuItem.setEnabled(true);
	    } else {
		compressFileMenuItem.setState(options.isForceTabCompression());
		compressFileMenuItem.setEnabled(false);
	    }
	}

	saveAsFileMenuItem.setEnabled(enabled);
	closeFileMenuItem.setEnabled(enabled);
	undoEditMenuItem.setEnabled(enabled);
	copyEditMenuItem.setEnabled(false);
	copyBufferEditMenuItem.setEnabled(enabled);
	cutEditMenuItem.setEnabled(false);
	pasteEditMenuItem.setEnabled(enabled);
	searchEditMenuItem.setEnabled(false);
    }

    private void updateTitleLine() {
	// Cuts back to the nine-character base title before adding the current file name, so repeated
	// calls never pile up suffixes.
	titleLine.setLength(9);
	if (session != null) {
	    titleLine.append(" - ");
	    if (session.getName() == null)
		titleLine.append("unnamed");
	    else
		titleLine.append(session.getName());
	}
	setTitle(titleLine.toString());
    }

    /**
     * Builds the menu bar and subscribes this frame to every item, with item listeners for
     * checkbox and radio items and action listeners for plain items. Starting states come from
     * options, so options must be loaded first.
     */
    private void initializeMenus() {
	MenuBar menuBar = new MenuBar();

	// File menu
	fileMenu.add(newFileMenuItem);
	fileMenu.add(openFileMenuItem);
	// restoreCodeQuill may already have built the recall menu from saved paths, so an empty one is
	// made only when it has not.
	if (recallMenu == null)
	    recallMenu = new RecallMenu("Recall");
	fileMenu.add(recallMenu);
	fileMenu.add(saveFileMenuItem);
	fileMenu.add(saveAsFileMenuItem);
	fileMenu.add(closeFileMenuItem);
	fileMenu.addSeparator();
	fileMenu.add(compressFileMenuItem);
	fileMenu.addSeparator();
	// A forced save format locks the tab compression checkbox at the forced value.
	if (options.isForceTabCompression() || options.isForceSpaceExpansion()) {
	    compressFileMenuItem.setState(options.isForceTabCompression());
	    compressFileMenuItem.setEnabled(false);
	}
	fileMenu.add(quitFileMenuItem);
	newFileMenuItem.addActionListener(this);
	openFileMenuItem.addActionListener(this);
	saveFileMenuItem.addActionListener(this);
	saveAsFileMenuItem.addActionListener(this);
	closeFileMenuItem.addActionListener(this);
	compressFileMenuItem.addItemListener(this);
	quitFileMenuItem.addActionListener(this);

	// Set menu shortcuts
	newFileMenuItem.setShortcut(newShortcut);
	openFileMenuItem.setShortcut(openShortcut);
	saveFileMenuItem.setShortcut(saveShortcut);
	saveAsFileMenuItem.setShortcut(saveAsShortcut);
	quitFileMenuItem.setShortcut(quitShortcut);
	closeFileMenuItem.setShortcut(closeShortcut);

	// Edit menu
	Menu editMenu = new Menu("Edit");
	editMenu.add(undoEditMenuItem);
	editMenu.add(copyEditMenuItem);
	editMenu.add(copyBufferEditMenuItem);
	editMenu.add(cutEditMenuItem);
	editMenu.add(pasteEditMenuItem);

	undoEditMenuItem.addActionListener(this);
	copyEditMenuItem.addActionListener(this);
	copyBufferEditMenuItem.addActionListener(this);
	cutEditMenuItem.addActionListener(this);
	pasteEditMenuItem.addActionListener(this);

	copyEditMenuItem.setShortcut(copyShortcut);
	cutEditMenuItem.setShortcut(cutShortcut);
	pasteEditMenuItem.setShortcut(pasteShortcut);

	// Options menu
	Menu optionsMenu = new Menu("Options");

	// Font name
	optionsMenu.add(fontNameOptionMenu);
	// Each installed font name becomes a radio item, and the stored name is then selected.
	String fontList[] = getToolkit().getFontList();
	for (int x = 0; x < fontList.length; x++)
	    fontNameOptionMenu.add(fontList[x], false).addItemListener(this);
	fontNameOptionMenu.selectItem(options.getFontName());

	// Font point
	optionsMenu.add(fontPointOptionMenu);
	// Sizes offered run from 8 to 18 in steps of one, then 20 and 24; the stored size is selected
	// afterwards.
	fontPointOptionMenu.add(8).addItemListener(this);
	fontPointOptionMenu.add(9).addItemListener(this);
	fontPointOptionMenu.add(10).addItemListener(this);
	fontPointOptionMenu.add(11).addItemListener(this);
	fontPointOptionMenu.add(12).addItemListener(this);
	fontPointOptionMenu.add(13).addItemListener(this);
	fontPointOptionMenu.add(14).addItemListener(this);
	fontPointOptionMenu.add(15).addItemListener(this);
	fontPointOptionMenu.add(16).addItemListener(this);
	fontPointOptionMenu.add(17).addItemListener(this);
	fontPointOptionMenu.add(18).addItemListener(this);
	fontPointOptionMenu.add(20).addItemListener(this);
	fontPointOptionMenu.add(24).addItemListener(this);
	fontPointOptionMenu.selectItem(options.getFontPoint());
	fontPointOptionMenu.addActionListener(this);

	optionsMenu.add(fontBoldOptionMenuItem);
	fontBoldOptionMenuItem.setState(options.isFontBold());
	fontBoldOptionMenuItem.addItemListener(this);
	optionsMenu.add(autoIndentOptionMenuItem);
	autoIndentOptionMenuItem.setState(options.isAutoIndent());
	autoIndentOptionMenuItem.addItemListener(this);

	// Tab stops
	optionsMenu.add(tabColumnOptionMenu);
	// Tab intervals offered run from 2 to 8 columns.
	tabColumnOptionMenu.add(2).addItemListener(this);
	tabColumnOptionMenu.add(3).addItemListener(this);
	tabColumnOptionMenu.add(4).addItemListener(this);
	tabColumnOptionMenu.add(5).addItemListener(this);
	tabColumnOptionMenu.add(6).addItemListener(this);
	tabColumnOptionMenu.add(7).addItemListener(this);
	tabColumnOptionMenu.add(8).addItemListener(this);
	tabColumnOptionMenu.selectItem(options.getTabInterval());

	// Default space compression
	optionsMenu.add(newFileDefaultFormatOptionMenu);
	newFileDefaultFormatOptionMenu.add(defaultSpaceExpansionOptionMenuItem);
	defaultSpaceExpansionOptionMenuItem.addItemListener(this);
	// The two new-file format items show complementary states, spaces being the opposite of the
	// tab compression default.
	defaultSpaceExpansionOptionMenuItem.setState(!options
		.isDefaultTabCompression());
	newFileDefaultFormatOptionMenu.add(defaultTabCompressionOptionMenuItem);
	defaultTabCompressionOptionMenuItem.setState(options
		.isDefaultTabCompression());
	defaultTabCompressionOptionMenuItem.addItemListener(this);

	optionsMenu.add(fileSaveFormatOptionMenu);
	fileSaveFormatOptionMenu.add(saveDefaultCompressionOptionMenuItem);
	fileSaveFormatOptionMenu.add(saveSpaceExpansionOptionMenuItem);
	fileSaveFormatOptionMenu.add(saveTabCompressionOptionMenuItem);
	saveDefaultCompressionOptionMenuItem.addItemListener(this);
	saveTabCompressionOptionMenuItem.addItemListener(this);
	saveSpaceExpansionOptionMenuItem.addItemListener(this);
	// The starting save format follows options, with forced tab compression checked before forced
	// space expansion.
	if (options.isForceTabCompression())
	    setFileSaveFormat(saveTabCompressionOptionMenuItem);
	else if (options.isForceSpaceExpansion())
	    setFileSaveFormat(saveSpaceExpansionOptionMenuItem);
	else
	    setFileSaveFormat(saveDefaultCompressionOptionMenuItem);

	optionsMenu.add(stripEolSpacesOptionMenuItem);
	stripEolSpacesOptionMenuItem.addItemListener(this);
	stripEolSpacesOptionMenuItem.setState(options.isStripEolSpaces());

	// Search
	optionsMenu.add(searchOptionMenu);
	searchOptionMenu.add(matchCaseSearchOptionMenuItem);
	matchCaseSearchOptionMenuItem.addItemListener(this);
	matchCaseSearchOptionMenuItem.setState(!options
		.isSearchCaseIndependent());

	// Cursor
	optionsMenu.add(cursorOptionMenu);
	cursorOptionMenu.add(eolIndependentCursorOptionMenuItem);
	eolIndependentCursorOptionMenuItem.addItemListener(this);
	eolIndependentCursorOptionMenuItem.setState(options
		.isEolIndependentCursor());

	// Syntax file
	optionsMenu.add(syntaxFileOptionMenuItem);
	syntaxFileOptionMenuItem.addActionListener(this);

	optionsMenu.addSeparator();
	optionsMenu.add(saveOptionMenuItem);
	saveOptionMenuItem.addActionListener(this);

	Menu helpMenu = new Menu("Help");
	helpMenu.add(helpHelpMenuItem);
	helpMenu.add(aboutHelpMenuItem);
	helpMenu.add(registrationHelpMenuItem);
	helpHelpMenuItem.addActionListener(this);
	aboutHelpMenuItem.addActionListener(this);
	registrationHelpMenuItem.addActionListener(this);

	menuBar.add(fileMenu);
	menuBar.add(editMenu);
	menuBar.add(optionsMenu);
	menuBar.add(helpMenu);
	setMenuBar(menuBar);
    }

    /**
     * Selects one save format item and aligns the per-file tab compression checkbox. With the
     * existing-format item and an open session, it is enabled and shows the session's setting;
     * with tabs forced, it is checked and disabled; with spaces forced or no session, it is
     * unchecked and disabled. The options' two force flags are then copied from the two forcing
     * items' states.
     */
    private void setFileSaveFormat(Object source) {
	boolean tabCompression, tabCompressionState;

	tabCompression = tabCompressionState = false;
	fileSaveFormatOptionMenu.selectItem((MenuItem) source);

	if (source == saveDefaultCompressionOptionMenuItem) {
	    saveDefaultCompressionOptionMenuItem.setState(true);
	    compressFileMenuItem.setEnabled(true);
	    if (session != null) {
		tabCompression = session.isTabCompression();
		tabCompressionState = true;
	    }
	} else if (source == saveTabCompressionOptionMenuItem)
	    tabCompression = true;

	compressFileMenuItem.setEnabled(tabCompressionState);
	compressFileMenuItem.setState(tabCompression);

	options.setForceSpaceExpansion(saveSpaceExpansionOptionMenuItem
		.getState());
	options.setForceTabCompression(saveTabCompressionOptionMenuItem
		.getState());
    }

    /**
     * Stores the chosen size and reapplies options to every session so all open files use the new
     * font.
     */
    private void setFontPoint() {
	options.setFontPoint(fontPointOptionMenu.getValue());
	updateSessionOptions();
    }

    private void setFontName() {
	options.setFontName(fontNameOptionMenu.getSelectedLabel());
	updateSessionOptions();
    }

    private void setTabColumn() {
	options.setTabInterval(tabColumnOptionMenu.getValue());
	updateSessionOptions();
    }

    /**
     * Callbacks sessions make through EditSessionInt; the form without an argument closes without
     * asking about changes.
     */
    public void editSessionQuit() {
	closeSession(true);
    }

    public void editSessionQuit(boolean forceClose) {
	closeSession(forceClose);
    }

    /**
     * Sessions report whether a marked area exists, which turns the Copy and Cut items on or off.
     */
    public void editSessionMarkAreaSetEnabled(boolean markAreaIsValid) {
	copyEditMenuItem.setEnabled(markAreaIsValid);
	cutEditMenuItem.setEnabled(markAreaIsValid);
    }

    /**
     * Exit path for Quit, window closing and sessions. Unless forced, the first modified session
     * found hands control to an ExitClient over the whole session list and exit stops there; a
     * session it returns becomes current, otherwise focus is restored. With no modified files, or
     * when forced, state is saved, the window hidden and the JVM ended.
     */
    public void codeQuillExit(boolean forceExit) {
	if (!forceExit) {
	    // Check if session text is modified
	    sessionList.push();
	    sessionList.first();
	    for (EditSession ses = (EditSession) sessionList.get(); ses != null; ses = (EditSession) sessionList
		    .getNext()) {
		if (ses.isModified()) {
		    // The list position is restored before ExitClient is given the list.
		    sessionList.pop();
		    EditSession tmpSession = (new ExitClient(this, this, sessionList))
			    .getEditSession();
		    if (tmpSession != null)
			// User wants a change to a session
			setSession(tmpSession);
		    else
			setCurrentSessionFocus();
		    return;
		}
	    }
	    sessionList.pop();
	}

	if (session != null)
	    session.disableCursor();
	// Runs while the frame is still showing, since saveCodeQuill reads getLocationOnScreen, which
	// needs a visible component.
	saveCodeQuill();
	setVisible(false);
	System.exit(0);
    }

    // Open a new session.
    public void editSessionEdit(String fileName) {
	openSession(fileName);
    }

    /**
     * The session's file name changed, so the title and the Save item are refreshed.
     */
    public void editSessionSetFileName(String fileName) {
	updateTitleLine();
	setSessionMenu();
    }

    /**
     * Called by a session when an existing file may be replaced; writes the current session with
     * overwrite set and returns whether that succeeded.
     */
    public boolean overwriteFile(String fileName) {
	if (session.write(fileName, true) != EditSession.FILE_WRITE_COMPLETE) {
	    postMessage("Could not write to file");
	    return false;
	}
	return true;
    }

    public void editSessionInformationMessage(String message) {
	postMessage(message);
    }

    /**
     * Splits at the first space, looking up the word before it in commandMgr and taking everything
     * after it as the argument. For example "edit src/A.java" gives command "edit" and argument
     * "src/A.java", while a bare "edit" sets argumentState to 0 and shows the file name message.
     * Unknown words land in the default branch with a status message.
     */
    private boolean processCommandLine(String cmd) {
	boolean processed = true;
	int spacePos = cmd.indexOf(" ");
	String command;
	int argumentState;

	// Split the command word from its argument
	if (spacePos != -1) {
	    command = cmd.substring(0, spacePos);
	    argumentState = 1;
	} else {
	    command = cmd;
	    argumentState = 0;
	}

	switch (commandMgr.getCommand(command)) {
	case CMD_NEW:
	    if (checkOpenFileLimit())
		break;
	    EditSession newSession = new EditSession(this, this, syntaxMgr,
		    bufferMgr, options, informationBar, searchMgr);
	    if (newSession != null) {
		sessionList.append(newSession);
		newSession.addKeyListener(this);
		nextSession();
		setSessionMenu();
	    } else
		informationBar.setMessage("Could not create a new session");
	    break;
	case CMD_EDIT:
	    if (argumentState == 1) // Check for an argument
		openSession(cmd.substring(spacePos + 1));
	    else
		informationBar.setMessage("Edit requests a file name.");
	    break;
	case CMD_VERSION:
	    informationBar.setMessage("Version not implemented");
	    break;
	default:
	    informationBar.setMessage("Command not supported");
	}
	return processed;
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
	System.exit(0);
    }

    public void windowClosing(WindowEvent e) {
	codeQuillExit(false);
    }

    private void setupCommands() {
	commandMgr.addCommand("new", CMD_NEW);
	commandMgr.addCommand("edit", CMD_EDIT);
	commandMgr.addCommand("version", CMD_VERSION);
    }

    // Check open file limit
    private boolean checkOpenFileLimit() {
	// Six sessions is the ceiling; at that size a dialog appears and callers drop their open or
	// new request because this returns true.
	if (sessionList.getSize() >= 6) {
	    String mesg[] = { "CodeQuill is limited to six open files" };

	    MessageDialog cqLimitDialog = new MessageDialog(this,
		    "CodeQuill Open File Limit", mesg);
	    cqLimitDialog.setVisible(true);
	    cqLimitDialog.dispose();
	    setCurrentSessionFocus();
	    return true;
	}
	return false;
    }

    /**
     * Reads the state file from the home directory in the exact order saveCodeQuill writes it:
     * format id, version, registered flag, license number, window size, location and recall list.
     * Any failure, including a missing file on first run, is swallowed and leaves defaults in
     * place, while values read before the failure are kept.
     */
    private void restoreCodeQuill() {
	String cqStoredVersion;
	Dimension cqWindowSize = null;
	Point cqWindowLocation = null;
	String recallMenu[] = null;
	StringBuffer cquillObjectFilePath = new StringBuffer();

	// Get path from system properties
	// Add path & file separator to cquill object for object
	cquillObjectFilePath.append(System.getProperty("user.home"));
	cquillObjectFilePath.append(System.getProperty("file.separator"));
	cquillObjectFilePath.append("cqobject");

	// Attempt to read in previous CodeQuill object file
	try {
	    FileInputStream objectRestoreFis = new FileInputStream(
		    cquillObjectFilePath.toString());
	    ObjectInputStream objectRestoreOis = new ObjectInputStream(
		    objectRestoreFis);

	    // Read object data from cquill object file
	    cqObjectFormatId = (Integer) objectRestoreOis.readObject();
	    cqStoredVersion = (String) objectRestoreOis.readObject();
	    registered = (Boolean) objectRestoreOis.readObject();
	    licenseNumber = (String) objectRestoreOis.readObject();
	    cqWindowSize = (Dimension) objectRestoreOis.readObject();
	    cqWindowLocation = (Point) objectRestoreOis.readObject();
	    recallMenu = (String[]) objectRestoreOis.readObject();
	    objectRestoreOis.close();

	} catch (Exception e) {

	}

	// Find out where to correctly put the application
	Dimension screenSize = getToolkit().getScreenSize();

	// A saved size larger than the screen is shrunk to fit: a 1600 by 1200 window on a 1280 by
	// 1024 screen starts at 1280 by 1024.
	if (cqWindowSize != null) {
	    if (screenSize != null) {
		if (cqWindowSize.width > screenSize.width)
		    cqWindowSize.width = screenSize.width;
		if (cqWindowSize.height > screenSize.height)
		    cqWindowSize.height = screenSize.height;
	    }
	    windowStartSize = cqWindowSize;
	}

	// The location is pulled back so the window's far edges stay on screen, then held at zero or
	// more; on a 1280 wide screen, an 800 wide window saved at x = 700 moves to x = 480.
	if (cqWindowLocation != null) {
	    if (screenSize != null) {
		if (cqWindowLocation.x + cqWindowSize.width > screenSize.width)
		    cqWindowLocation.x = screenSize.width - cqWindowSize.width;
		if (cqWindowLocation.y + cqWindowSize.height > screenSize.height)
		    cqWindowLocation.y = screenSize.height
			    - cqWindowSize.height;
		if (cqWindowLocation.x < 0)
		    cqWindowLocation.x = 0;
		if (cqWindowLocation.y < 0)
		    cqWindowLocation.y = 0;
	    }
	    setLocation(cqWindowLocation);
	}

	// The local array hides the field, hence this.recallMenu; the saved paths seed the menu that
	// initializeMenus later attaches.
	if (recallMenu != null)
	    this.recallMenu = new RecallMenu("Recall", recallMenu, this);

    }

    /**
     * Writes the same seven objects restoreCodeQuill reads, in the same order, with the format id
     * written back as read. I/O failures are dropped without any message.
     */
    private void saveCodeQuill() {
	StringBuffer cquillObjectFilePath = new StringBuffer();

	// Get path from system properties
	// Add path & file separator to cquill object for object
	cquillObjectFilePath.append(System.getProperty("user.home"));
	cquillObjectFilePath.append(System.getProperty("file.separator"));
	cquillObjectFilePath.append("cqobject");

	// Attempt to save objects to cquill object file
	try {
	    FileOutputStream objectSaveFos = new FileOutputStream(
		    cquillObjectFilePath.toString());
	    ObjectOutputStream objectSaveOos = new ObjectOutputStream(
		    objectSaveFos);

	    // Write objects
	    objectSaveOos.writeObject(cqObjectFormatId);
	    objectSaveOos.writeObject(version);
	    objectSaveOos.writeObject(new Boolean(registered));
	    objectSaveOos.writeObject(licenseNumber);
	    objectSaveOos.writeObject(getSize());
	    objectSaveOos.writeObject(getLocationOnScreen());
	    objectSaveOos.writeObject(recallMenu.getList());

	    objectSaveOos.flush();
	    objectSaveOos.close();
	} catch (IOException e) {

	}
    }

    /**
     * While unregistered, asks at start-up whether to view registration information and opens the
     * registration dialog on a yes.
     */
    private void checkRegistration() {
	if (!registered) {
	    String mesg[] = { "CodeQuill", "Unregistered version 1.0",
		    "Copyright (c) 1998 Acme Editors Ltd.",
		    "All rights reserved.", "View registration information?" };
	    DecisionDialog cqCheckDialog = new DecisionDialog(this,
		    "Unregistered CodeQuill", mesg, true);
	    cqCheckDialog.show();
	    if (cqCheckDialog.getDecision()) {
		// Post the registration dialog box
		cqCheckDialog.dispose();
		Registration registrationDialog = new Registration(this,
			"CodeQuill registration", registered);
		registrationDialog.show();
		registrationDialog.dispose();
	    } else
		cqCheckDialog.dispose();
	}
    }

    /**
     * Displayed session, or null while none is open; sessionList's current position is kept
     * pointing at it.
     */
    private EditSession session;
    private SearchMgr searchMgr;
    private SyntaxMgr syntaxMgr;
    private BufferMgr bufferMgr;
    private CommandLine commandLine;
    /**
     * Holds every open session; its current position and push and pop saved positions drive next,
     * previous, close and duplicate checks.
     */
    private LinkedList sessionList = new LinkedList();
    private Options options;
    /**
     * Base title whose length of nine is what updateTitleLine truncates back to.
     */
    private StringBuffer titleLine = new StringBuffer("CodeQuill");
    private Font defaultFont;
    private InformationBar informationBar;
    private InformationArea informationArea;
    /**
     * Last directory used by the open, save as and syntax file dialogs.
     */
    private String fileDialogPath;
    private CommandMgr commandMgr;
    /**
     * Cleared by the first focusGained so focus is forwarded only once.
     */
    private boolean firstFocus = true;
    private Clipboard clipboard;
    private Transferable clipboardData;
    private boolean markAreaValid = false;
    /**
     * Package visible; built from the saved list by restoreCodeQuill and written back by
     * saveCodeQuill.
     */
    RecallMenu recallMenu;

    Menu fileMenu = new Menu("File");
    MenuItem newFileMenuItem = new MenuItem("New");
    MenuItem openFileMenuItem = new MenuItem("Open...");
    MenuItem saveFileMenuItem = new MenuItem("Save");
    MenuItem saveAsFileMenuItem = new MenuItem("Save as...");
    MenuItem closeFileMenuItem = new MenuItem("Close");
    CheckboxMenuItem compressFileMenuItem = new CheckboxMenuItem(
	    "Tab compression");
    MenuItem quitFileMenuItem = new MenuItem("Quit");

    MenuItem undoEditMenuItem = new MenuItem("Undo");
    MenuItem copyEditMenuItem = new MenuItem("Copy");
    MenuItem copyBufferEditMenuItem = new MenuItem("Copy buffer");
    MenuItem cutEditMenuItem = new MenuItem("Cut");
    MenuItem pasteEditMenuItem = new MenuItem("Paste");
    MenuItem searchEditMenuItem = new MenuItem("Search...");

    RadioMenu fontNameOptionMenu = new RadioMenu("Font name");
    RadioMenu fontPointOptionMenu = new RadioMenu("Font point size");
    CheckboxMenuItem fontBoldOptionMenuItem = new CheckboxMenuItem("Font bold");
    CheckboxMenuItem autoIndentOptionMenuItem = new CheckboxMenuItem(
	    "Auto indent");
    RadioMenu tabColumnOptionMenu = new RadioMenu("Tab column");
    RadioMenu newFileDefaultFormatOptionMenu = new RadioMenu("New file format");
    CheckboxMenuItem defaultTabCompressionOptionMenuItem = new CheckboxMenuItem(
	    "Save with tabs");
    CheckboxMenuItem defaultSpaceExpansionOptionMenuItem = new CheckboxMenuItem(
	    "Save with spaces");
    RadioMenu fileSaveFormatOptionMenu = new RadioMenu("File save format");
    CheckboxMenuItem saveDefaultCompressionOptionMenuItem = new CheckboxMenuItem(
	    "Use existing format");
    CheckboxMenuItem saveTabCompressionOptionMenuItem = new CheckboxMenuItem(
	    "Save with tabs");
    CheckboxMenuItem saveSpaceExpansionOptionMenuItem = new CheckboxMenuItem(
	    "Save with spaces");
    CheckboxMenuItem stripEolSpacesOptionMenuItem = new CheckboxMenuItem(
	    "Strip EOL spaces");
    Menu searchOptionMenu = new Menu("Search");
    CheckboxMenuItem matchCaseSearchOptionMenuItem = new CheckboxMenuItem(
	    "Match case");
    Menu cursorOptionMenu = new Menu("Cursor");
    CheckboxMenuItem eolIndependentCursorOptionMenuItem = new CheckboxMenuItem(
	    "EOL independent");
    MenuItem syntaxFileOptionMenuItem = new MenuItem("Syntax file...");
    MenuItem saveOptionMenuItem = new MenuItem("Save options");

    MenuItem helpHelpMenuItem = new MenuItem("Help...");
    MenuItem aboutHelpMenuItem = new MenuItem("About...");
    MenuItem registrationHelpMenuItem = new MenuItem("Registration...");

    /**
     * Edit shortcuts use Insert and Delete, where the second argument true asks for Shift; File
     * shortcuts pair letters with Shift.
     */
    MenuShortcut copyShortcut = new MenuShortcut(KeyEvent.VK_INSERT);
    MenuShortcut pasteShortcut = new MenuShortcut(KeyEvent.VK_INSERT, true);
    MenuShortcut cutShortcut = new MenuShortcut(KeyEvent.VK_DELETE, true);
    MenuShortcut newShortcut = new MenuShortcut(KeyEvent.VK_N, true);
    MenuShortcut openShortcut = new MenuShortcut(KeyEvent.VK_O, true);
    MenuShortcut saveShortcut = new MenuShortcut(KeyEvent.VK_S, true);
    MenuShortcut saveAsShortcut = new MenuShortcut(KeyEvent.VK_A, true);
    MenuShortcut closeShortcut = new MenuShortcut(KeyEvent.VK_C, true);
    MenuShortcut quitShortcut = new MenuShortcut(KeyEvent.VK_Q, true);

    // Registration and cquill object information
    String version = new String("1.0");
    String licenseNumber = new String();
    String registrationKey = new String();
    /**
     * Replaced by the stored value when the state file reads, and written back unchanged on save.
     */
    Integer cqObjectFormatId = new Integer(0);
    Dimension windowStartSize;
    /**
     * Passed to the registration dialog and persisted by saveCodeQuill.
     */
    boolean registered;

}
