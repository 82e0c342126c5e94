import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;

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
  }

  @Test
  public void startShowsPromptThenFirstFile() throws Exception {
    File a = Driver.file("a.txt", "alpha\n");
    File b = Driver.file("b.txt", "beta\n");
    cq = new Driver(a.getPath(), b.getPath());
    assertEquals("CodeQuill - " + a.getAbsolutePath(), cq.app.getTitle());
    assertEquals("1:1", cq.position());
    cq.close();

    Thread start = new Thread(() -> new CodeQuill(new String[0]).dispose());
    start.start();
    Driver.press(Driver.dialog("Unregistered CodeQuill"), "Yes");
    Driver.press(Driver.dialog("CodeQuill registration"), "OK");
    start.join(20000);
    assertTrue(!start.isAlive());
  }

  @Test
  public void openFiles() throws Exception {
    File a = Driver.file("a.txt", "alpha\n");
    File b = Driver.file("b.txt", "beta\n");
    cq = new Driver(a.getPath());
    cq.command("e " + b.getPath());
    assertEquals("CodeQuill - " + b.getAbsolutePath(), cq.app.getTitle());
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
  }
}
