/*
 * Runs the editor's edge rules through a Driver started on rules.txt under target/work, mostly by
 * typing ex commands and then checking either the information bar message or the text that :w
 * writes. Each test opens its own Driver through open, and the @After method disposes of it.
 * Because saved writes before it reads, a check on saved also shows that the buffer was written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/* The rules, branches and error paths that the jobs rest on, run through the program. */
public class EditRulesTest {

  /**
   * Stays null when a test never starts the program, as syntaxFileFormat does, which is why close
   * checks it.
   */
  Driver cq;

  @After
  public void close() throws Exception {
    if (cq != null)
      cq.close();
  }

  Driver open(String text) throws Exception {
    cq = new Driver(Driver.file("rules.txt", text).getPath());
    return cq;
  }

  String saved() throws Exception {
    cq.command("w");
    return Driver.read(new File("target/work/rules.txt"));
  }

  @Test
  public void substituteOnceGlobalAndRepeated() throws Exception {
    open("foo foo\nbar\nfoo foo\nfoo a/b\n");
    cq.command("s/foo/[&]/");
    cq.type("jj&");
    cq.command("4s/o/0/g");
    cq.command("s/^/# /");
    cq.command("s/$/;/");
    // The Java string is s/a\/b/c/, and the escaped slash stays in the pattern instead of ending
    // it, so a/b becomes c.
    cq.command("s/a\\/b/c/");
    assertEquals("[foo] foo\nbar\n[foo] foo\n# f00 c;\n", saved());
  }

  @Test
  public void substituteAndGlobalErrors() throws Exception {
    open("foo\n");
    cq.command("s foo");
    assertEquals("Pattern not valid", cq.message());
    cq.command("s/o/0/x");
    assertEquals("Substitute pattern not valid", cq.message());
    cq.command("g x");
    assertEquals("Pattern not valid", cq.message());
    cq.command("g/foo/g");
    assertEquals("Global cannot be a recursive command", cq.message());
    cq.command("g/foo/s");
    assertEquals("Command not supported with global", cq.message());
    // A set that is never closed leaves the file text unchanged.
    cq.command("s/[o/0/");
    assertEquals("foo\n", saved());
  }

  @Test
  public void rangesAndTargets() throws Exception {
    open("one\ntwo\nthree\nfour\n");
    cq.command("9d");
    assertEquals("Address is greater than size of file", cq.message());
    cq.command("3,1d");
    assertEquals("Start of range is after end of range", cq.message());
    cq.command("1,'");
    assertEquals("Invalid range", cq.message());
    cq.command("'zd");
    assertEquals("Invalid range", cq.message());
    cq.command("1co x");
    assertEquals("Target line must be specified", cq.message());
    cq.command("1co 1,2");
    assertEquals("Target cannot be a range", cq.message());
    cq.command("1m 9");
    assertEquals("Target line is invalid", cq.message());
    cq.command("2ma a");
    cq.command("'a,.+1d");
    cq.command("?one?,$-1y");
    assertEquals("Yanked 2 lines.", cq.message());
    assertEquals("one\nthree\nfour\n", saved());
  }

  @Test
  public void quitAndReadCommands() throws Exception {
    open("one\n");
    cq.command("r target/work/none.txt");
    assertEquals("Could not read file", cq.message());
    cq.command("r target");
    assertEquals("Could not read file", cq.message());
    cq.command("r target/work/rules.txt");
    cq.command("q");
    assertEquals("File has been modified, use q! or wq to exit.", cq.message());
    cq.command("wq");
    assertEquals("CodeQuill", cq.app.getTitle());
    assertEquals("one\none\n", Driver.read(new File("target/work/rules.txt")));
    // After wq closes the file, e is entered without typing a colon first.
    cq.enter("e target/work/rules.txt");
    cq.type("x");
    cq.command("q!");
    assertEquals("CodeQuill", cq.app.getTitle());
    assertEquals("one\none\n", Driver.read(new File("target/work/rules.txt")));

    cq.enter("e target/work/rules.txt");
    cq.command("2r " + Driver.file("read.txt", "two\n").getPath());
    assertEquals("one\none\ntwo\n", saved());
    cq.command("1s/o/0/");
    quitRefusedThenWrite();
    cq.type("j&");
    quitRefusedThenWrite();
    cq.command("1co 3");
    quitRefusedThenWrite();
    cq.command("1m 2");
    quitRefusedThenWrite();
    cq.command("1,2>");
    quitRefusedThenWrite();
    cq.type("x");
    cq.command("1w " + Driver.file("part.txt", null).getPath());
    cq.command("q");
    assertEquals("File has been modified, use q! or wq to exit.", cq.message());
  }

