/*
 * Walks each user job through a Driver that starts the program as main does, answers the
 * unregistered prompt and then types keys, ex commands and menu picks. Checks read the window
 * title, the information bar, the clipboard, or the files that the editor writes under target/work
 * or the home directory. @After disposes of the window and clears what a start or an options save
 * leaves behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Menu;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/* One test for each job of ../shared/jobs.md, run through the program as
   CodeQuill.main builds it. */
public class JobsTest {

  Driver cq;

  @After
  public void close() throws Exception {
    if (cq != null)
      cq.close();
    // Clears the recorded exit and the files kept in the home directory, so nothing saved by one
    // test reaches the next start.
    Driver.exitStatus = -1;
    new File(System.getProperty("user.home"), "cqoptions.ini").delete();
    new File(System.getProperty("user.home"), "cqobject").delete();
  }

  /**
   * Matches by label and casts, so a label that belongs to a plain MenuItem fails with a
   * ClassCastException.
   */
  static CheckboxMenuItem item(Menu menu, String label) {
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i).getLabel().equals(label))
        return (CheckboxMenuItem) menu.getItem(i);
    throw new AssertionError("no item " + label);
  }

  @Test
  public void startShowsPromptThenFirstFile() throws Exception {
    File a = Driver.file("a.txt", "alpha\n");
    File b = Driver.file("b.txt", "beta\n");
    cq = new Driver(a.getPath(), b.getPath());
    assertEquals("CodeQuill - " + a.getAbsolutePath(), cq.app.getTitle());
    assertEquals("1:1", cq.position());
    cq.close();

    // Driver always answers No, so this start is done by hand in order to answer Yes and close the
    // registration dialog; the array lets the thread hand back the window.
    CodeQuill[] started = new CodeQuill[1];
    Thread start = new Thread(() -> started[0] = new CodeQuill(new String[0]));
    start.start();
    Driver.press(Driver.dialog("Unregistered CodeQuill"), "Yes");
    Driver.press(Driver.dialog("CodeQuill registration"), "OK");
    start.join(20000);
    Driver.close(started[0]);
  }

  @Test
  public void openFiles() throws Exception {
    File a = Driver.file("a.txt", "alpha\n");
    File b = Driver.file("b.txt", "beta\n");
    cq = new Driver(a.getPath());
    cq.command("e " + b.getPath());
    assertEquals("CodeQuill - " + b.getAbsolutePath(), cq.app.getTitle());
    // With two files open, F2 goes from b to a and F3 goes back to b.
    cq.key(KeyEvent.VK_F2);
    assertEquals("CodeQuill - " + a.getAbsolutePath(), cq.app.getTitle());
    cq.key(KeyEvent.VK_F3);
    assertEquals("CodeQuill - " + b.getAbsolutePath(), cq.app.getTitle());
    cq.command("edit");
    assertEquals("Edit requests a file name.", cq.message());
    cq.command("e target");
    assertEquals("Could not open, file is a directory", cq.message());
    Driver.menu(cq.app.recallMenu.getItem(1));
    assertEquals("CodeQuill - " + a.getAbsolutePath(), cq.app.getTitle());
    File c = Driver.file("c.txt", "gamma\n");
    Driver.menu(cq.app.openFileMenuItem);
    Driver.choose("Open", c);
    assertEquals("CodeQuill - " + c.getAbsolutePath(), cq.app.getTitle());
  }

  @Test
  public void newFileHasNoName() throws Exception {
    cq = new Driver();
    // The new buffer has no name, so w refuses it until a name is given; w with a name then writes
    // the file and titles the window with it.
    cq.enter("new");
    assertEquals("CodeQuill - unnamed", cq.app.getTitle());
    cq.command("w");
    assertEquals("File has no name, use w <filename>", cq.message());
    Driver.menu(cq.app.newFileMenuItem);
    cq.type("itwo\033");
    File two = Driver.file("two.txt", null);
    cq.command("w " + two.getPath());
    assertEquals("two\n", Driver.read(two));
    assertEquals("CodeQuill - " + two.getAbsolutePath(), cq.app.getTitle());
  }

  @Test
  public void commandModeEdits() throws Exception {
    File f = Driver.file("vi.txt", "one two three\nfour five\nsix\n");
    cq = new Driver(f.getPath());
    // The lone Shift press must not cancel the pending d. dW removes one, x removes t, and $ then
    // stops at column 8 of wo three.
    cq.type("d");
    cq.key(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
    cq.type("Wx$");
    assertEquals("1:8", cq.position());
    cq.type("0yyp~jJ");
    cq.key(KeyEvent.VK_UP);
    cq.type("rW\"add\"aPG\tx");
    cq.key(KeyEvent.VK_TAB, '\t', KeyEvent.SHIFT_DOWN_MASK);
    cq.command("w");
    assertEquals("3:1", cq.position());
    assertEquals("wo three\nWW three\nfourfive six\n", Driver.read(f));
    // $ is on the x of fourfive six, and 3X deletes the space, s and i before it, leaving
    // fourfivex with the cursor at 3:9.
    cq.type("$3X");
    cq.command("w");
    assertEquals("3:9", cq.position());
    assertEquals("wo three\nWW three\nfourfivex\n", Driver.read(f));
  }

  @Test
  public void inputModeTypingAndTemplate() throws Exception {
    File f = Driver.file("in.txt", "  first\n");
    cq = new Driver(f.getPath());
    cq.type("A");
    cq.key(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
    // The Shift press alone adds no character. Enter keeps the two-space indent, and the tab is
    // written as spaces.
    cq.type("Hello, World!\nnext\t1\033");
    // Enter after if expands it into if (x) with braces two columns deeper, and the x typed after
    // Enter lands inside the parentheses.
    cq.type("oif\nx\033");
    cq.command("w");
    assertEquals("  firstHello, World!\n  next  1\n  if (x)\n    {\n    }\n", Driver.read(f));
  }

  @Test
  public void search() throws Exception {
    File f = Driver.file("s.txt", "bar one\ntwo\nBar bar\naaaa\n/x\n");
    cq = new Driver(f.getPath());
    // Starting from 1:1, /bar passes the match under the cursor and the capital Bar and stops at
    // 3:5. n then wraps to 1:1, and N goes back.
    cq.type("n");
    assertEquals("Search string is not set.", cq.message());
    cq.type("/");
    cq.enter("bar");
    assertEquals("3:5", cq.position());
    cq.type("n");
    assertEquals("1:1", cq.position());
    assertEquals("Wrapped", cq.message());
    cq.type("N");
    assertEquals("3:5", cq.position());
    Driver.check(cq.app.matchCaseSearchOptionMenuItem, false);
    cq.type("?");
    cq.enter("b.r");
    assertEquals("3:1", cq.position());
    cq.type("j/");
    cq.enter("a");
    cq.type("2n");
    assertEquals("4:4", cq.position());
    cq.type("/");
    // A typed slash with no press, as AWT hands on the key that opened the line, adds nothing,
    // while a slash with its press does. So the pattern is /x, found at 5:1.
    cq.commandLineKey('/', false);
    cq.commandLineKey('/', true);
    cq.enter("x");
    assertEquals("5:1", cq.position());
  }

  @Test
  public void exCommands() throws Exception {
    File f = Driver.file("ex.txt", "foo bar foo\nline one\nf(x)\nline two\nend\n");
    cq = new Driver(f.getPath());
    cq.command("s/foo/baz/g");
    cq.command("%s/o/[&]/");
    cq.command("1,$g/line/d");
    cq.command("2s/(/[/");
    cq.command("1co $");
    cq.command("w");
    assertEquals("baz bar baz\nf[x)\nend\nbaz bar baz\n", Driver.read(f));
    cq.command("/nothing/d");
    assertEquals("Invalid range", cq.message());
  }

  @Test
  public void saveCloseAndQuit() throws Exception {
    File f = Driver.file("save.txt", "one\n");
    cq = new Driver(f.getPath());
    cq.type("x");
    Driver.menu(cq.app.saveFileMenuItem);
    assertEquals("ne\n", Driver.read(f));
    File g = Driver.file("saved-as.txt", null);
    Driver.menu(cq.app.saveAsFileMenuItem);
    Driver.choose("Save As", g);
    assertEquals("ne\n", Driver.read(g));
    assertEquals("CodeQuill - " + g.getAbsolutePath(), cq.app.getTitle());
    cq.type("x");
    // Saving over the existing f raises a warning, and No leaves f as ne. No in the close warning
    // keeps g's buffer open.
    Driver.menu(cq.app.saveAsFileMenuItem);
    Driver.choose("Save As", f);
    Driver.press(Driver.dialog("CodeQuill - Warning"), "No");
    Driver.menu(cq.app.closeFileMenuItem);
    Driver.press(Driver.dialog("CodeQuill - Warning"), "No");
    assertEquals("CodeQuill - " + g.getAbsolutePath(), cq.app.getTitle());
    // Cancel leaves exitStatus at -1. Save all writes g, and the program exits with 0, which the
    // Driver's security manager records and refuses.
    Driver.menu(cq.app.quitFileMenuItem);
    Driver.press(Driver.dialog("Exit dialog"), "Cancel");
    assertEquals(-1, Driver.exitStatus);
    Driver.menu(cq.app.quitFileMenuItem);
    Driver.press(Driver.dialog("Exit dialog"), "Save all");
    assertEquals(0, Driver.exitStatus);
    assertEquals("e\n", Driver.read(g));
    assertEquals("ne\n", Driver.read(f));
  }

  @Test
  public void clipboard() throws Exception {
    File f = Driver.file("clip.txt", "foo bar\nbaz\n");
    cq = new Driver(f.getPath());
    EditDisplay display = cq.display();
    FontMetrics metrics = display.getFontMetrics(display.getFont());
    int y = metrics.getHeight() / 2 + 2;
    Driver.later(() -> {
      display.mousePressed(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0, 0, 1, y, 1, false));
      display.mouseDragged(new MouseEvent(display, MouseEvent.MOUSE_DRAGGED, 0, 0, metrics.charWidth('o') * 7 / 2, y, 1, false));
      display.mouseReleased(new MouseEvent(display, MouseEvent.MOUSE_RELEASED, 0, 0, metrics.charWidth('o') * 7 / 2, y, 1, false));
    });
    Driver.menu(cq.app.copyEditMenuItem);
    Clipboard clipboard = cq.app.getToolkit().getSystemClipboard();
    assertEquals("foo", clipboard.getData(DataFlavor.stringFlavor).toString().trim());
    cq.type("j0");
    Driver.menu(cq.app.pasteEditMenuItem);
    cq.type("yy");
    Driver.menu(cq.app.copyBufferEditMenuItem);
    assertEquals("foobaz", clipboard.getData(DataFlavor.stringFlavor).toString().trim());
    Driver.menu(cq.app.undoEditMenuItem);
    cq.type("yy");
    Driver.menu(cq.app.copyBufferEditMenuItem);
    assertEquals("baz", clipboard.getData(DataFlavor.stringFlavor).toString().trim());
    Driver.later(() -> {
      display.mousePressed(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0, 0, 1, y, 1, false));
      display.mouseReleased(new MouseEvent(display, MouseEvent.MOUSE_RELEASED, 0, 0, metrics.charWidth('o') * 5 / 2, y + metrics.getHeight(), 1, false));
    });
    assertEquals("2:3", cq.position());
  }

  @Test
  public void optionsAreSavedAndReadAtNextStart() throws Exception {
    cq = new Driver();
    Driver.check(item(cq.app.fontNameOptionMenu, "Serif"), true);
    Driver.check(item(cq.app.fontPointOptionMenu, "18"), true);
    Driver.check(cq.app.fontBoldOptionMenuItem, false);
    Driver.check(cq.app.autoIndentOptionMenuItem, false);
    Driver.check(item(cq.app.tabColumnOptionMenu, "8"), true);
    Driver.check(cq.app.defaultTabCompressionOptionMenuItem, true);
    Driver.check(cq.app.saveSpaceExpansionOptionMenuItem, true);
    Driver.check(cq.app.stripEolSpacesOptionMenuItem, false);
    Driver.check(cq.app.matchCaseSearchOptionMenuItem, true);
    Driver.check(cq.app.eolIndependentCursorOptionMenuItem, true);
    File syntax = Driver.file("syntax", ". hi\nhello @\n.\n");
    Driver.menu(cq.app.syntaxFileOptionMenuItem);
    Driver.choose("Open syntax file", syntax);
    // The saved keys are read back in the order they were set. Match case on is stored as
    // SEARCH_CASE_INDEPENDENT false.
    Driver.menu(cq.app.saveOptionMenuItem);
    Properties saved = new Properties();
    saved.load(new FileInputStream(new File(System.getProperty("user.home"), "cqoptions.ini")));
    assertEquals("Serif 18 false false 8 true true false false false true " + syntax.getAbsolutePath(),
        String.join(" ", saved.getProperty("FONT_NAME"), saved.getProperty("FONT_POINT"),
            saved.getProperty("FONT_BOLD"), saved.getProperty("AUTO_INDENT"),
            saved.getProperty("TAB_INTERVAL"), saved.getProperty("DEFAULT_TAB_COMPRESSION"),
            saved.getProperty("FORCE_SPACE_EXPANSION"), saved.getProperty("FORCE_TAB_COMPRESSION"),
            saved.getProperty("STRIP_EOL_SPACES"), saved.getProperty("SEARCH_CASE_INDEPENDENT"),
            saved.getProperty("EOL_INDEPENDENT_CURSOR"), saved.getProperty("SYNTAX_DEFAULT")));
    cq.close();

    File f = Driver.file("opt.txt", "x\n");
    cq = new Driver(f.getPath());
    assertEquals("18", cq.app.fontPointOptionMenu.getSelectedLabel());
    // At the next start the hi syntax expands on Enter to hello with its trailing space kept,
    // because stripping stays off.
    cq.type("ohi\n\033");
    cq.command("w");
    assertEquals("x\nhello \n", Driver.read(f));
    Driver.menu(cq.app.syntaxFileOptionMenuItem);
    Driver.choose("Open syntax file", Driver.file("missing", null));
    Driver.press(Driver.dialog("Syntax file read failure"), "OK");
  }

  @Test
  public void tabsExpandOnReadAndCompressOnSave() throws Exception {
    File f = Driver.file("tabs.txt", "\tone  \nplain\n");
    cq = new Driver(f.getPath());
    // Reading expands the tab to eight spaces, so $ lands at column 13. Writing compresses the tab
    // again and strips the trailing spaces, and with compression off the spaces stay.
    cq.type("$");
    assertEquals("1:13", cq.position());
    cq.command("w");
    assertEquals("\tone\nplain\n", Driver.read(f));
    Driver.check(cq.app.compressFileMenuItem, false);
    cq.command("w");
    assertEquals("        one\nplain\n", Driver.read(f));
  }

  @Test
  public void functionKeysAndControlG() throws Exception {
    File f = Driver.file("keys.txt", "one\ntwo\n");
    cq = new Driver(f.getPath());
    // F4 and Control-G report the line count, with Modified shown only after x.
    cq.key(KeyEvent.VK_F1);
    assertEquals("F2 - Next file, F3 - Previous file, F4 - File information", cq.message());
    cq.key(KeyEvent.VK_F4);
    assertEquals("Lines: 2, Unmodified ", cq.message());
    cq.type("x");
    cq.control('g');
    assertEquals("Lines: 2, Modified ", cq.message());
  }

  @Test
  public void helpDialogs() throws Exception {
    cq = new Driver();
    Driver.menu(cq.app.helpHelpMenuItem);
    Driver.press(Driver.dialog("CodeQuill help"), "OK");
    Driver.menu(cq.app.aboutHelpMenuItem);
    Dialog about = Driver.dialog("About Code Quill");
    // The About dialog must hold a label reading version 1.0.
    assertTrue(Driver.find(about, c -> c instanceof Label && ((Label) c).getText().equals("version 1.0")) != null);
    Driver.press(about, "OK");
    Driver.menu(cq.app.registrationHelpMenuItem);
    Driver.press(Driver.dialog("CodeQuill registration"), "OK");
    assertEquals(null, Driver.showing("CodeQuill registration"));
  }

  @Test
  public void windowAndRecallListPersist() throws Exception {
    File f = Driver.file("persist.txt", "p\n");
    cq = new Driver(f.getPath());
    Driver.later(() -> cq.app.setSize(500, 300));
    // The close box is simulated by calling windowClosing on each window listener. With the file
    // unchanged the program exits with 0, and the next start restores the window size and puts
    // persist.txt first in the recall list.
    WindowEvent closeBox = new WindowEvent(cq.app, WindowEvent.WINDOW_CLOSING);
    Driver.later(() -> {
      for (WindowListener listener : cq.app.getWindowListeners())
        listener.windowClosing(closeBox);
    });
    assertEquals(0, Driver.exitStatus);
    cq.close();
    cq = new Driver();
    assertEquals(new Dimension(500, 300), cq.app.getSize());
    assertEquals(f.getAbsolutePath(), cq.app.recallMenu.getItem(0).getLabel());
  }
}
