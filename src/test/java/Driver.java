import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.Predicate;

/* Drives CodeQuill as a user does: started as main starts it, past the
   unregistered prompt, with key presses sent to the edit area, commands
   typed on the command line and menu items fired. */
class Driver {

  volatile CodeQuill app;

  /* The status that System.exit was called with, or -1; the exit itself is refused. */
  static volatile int exitStatus = -1;

  /* The edit area's font metrics, set when it first paints. */
  static final Field fontMetrics;

  static {
    try {
      // A renamed field makes getDeclaredField throw, and the AssertionError then fails the class
      // load at once rather than each test later.
      fontMetrics = EditDisplay.class.getDeclaredField("fontMetrics");
    } catch (NoSuchFieldException e) {
      throw new AssertionError(e);
    }
    fontMetrics.setAccessible(true);
    // Everything is permitted except System.exit, and that is refused only when a CodeQuill frame
    // is on the stack. Its status is recorded, so a quit is seen without ending the JVM that runs
    // the tests, and exits from elsewhere go through.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission permission) {
      }

      public void checkExit(int status) {
        boolean fromCodeQuill = false;
        for (StackTraceElement caller : new Throwable().getStackTrace())
          fromCodeQuill |= caller.getClassName().equals("CodeQuill");
        if (!fromCodeQuill)
          return;
        exitStatus = status;
        throw new SecurityException("exit " + status);
      }
    });
    // A refused exit throws SecurityException out of an event handler; this handler keeps those
    // quiet and prints every other uncaught exception.
    Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
      if (!(exception instanceof SecurityException))
        exception.printStackTrace();
    });
  }

  Driver(String... files) throws Exception {
    // CodeQuill is built on a thread of its own so this thread stays free to answer the prompt
    // that its start shows.
    Thread start = new Thread(() -> {
      CodeQuill codeQuill = new CodeQuill(files);
      codeQuill.setVisible(true);
      // Set only after setVisible, and volatile so the test thread sees it; it stays null if the
      // start does not finish within the 20 second join.
      app = codeQuill;
    });
    start.start();
    press(dialog("Unregistered CodeQuill"), "No");
    start.join(20000);
    sync();
  }

  static File file(String name, String text) throws Exception {
    File file = new File("target/work", name);
    file.getParentFile().mkdirs();
    if (text != null)
      Files.writeString(file.toPath(), text);
    else
      file.delete();
    return file;
  }

  static String read(File file) throws Exception {
    return Files.readString(file.toPath());
  }

  static void sync() throws Exception {
    EventQueue.invokeAndWait(() -> { });
  }

  static void later(Runnable runnable) throws Exception {
    EventQueue.invokeLater(runnable);
    // The empty invokeAndWait is queued behind the runnable, so the runnable has run on return;
    // events it posts itself land behind that and may still be pending.
    sync();
  }

  static Dialog dialog(String title) throws Exception {
    // 400 polls of 50 ms, about 20 seconds, before the dialog counts as never shown.
    for (int i = 0; i < 400; i++) {
      Dialog dialog = showing(title);
      if (dialog != null)
        return dialog;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog " + title);
  }

  /* The dialog with this title that shows now, or null. */
  static Dialog showing(String title) {
    for (Window window : Window.getWindows())
      if (window instanceof Dialog && window.isShowing()
          && title.equals(((Dialog) window).getTitle()))
        return (Dialog) window;
    return null;
  }

  /* Answers a file dialog with a file, as a user picks it. */
  static void choose(String title, File file) throws Exception {
    FileDialog fileDialog = (FileDialog) dialog(title);
    later(() -> {
      // Directory and file are set before the dialog is hidden, since hiding ends its modal show
      // and the program reads them then.
      fileDialog.setDirectory(file.getAbsoluteFile().getParent() + File.separator);
      fileDialog.setFile(file.getName());
      fileDialog.setVisible(false);
    });
  }

  static <T> T find(Container container, Class<T> type) {
    return type.cast(find(container, component -> type.isInstance(component)));
  }

  static Component find(Container container, Predicate<Component> test) {
    for (Component component : container.getComponents()) {
      if (test.test(component))
        return component;
      if (component instanceof Container) {
        Component found = find((Container) component, test);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  static Button button(Container container, String label) {
    Component button = find(container,
        component -> component instanceof Button && label.equals(((Button) component).getLabel()));
    if (button == null)
      throw new AssertionError("no button " + label);
    return (Button) button;
  }

  /* Fires an action as AWT fires it, to the listeners of its source. */
  static void act(Object source, ActionListener[] listeners, String command) throws Exception {
    ActionEvent event = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
    later(() -> {
      for (ActionListener listener : listeners)
        listener.actionPerformed(event);
    });
  }

  static void press(Container container, String label) throws Exception {
    Button button = button(container, label);
    act(button, button.getActionListeners(), label);
  }

  /* The current edit area, once it has painted, as a user sees it before typing. */
  EditDisplay display() throws Exception {
    EditDisplay display = find(app, EditDisplay.class);
    // Waits up to 200 × 50 ms = 10 seconds for the first paint; the display is returned even if it
    // has not painted by then.
    for (int i = 0; i < 200 && fontMetrics.get(display) == null; i++)
      Thread.sleep(50);
    return display;
  }

  void key(int code, char character, int modifiers) throws Exception {
    Component display = display();
    // Only KEY_PRESSED is sent, with no typed or released event, so each key acts on its press
    // alone.
    KeyEvent event = new KeyEvent(display, KeyEvent.KEY_PRESSED, 0, modifiers, code, character);
    later(() -> display.dispatchEvent(event));
  }

  void key(int code) throws Exception {
    key(code, KeyEvent.CHAR_UNDEFINED, 0);
  }

  /* Types text in the edit area; \n is Enter and \033 is Escape. */
  void type(String text) throws Exception {
    for (char c : text.toCharArray()) {
      if (c == '\n')
        key(KeyEvent.VK_ENTER, c, 0);
      else if (c == '\033')
        key(KeyEvent.VK_ESCAPE, c, 0);
      else
        key(KeyEvent.getExtendedKeyCodeForChar(c), c,
            Character.isUpperCase(c) ? KeyEvent.SHIFT_DOWN_MASK : 0);
    }
  }

  void control(char letter) throws Exception {
    // Gives the control character of a lower case letter, for example 'g' - 'a' + 1 = 7.
    key(KeyEvent.getExtendedKeyCodeForChar(letter), (char) (letter - 'a' + 1),
        KeyEvent.CTRL_DOWN_MASK);
  }

  /* Hands a typed key to the command line, as AWT does with one it holds
     for the new focus owner; with its press first, as a user types there. */
  void commandLineKey(char character, boolean pressed) throws Exception {
    CommandLine commandLine = find(app, CommandLine.class);
    later(() -> {
      if (pressed)
        commandLine.dispatchEvent(new KeyEvent(commandLine, KeyEvent.KEY_PRESSED, 0, 0,
            KeyEvent.getExtendedKeyCodeForChar(character), character));
      commandLine.dispatchEvent(new KeyEvent(commandLine, KeyEvent.KEY_TYPED, 0, 0,
          KeyEvent.VK_UNDEFINED, character));
    });
  }

  /* Enters a line on the command line as after : or / or ?, after what it holds, then Enter. */
  void enter(String text) throws Exception {
    CommandLine commandLine = find(app, CommandLine.class);
    // The text is in the field before the action fires, because later returns only after setText
    // has run.
    later(() -> commandLine.setText(commandLine.getText() + text));
    act(commandLine, commandLine.getActionListeners(), text);
  }

  void command(String text) throws Exception {
    type(":");
    enter(text);
  }

  static void menu(MenuItem item) throws Exception {
    act(item, item.getActionListeners(), item.getLabel());
  }

  static void check(CheckboxMenuItem item, boolean state) throws Exception {
    later(() -> {
      item.setState(state);
      ItemEvent event = new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item,
          state ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
      for (ItemListener listener : item.getItemListeners())
        listener.itemStateChanged(event);
    });
  }

  String message() {
    return find(app, InformationBar.class).message;
  }

  /* Line and column as the information bar shows them, counted from 1. */
  String position() {
    InformationBar bar = find(app, InformationBar.class);
    return bar.lineNumber + ":" + bar.column;
  }

  void close() throws Exception {
    close(app);
  }

  /* Disposes of a window without the program's exit on its close. */
  static void close(Window window) throws Exception {
    later(() -> {
      // Listeners go first so the close does not run the program's exit when dispose closes the
      // window.
      for (WindowListener listener : window.getWindowListeners())
        window.removeWindowListener(listener);
      window.dispose();
    });
  }
}