  /* :q refuses a file changed since it was written; then it is written. */
  void quitRefusedThenWrite() throws Exception {
    cq.command("q");
    assertEquals("File has been modified, use q! or wq to exit.", cq.message());
    cq.command("w");
  }

  @Test
  public void undoAndUndoLine() throws Exception {
    open("abc\ndef\n");
    cq.type("u");
    assertEquals("There is nothing to undo.", cq.message());
    cq.type("xxu");
    assertEquals("bc\ndef\n", saved());
    cq.type("jxxU");
    assertEquals("bc\ndef\n", saved());
    cq.type("ddu");
    assertEquals("bc\ndef\n", saved());
  }

  @Test
  public void tabCompressionAndStripping() throws Exception {
    open("a\n");
    Driver.check(cq.app.compressFileMenuItem, true);
    // Eight leading spaces, and the seven after x, each reach a stop eight columns on and become a
    // tab; the trailing spaces are stripped.
    cq.type("ddi        x       y  \033");
    assertEquals("\tx\ty\n", saved());
    Driver.check(cq.app.stripEolSpacesOptionMenuItem, false);
    Driver.check(cq.app.saveSpaceExpansionOptionMenuItem, true);
    // With stripping off and space expansion forced, the line keeps its spaces and its three
    // trailing spaces. Forcing tab compression as well brings the tabs back.
    cq.type("A \033");
    assertEquals("        x       y   \n", saved());
    Driver.check(cq.app.saveTabCompressionOptionMenuItem, true);
    assertEquals("\tx\ty   \n", saved());
  }

  @Test
  public void syntaxFileFormat() throws Exception {
    SyntaxMgr syntax = new SyntaxMgr();
    // A dot line with a name opens an entry and a lone dot ends it. The tab expands to eight
    // spaces, and the bare @ is dropped, its place, 10, becoming the column. \@ stays as a literal
    // @.
    assertTrue(syntax.add(Driver.file("syntax.txt", ". one\n\tx @y\\@\n.\n. two extra\n2\n.\n").getPath()));
    Syntax one = syntax.get("one");
    assertEquals("        x y@", ((Line) one.getSyntax().data).getText());
    assertEquals(10, one.getColumn());
    assertEquals("2", ((Line) syntax.get("two").getSyntax().data).getText());
    assertEquals(null, syntax.get("three"));
    // The third file has no line end after its last dot and is still read; there the escaped @ is
    // text and the bare one after x gives column 2.
    assertFalse(new SyntaxMgr().add(Driver.file("noname.txt", ".\nx\n.\n").getPath()));
    SyntaxMgr unended = new SyntaxMgr();
    assertTrue(unended.add(Driver.file("unended.txt", ". three\n\\@x@\n.").getPath()));
    assertEquals(2, unended.get("three").getColumn());
    assertFalse(new SyntaxMgr().add("target/work/none.txt"));
  }

  @Test
  public void sixOpenFilesAtMost() throws Exception {
    cq = new Driver();
    // Six new buffers fill the limit, so opening a seventh file is refused with a dialog. Once q!
    // has closed one buffer, the same open succeeds.
    for (int i = 0; i < 6; i++)
      cq.enter("new");
    cq.enter("e " + Driver.file("seventh.txt", "7\n").getPath());
    Driver.press(Driver.dialog("CodeQuill Open File Limit"), "OK");
    assertEquals("CodeQuill - unnamed", cq.app.getTitle());
    cq.command("q!");
    cq.enter("e target/work/seventh.txt");
    assertTrue(cq.app.getTitle().endsWith("seventh.txt"));
  }
}
