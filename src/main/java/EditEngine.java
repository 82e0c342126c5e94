/*
 * Implements a modal, key-driven text editing engine over a LinkedList of Line objects. process()
 * takes one Key at a time, collects count digits and multi-key commands in numberBuffer and
 * inputQueue, and hands them to processQueue(), which either runs a command in COMMAND_MODE or
 * types into editLine in INPUT_MODE. Operators such as d, c, y, < and > call defineTextArea(),
 * which runs one search helper to fill searchLine and searchColumn and then the textArea fields
 * that cutTextArea() and copyTextArea() read. Each edit stores the old text in a single EditAtom
 * for undo, and cut or yanked text goes to BufferMgr under addressedBuffer. Colon commands enter
 * through processCommandLine(), which parses the address with setCommandRange() and runs
 * processCommand(); refresh needs are gathered in flags and sent to the session once at the end of
 * process().
 */
import java.awt.event.KeyEvent;

public class EditEngine
  {
  /**
   * Results of defineTextArea(). FOUND means the textArea fields now describe the span. NOT_FOUND
   * means the motion could not be resolved. SHORT means an f, t or ' motion still waits for its
   * target character, so the operator answers HANDLED and keeps its keys. REQUEST means a / or ?
   * motion must first get its pattern from the caller.
   */
  private static final int SEARCH_OBJECT_FOUND = 0;
  private static final int SEARCH_OBJECT_NOT_FOUND = 1;
  private static final int SEARCH_OBJECT_SHORT = 2;
  private static final int SEARCH_OBJECT_REQUEST = 3;
  /**
   * Results of process(). HANDLED means the key was taken and more keys are expected, so
   * inputQueue, the count digits and the count are kept; COMPLETE and NOT_HANDLED both clear them
   * before process() returns. NOT_HANDLED is what '/', '?' and ':' return after setting
   * pendingRequest, and what unknown keys return.
   */
  public static final int COMPLETE = 0;
  public static final int HANDLED = 1;
  public static final int NOT_HANDLED = 2;
  /**
   * Used only inside this class: an operator that met a / or ? motion returns it, and process()
   * reports NOT_HANDLED to the caller while keeping inputQueue, so the operator's keys stay queued
   * across the pattern request.
   */
  private static final int NOT_HANDLED_INHIBIT_RESET = 3;
  /**
   * Values of mode: COMMAND_MODE routes keys through inputQueue and the command switch, INPUT_MODE
   * sends each key straight to the typing branch of processQueue().
   */
  public static final int COMMAND_MODE = 0;
  public static final int INPUT_MODE = 1;
  private int mode;
  /**
   * Line that typed characters go into while in INPUT_MODE; each command that enters input mode
   * sets it, and a newline in input mode moves it to the new line.
   */
  private Line editLine;
  /**
   * Key the command switch dispatches on. It is set from the first key of a command only; later
   * keys of the same command are appended to inputQueue without changing it, so d2w still
   * dispatches on 'd' and reads '2' and 'w' from the queue.
   */
  private Key commandKey;
  /**
   * Keys of the command being built: charAt(0) is the command, followed by an optional digit
   * count, a motion character and, for the f, t and ' motions, a target character.
   */
  private StringBuffer inputQueue;
  /**
   * The text being edited, one Line per element. Most paths keep its current element at lineNumber
   * by calling setTo(lineNumber) after moving, and helpers that walk the list wrap the walk in
   * push() and pop().
   */
  private LinkedList lineList;
  /**
   * Cursor line, zero based; commands that take a line number from the user, such as G and colon
   * addresses, subtract one.
   */
  private int lineNumber;
  /**
   * Cursor column, zero based; it may stand past the end of the line, as after 'a' at the last
   * character, but motion code keeps it below MAX_COLUMN.
   */
  private int column;
  /**
   * Index of the first line shown; adjustWindow() keeps lineNumber between it and windowStartLine
   * + windowSizeInLines - 1.
   */
  private int windowStartLine;
  /**
   * Number of visible lines; page commands move by windowSizeInLines - 1 lines times the count.
   */
  private int windowSizeInLines = 1;
  private boolean defaultCommandNumber;
  /**
   * Tab stop spacing used by the tab keys and by the amount <, > and the colon shift commands move
   * each line.
   */
  private int tabInterval = 8;
  private boolean autoIndent = false;
  /**
   * Edit kinds for editType; input mode inserts a typed character only when editType is INSERT and
   * neither changeCount nor replaceCount is left.
   */
  private static final int REPLACE = 0;
  private static final int INSERT = 1;
  private static final int CHANGE = 2;
  private int editType;
  /**
   * Single undo record: each edit builds a new one over the lines it will touch, so u reverts only
   * the latest edit; null means there is nothing to undo.
   */
  private EditAtom editAtom;
  /**
   * Characters to the right of the cursor that R may still overwrite; once it reaches 0 typing
   * inserts. Backspace over existing text adds to it when it is already positive.
   */
  private int replaceCount;
  /**
   * Characters left of a one-line c span whose last character was replaced by '$'. Typed
   * characters overwrite the span first; ESC or a newline cuts whatever is left of it at the
   * cursor.
   */
  private int changeCount;
  /**
   * Digits of the count typed before a command. It always starts as "0", so parsing it with no
   * digits typed gives 0, and a leading '0' key can be told apart from a count digit.
   */
  private StringBuffer numberBuffer;
  /**
   * Count actually used by commands, never below 1.
   */
  private int commandNumber;
  /**
   * Count as typed, 0 when none; this is what goes to the repeat queue so '.' can tell a typed
   * count from the default.
   */
  private int rawCommandNumber;
  /**
   * Holds the last change, its key, count, queued keys and the characters typed in input mode, for
   * the '.' command.
   */
  private RepeatQueue repeatQueue;
  /**
   * Buffer chosen with the " prefix, 0 for the default buffer; commands that use it set it back to
   * 0 when done.
   */
  private char addressedBuffer;
  private BufferMgr bufferMgr;
  private SearchMgr searchMgr;
  private SyntaxMgr syntaxMgr;
  private CommandMgr commandMgr;
  private InformationBar informationBar;
  /**
   * Set by the editing commands and cleared only by resetModified(); the quit command refuses
   * while it is true.
   */
  private boolean fileModified = false;
  /**
   * Result of the last successful search helper: the position found and, for regular expression
   * searches, the match length. Callers read these only after the helper returned true.
   */
  int searchColumn;
  int searchLine;
  int searchLength;
  /**
   * True when the last searchRegularExpression() success had to wrap past the end or start of the
   * file.
   */
  boolean searchWrap;
  /**
   * Span produced by defineTextArea(), start before end. textAreaWholeLine is set by the search
   * helper that ran: line motions make it true so operators act on whole lines, character motions
   * make it false.
   */
  int textAreaStartColumn;
  int textAreaStartLine;
  int textAreaEndColumn;
  int textAreaEndLine;
  boolean textAreaWholeLine;
  /**
   * Values for pendingRequest, which the caller collects through request() after process() returns
   * NOT_HANDLED.
   */
  static final char REQUEST_NONE = 0;
  static final char REQUEST_EXIT = 1;
  static final char REQUEST_COMMAND_LINE = 2;
  static final char REQUEST_SEARCH_FORWARD = 3;
  static final char REQUEST_SEARCH_BACK = 4;
  /**
   * Set by '/', '?' and ':' and by / or ? motions inside operators; request() reads and clears it.
   */
  char pendingRequest = REQUEST_NONE;
  /**
   * Command codes that setupCommands() registers with CommandMgr and processCommand() switches on;
   * a code with no case there makes processCommand() return false.
   */
  private static final char CMD_ABBREV = 0x01;
  private static final char CMD_APPEND = 0x02;
  private static final char CMD_ARGS = 0x03;
  private static final char CMD_CHANGE = 0x04;
  private static final char CMD_COPY = 0x05;
  private static final char CMD_DELETE = 0x06;
  private static final char CMD_EDIT = 0x07;
  private static final char CMD_FILE = 0x08;
  private static final char CMD_GLOBAL = 0x09;
  private static final char CMD_INSERT = 0x10;
  private static final char CMD_JOIN = 0x11;
  private static final char CMD_LIST = 0x12;
  private static final char CMD_MAP = 0x13;
  private static final char CMD_MARK = 0x14;
  private static final char CMD_MOVE = 0x15;
  private static final char CMD_NEXT = 0x10;
  private static final char CMD_NUMBER = 0x10;
  private static final char CMD_PRESERVE = 0x10;
  private static final char CMD_PRINT = 0x16;
  private static final char CMD_PUT = 0x17;
  private static final char CMD_QUIT = 0x18;
  private static final char CMD_QUITFORCE = 'B';
  private static final char CMD_READ = 0x19;
  private static final char CMD_RECOVER = 0x20;
  private static final char CMD_REWIND = 0x21;
  private static final char CMD_SET = 0x22;
  private static final char CMD_SHELL = 0x23;
  private static final char CMD_SOURCE = 0x24;
  private static final char CMD_SUBSTITUTE = '%';
  private static final char CMD_UNABBREV = '&';
  private static final char CMD_UNDO = '\'';
  private static final char CMD_UNMAP = '(';
  private static final char CMD_VERSION = ')';
  private static final char CMD_VISUAL = '0';
  private static final char CMD_WRITE = '1';
  private static final char CMD_WRITEFORCE = 'C';
  private static final char CMD_WRITEQUIT = '2';
  private static final char CMD_XIT = '3';
  private static final char CMD_YANK = '4';
  private static final char CMD_WINDOW = '5';
  private static final char CMD_ESCAPE = '6';
  private static final char CMD_LSHIFT = '7';
  private static final char CMD_RSHIFT = '8';
  private static final char CMD_RESUBST = '9';
  private static final char CMD_SCROLL = '@';
  private static final char CMD_LINE_NO = 'A';
  /**
   * Address range filled by setCommandRange(), zero based. processCommandLine() passes these to
   * processCommand(), whose copy and move cases call setCommandRange() again for the target and so
   * overwrite these fields.
   */
  int rangeStartLine;
  int rangeStartColumn;
  int rangeEndLine;
  int rangeEndColumn;
  /**
   * True while the parsed text held no address at all, so the command works on the cursor line;
   * write uses it to choose the call without a range, and copy and move refuse a target without an
   * address.
   */
  boolean rangeDefault;
  /**
   * Patterns of the last :s command, reused by the & key and by :& to repeat it; substituteGlobal
   * holds its g flag.
   */
  String substituteSearchPattern = new String();
  String substituteReplacePattern = new String();
  boolean substituteGlobal;
  /**
   * Refresh requests gathered during one step. process() reports only the strongest one, window
   * over line over cursor, and clears them.
   */
  boolean updateCursor = false;
  int updateLine = -1;
  boolean updateWindow = false;
  boolean setMarkArea = false;
  boolean resetMarkArea = false;
  EditEngineInt session; // so edit engine can send update requests to session
  /**
   * Together with savedCursorColumn this keeps the wanted column over a run of up and down moves:
   * processQueue() clears it at the start of every step, and only checkCursorColumn() and '$' set
   * it again, so any other command ends the run.
   */
  private boolean useSavedCursorColumn = false;
  private int savedCursorColumn;
  /**
   * When true, checkCursorColumn() leaves the column as it is, so vertical moves may put the
   * cursor past the end of shorter lines.
   */
  private boolean eolIndependentCursor = false;
  /**
   * Limit on line length and column. Edits compare against it before inserting, and :s and :& cut
   * lines that grow past it.
   */
  private static final char MAX_COLUMN = 512;
  /**
   * Text of the cursor line before its first change since the snapshot was last cleared, restored
   * by U; null when there is none. processQueue() clears it whenever a step changes lineNumber.
   */
  private String undoLine;
  /**
   * Set after the session has been told to quit, so processCommandLine() stops adjusting and
   * redrawing the window.
   */
  private boolean commandQuit = false;

  /**
   * Takes the shared text list and cursor from the caller, starts in COMMAND_MODE with an empty
   * queue and a "0" count, and registers the colon command names.
   */
  EditEngine (EditEngineInt session,LinkedList bufferList,int bufferLineNumber,int bufferColumn,
    RepeatQueue repeatQueue,BufferMgr bufferMgr,SyntaxMgr syntaxMgr,InformationBar informationBar,SearchMgr searchMgr)
    {
    this.session = session;
    lineList = bufferList;
    column = bufferColumn;
    lineNumber = bufferLineNumber;
    this.repeatQueue = repeatQueue;
    this.bufferMgr = bufferMgr;
    this.syntaxMgr = syntaxMgr;
    this.informationBar = informationBar;
    this.searchMgr = searchMgr;
    // The list position must match lineNumber before the first command reads lineList.get().
    lineList.setTo (lineNumber);
    inputQueue = new StringBuffer();
    numberBuffer = new StringBuffer();
    numberBuffer.setLength (0);
    numberBuffer.append ("0");
    mode = COMMAND_MODE;
    setCommandNumber (0); // default command is 1 for instance d0 is 1 d line and not d 0 lines
    commandMgr = new CommandMgr();
    setupCommands();
    }

  /**
   * Handles one key and reports HANDLED, COMPLETE or NOT_HANDLED. Count digits are collected here;
   * everything else goes to processQueue(), and the refresh and highlight flags it set are passed
   * to the session afterwards. Example: keys 3, d, d give HANDLED, HANDLED, then the third key
   * deletes three lines and the queue is cleared.
   */
  public int process (Key key)
    {
    int status = COMPLETE;
    if (mode == COMMAND_MODE)
      {
      // Counts and '.' are recognized only as the first keys of a command; once a command has
      // started, digits go into inputQueue so operators can read a count after themselves, as in
      // d3w.
      if (inputQueue.length() == 0)
        {
        if (Character.isDigit (key.getKeyChar()))
          {
          // A '0' while the count buffer holds only its starting "0" is not a count digit: it
          // falls through and runs as the '0' command. Example: keys 1 then 0 build "01" then
          // "010", a count of 10, while 0 alone moves to column 0.
          boolean zeroIgnore = false;
          if (key.getKeyChar() == '0' && numberBuffer.length() == 1)
            zeroIgnore = true;
          if (zeroIgnore == false)
            {
            numberBuffer.append (key.getKeyChar());
            // Parsing here only checks that the digits still fit an int; on overflow the count is
            // dropped with a message. Either way the digit key counts as HANDLED.
            try
              {
              Integer.parseInt (numberBuffer.toString());
              }
            catch (NumberFormatException exception)
              {
              StringBuffer string = new  StringBuffer ("Invalid command number: ");
              string.append (numberBuffer.toString());
              postUserMessage (string.toString());
              numberBuffer.setLength (0);
              numberBuffer.append ("0");
              }
            return HANDLED;
            }
          }
        // The count is taken and numberBuffer reset before dispatch, so the next command starts
        // without one.
        int cNumber = Integer.parseInt (numberBuffer.toString());
        setCommandNumber (cNumber);
        numberBuffer.setLength (0);
        numberBuffer.append ("0");
        // '.' replays the stored change: first the command key with its stored queue, then each
        // character that addCharacter stored during input mode, each fed through processQueue() in
        // whatever mode the previous step left. Example: after 'i', typing ab and ESC, '.' runs
        // 'i', then a, b and ESC as input keys.
        if (key.getKeyChar() == '.')
          {
          inputQueue.setLength (0);
          if (cNumber != 0)
            repeatQueue.setCommandNumber (cNumber); // the stored command number is not zero because 0 means last command used
          else
            {
            setCommandNumber (repeatQueue.getCommandNumber()); // if 0 entered then restore old command number
            }
          commandKey = repeatQueue.getCommandKey();
          if (commandKey != null)
            {
            inputQueue.setLength (0);
            inputQueue.append (repeatQueue.getCommandQueue());
            // The replay runs with repeat queue updates inhibited and turns them back on after the
            // last character; processQueue() itself still calls setCommandKey and addCharacter
            // during the replay.
            repeatQueue.setInhibitUpdate (true);
            status = processQueue();
            // getCharacter returns 0 past the last stored character, which ends the loop. The
            // status of the whole replay is that of the first processQueue() call.
            int characterIndex = 0;
            char repeatCharacter = repeatQueue.getCharacter (characterIndex);
            while (repeatCharacter != 0)
              {
              commandKey = new Key (repeatCharacter,false,false,false);
              processQueue();
              characterIndex++;
              repeatCharacter = repeatQueue.getCharacter (characterIndex);
              }
            repeatQueue.setInhibitUpdate (false);
            }
          }
        else
          {
          // First key of a command: it becomes commandKey for this and all following keys until
          // the queue is cleared.
          commandKey = key;
          inputQueue.append (key.getKeyChar());
          status = processQueue();
          }
        }
      else
        {
        inputQueue.append (key.getKeyChar());
        status = processQueue();
        }
      }
    else if (mode == INPUT_MODE)
      {
      // Input mode bypasses inputQueue; each key is handled on its own.
      commandKey = key;
      status = processQueue();
      }
    // Only one kind of refresh is sent per key: a full window redraw covers a line redraw, which
    // covers a cursor move. The line redraw passes the current lineNumber, not the value stored in
    // updateLine.
    if (updateWindow)
      {
      updateWindow = false;
      updateLine = -1;
      updateCursor = false;
      session.editEngineUpdateWindow();
      }
    else if (updateLine != -1)
      {
      updateLine = -1;
      updateCursor = false;
      session.editEngineUpdateLine (lineNumber);
      }
    else if (updateCursor)
      {
      updateCursor = false;
      session.editEngineUpdateCursor (lineNumber,column);
      }
    // setMarkArea highlights the match found by n or N from searchLine, searchColumn and
    // searchLength; ESC asks for the highlight to be removed.
    if (setMarkArea)
      {
      setMarkArea = false;
      session.editEngineSetMarkArea (searchLine,searchColumn,searchLength);
      }
    else if (resetMarkArea)
      {
      resetMarkArea = false;
      session.editEngineResetMarkArea();
      }
    // HANDLED keeps the partly typed command. NOT_HANDLED_INHIBIT_RESET keeps it too but is shown
    // to the caller as NOT_HANDLED. Any other status clears the queue, the count digits and the
    // count.
    if (status == NOT_HANDLED_INHIBIT_RESET)
      status = NOT_HANDLED;
    else if (status != HANDLED)
      {
      inputQueue.setLength (0);
      numberBuffer.setLength (0);
      numberBuffer.append ('0');
      setCommandNumber (0);
      }
    return status;
    }

  /**
   * Stores a typed count: rawCommandNumber keeps it as typed and commandNumber replaces 0 with 1,
   * marking it as a default. Example: 0 gives commandNumber 1, raw 0, default true; 4 gives 4, 4,
   * false.
   */
  public void setCommandNumber (int number)
    {
    commandNumber = number;
    rawCommandNumber = number;
    if (commandNumber == 0)
      {
      commandNumber = 1;
      defaultCommandNumber = true;
      }
    else
      defaultCommandNumber = false;
    }

  /**
   * String form used for a count typed after an operator, such as the "3" in d3w; text that does
   * not parse counts as 0 and so becomes the default count of 1.
   */
  public void setCommandNumber (String number)
    {
    int num;
    try
      {
      num = Integer.parseInt (number);
      }
    catch (NumberFormatException exception)
      {
      num = 0;
      }
    commandNumber = num;
    rawCommandNumber = num;
    if (commandNumber == 0)
      {
      commandNumber = 1;
      defaultCommandNumber = true;
      }
    else
      defaultCommandNumber = false;
    }

  public void stop()
    {
    }

  public int getLineNumber()
    {
    return lineNumber;
    }

  public int getColumn()
    {
    return column;
    }

  /**
   * Moves the cursor and window to positions given by the caller, then lets adjustWindow() correct
   * the window and shows the new position in the information bar.
   */
  public void setWindowCursorPosition (int windowLines,int startLine,int cursorLine,int cursorColumn)
    {
    // Moving to another line drops the U snapshot before the position changes.
    if (cursorLine != lineNumber)
      resetUndoLine();
    // If typing was in progress an ESC is processed first, which trims a pending c span and
    // returns to command mode before the cursor jumps.
    if (mode == INPUT_MODE)
      {
      process (new Key ((char)0x1b,false,false,false));
      }
    windowStartLine = startLine;
    windowSizeInLines = windowLines;
    lineNumber = cursorLine;
    lineList.setTo (lineNumber);
    column = cursorColumn;
    // adjustWindow() may move windowStartLine again if cursorLine falls outside the window given.
    adjustWindow();
    informationBar.setLineNumber (lineNumber);
    informationBar.setColumn (column);
    }

  /**
   * Sets the top line only; unlike setWindowSizeInLines() it does not call adjustWindow(), so the
   * cursor may be left outside the window until the next key.
   */
  public void setWindowPosition (int n)
    {
    windowStartLine = n;
    }

  /**
   * Changing the size re-checks that the cursor line is still visible.
   */
  public void setWindowSizeInLines (int n)
    {
    windowSizeInLines = n;
    adjustWindow();
    }

  public int getWindowStartLine()
    {
    return windowStartLine;
    }

  public void setTabInterval (int n)
    {
    tabInterval = n;
    }

  public void setEolIndependentCursor (boolean n)
    {
    eolIndependentCursor = n;
    }

  /**
   * Runs the command named by commandKey with the keys in inputQueue, or handles one typed key in
   * INPUT_MODE. It returns HANDLED when more keys are needed, NOT_HANDLED for unknown keys and
   * requests, and COMPLETE otherwise. After every branch it scrolls or centres the window and
   * drops the U snapshot if the cursor line changed.
   */
  private int processQueue()
    {
    int status = COMPLETE;
    int previousLineNumber = lineNumber;
    boolean centerWindow = false;
    // The saved-column flag is read and cleared at once, so it carries over only when this step is
    // the vertical move directly after the one that set it.
    boolean tempUseSavedCursorColumn = useSavedCursorColumn;
    useSavedCursorColumn = false;
    if (mode == COMMAND_MODE)
      {
      switch (commandKey.getKeyChar())
        {
        // Keys with no character, such as the arrow and page keys, are told apart by their key
        // code.
        case 0:
          switch (commandKey.getKeyCode())
            {
            case KeyEvent.VK_PAGE_UP:
              // Page up on the first line only refreshes the cursor; elsewhere the window and the
              // cursor move together.
              if (lineNumber == 0)
                {
                updateCursor = true;
                break;
                }
              updateWindow = true;
              int pageLines = windowSizeInLines - 1;
              pageLines = pageLines * commandNumber;
              decrementLine (pageLines);
              windowStartLine -= pageLines;
              column = ((Line) lineList.get()).firstNonSpace (0);
              break;
            case KeyEvent.VK_PAGE_DOWN:
              updateWindow = true;
              pageLines = windowSizeInLines - 1;
              pageLines = pageLines * commandNumber;
              incrementLine (pageLines);
              windowStartLine += pageLines;
              column = ((Line) lineList.get()).firstNonSpace (0);
              break;
            // End goes to the last character of the line; with Control it first goes to the last
            // line of the file.
            case KeyEvent.VK_END:
              updateCursor = true;
              if (commandKey.isControl())
                {
                lineNumber = lineList.getSize() - 1;
                lineList.setTo (lineNumber);
                }
              column = ((Line) lineList.get()).textLength() - 1;
              break;
            // Home goes to the first non-space character; with Control it first goes to line
            // count, limited to the last line.
            case KeyEvent.VK_HOME:
              updateCursor = true;
              if (commandKey.isControl())
                {
                lineNumber = commandNumber - 1; // higher layer lists are zero based - this layer is one based
                if (lineNumber >= lineList.getSize())
                  lineNumber = lineList.getSize() - 1;
                lineList.setTo (lineNumber);
                }
              column = ((Line) lineList.get()).firstNonSpace (0);
              break;
            case KeyEvent.VK_LEFT:
              updateCursor = true;
              decrementColumn (commandNumber);
              break;
            case KeyEvent.VK_UP:
              updateCursor = true;
              decrementLine (commandNumber);
              checkCursorColumn (tempUseSavedCursorColumn);
              break;
            case KeyEvent.VK_RIGHT:
              updateCursor = true;
              incrementColumn (commandNumber);
              break;
            case KeyEvent.VK_DOWN:
              updateCursor = true;
              incrementLine (commandNumber);
              checkCursorColumn (tempUseSavedCursorColumn);
              break;
            // The Delete key removes count characters at the cursor and puts them in the addressed
            // buffer as a character-mode element. Nothing is removed when the cursor is past the
            // end, but the command is still stored for '.'.
            case KeyEvent.VK_DELETE:
              updateWindow = true;
              fileModified = true;
              if (((Line) lineList.get()).textLength() > column)
                {
                editAtom = new EditAtom (lineList,lineNumber);
                editAtom.addSaveLine ((Line) lineList.get());
                setUndoLine();
                String oldText = ((Line) lineList.get()).cutCharacter (column,commandNumber);
                Line line = new Line();
                line.setText (oldText);
                ListElement list = new ListElement();
                list.data = line;
                bufferMgr.saveBuffer (addressedBuffer,list,false);
                }
              repeatQueue.setCommandKey (commandKey,rawCommandNumber);
              break;
            // The Insert key starts typing at the cursor without moving it, like 'i'.
            case KeyEvent.VK_INSERT:
              fileModified = true;
              editLine = (Line) lineList.get(); // edit in current line
              editAtom = new EditAtom (lineList,lineNumber);
              editAtom.addSaveLine ((Line) lineList.get());
              setUndoLine();
              updateCursor = true;
              mode = INPUT_MODE;
              editType = INSERT;
              replaceCount = 0;
              repeatQueue.setCommandKey (commandKey,rawCommandNumber);
              break;
            default:
              status = NOT_HANDLED;
              break;
            }
          break;
        // Full page back for one key, half a page for the other; the half page uses integer
        // division. Example: a 24 line window moves 23 or 11 lines, times the count.
        case 0x02:
        case 0x15:
          updateWindow = true;
          int pageLines = windowSizeInLines - 1;
          if (commandKey.getKeyChar() == 0x15)
            pageLines = pageLines / 2;
          pageLines = pageLines * commandNumber; // this adjusts for command number entered in front of command
          decrementLine (pageLines);
          windowStartLine -= pageLines;
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        // Same as the page-back pair but forward; 0x04 is the half-page key.
        case 0x04:
        case 0x06:
          updateWindow = true;
          pageLines = windowSizeInLines - 1;
          if (commandKey.getKeyChar() == 0x04)
            pageLines = pageLines / 2;
          pageLines = pageLines * commandNumber;
          incrementLine (pageLines);
          windowStartLine += pageLines;
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        case 0x05: // scroll one line down
          scrollDown (commandNumber);
          break;
        case 0x07: // report line count and modified state
          StringBuffer text = new StringBuffer();
          text.append ("Lines: ");
          text.append (lineList.getSize());
          if (isModified())
            text.append (", Modified ");
          else
            text.append (", Unmodified ");
          informationBar.setMessage (text.toString());
          break;
        case 0x08:
        case 'h':
          updateCursor = true;
          decrementColumn (commandNumber);
          break;
        // Tab moves to the next tab stop and shift tab to the previous one. Example with
        // tabInterval 8: column 5 gives 5 % 8 = 5, so 3 more, column 8; column 8 gives 0, so a
        // full 8, column 16. Back tab from 13 goes to 8, from 16 to 8, and any column up to 8 goes
        // to 0.
        case 0x09: // tab or shift tab
          updateCursor = true;
          if (!commandKey.isShift())
            {
            int spaceNum = column % tabInterval;
            if (spaceNum == 0)
              spaceNum = tabInterval;
            else
              spaceNum = tabInterval - spaceNum;
            incrementColumn (spaceNum);
            }
          else
            {
            if (column > tabInterval)
              {
              int spaceNum = column % tabInterval;
              if (spaceNum == 0)
                spaceNum = tabInterval;
              column -= spaceNum;
              }
            else
              column = 0;
            }
          break;
        // Line feed moves down count lines to the first non-space character.
        case 0x0a:
          updateCursor = true;
          incrementLine (commandNumber);
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        case 0x19: // Control Y
          scrollUp (commandNumber);
          break;
        // ESC clears the message and asks for the search highlight to be removed; as COMPLETE it
        // also clears any half-typed command.
        case 0x1b: // escape
          informationBar.clearMessage();
          resetMarkArea = true;
          break;
        case ' ':
        case 'l':
          updateCursor = true;
          incrementColumn (commandNumber);
          break;
        // The " prefix needs one more key, the buffer name. Letters, digits, '/' and '?' are kept
        // in addressedBuffer for the next command; the prefix itself ends as COMPLETE, which
        // clears the queue but not addressedBuffer.
        case '\"':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          addressedBuffer = inputQueue.charAt (1);
          if (Character.isLetterOrDigit (addressedBuffer) || addressedBuffer == '/' || addressedBuffer == '?')
            {
            ;
            }
          else
            {
            addressedBuffer = 0;
            informationBar.setMessage ("Addressed buffer not legal");
            }
          break;
        // '$' goes to the last character, or column 0 on an empty line. The saved column is set to
        // MAX_COLUMN, so following up and down moves keep landing on the last character of each
        // line through the clamp in checkCursorColumn().
        case '$':
          updateCursor = true;
          column = ((Line) lineList.get()).textLength();
          if (column > 0)
            column--;
          useSavedCursorColumn = true;
          savedCursorColumn = MAX_COLUMN;
          break;
        case '%' : // move to the matching symbol
          // searchNestedSymbol() leaves the list at the line it last looked at, so both outcomes
          // set the list position again.
          if (searchNestedSymbol (lineList,lineNumber,column,commandNumber))
            {
            updateCursor = true;
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            }
          else
            {
            lineList.setTo (this.lineNumber);
            informationBar.setMessage ("Could not find symbol match.");
            }
          break;
        case '&': // repeat previous s command
          updateWindow = true;
          // Repeats the last :s on count whole lines starting at the cursor line, using the '.'
          // motion with column 0 as the start.
          int searchStatus = defineTextArea ('.','\0',false,lineList,lineNumber,0,commandNumber);
          if (searchStatus == SEARCH_OBJECT_FOUND)
            {
            textAreaWholeLine = true;
            setUndoLine();
            lineList.setTo (textAreaStartLine);
            editAtom = new EditAtom (lineList,textAreaStartLine);
            // All lines of the range go into the undo record before any substitution.
            int changeLines = textAreaEndLine - textAreaStartLine + 1;
            editAtom.addSaveLine (copyLine (lineList,changeLines));
            editAtom.setEditLineCount (changeLines);
            lineNumber = textAreaStartLine;
            lineList.setTo (lineNumber);
            changeLines = textAreaEndLine - textAreaStartLine;
            int totalReplaceCount = 1;
            int searchLength = substituteSearchPattern.length();
            int replaceLength = substituteReplacePattern.length();
            // Both saved patterns must be non-empty; a failed check ends the command with only the
            // message.
            if (searchLength == 0 || replaceLength == 0)
              {
              postUserMessage ("Substitute pattern not valid");
              break;
              }
            ReEngine expressionEngine = new ReEngine (substituteSearchPattern);
            // The loop runs once per line of the range: changeLines starts as end minus start, and
            // the post-decrement test lets it reach -1 after the last line.
            while (changeLines-- >= 0)
              {
              int startColumn = 0;
              while (expressionEngine.find (((Line) lineList.get()).getText(),startColumn))
                {
                fileModified = true;
                if (totalReplaceCount == 0)
                  totalReplaceCount = 1;
                String replaceText = ReEngine.getReLiteral (substituteReplacePattern,((Line) lineList.get()).cutCharacter (expressionEngine.getIndex(),expressionEngine.getLength()));
                ((Line) lineList.get()).insert (replaceText,expressionEngine.getIndex());
                // The next search starts after the inserted text so the replacement is not matched
                // again. Example: replacing a with aa in "aXa" at index 0 resumes at 2. Without
                // the g flag only the first match in each line is replaced.
                startColumn = expressionEngine.getIndex() + replaceText.length();
                if (substituteGlobal == false || startColumn >= ((Line) lineList.get()).textLength())
                  break;
                }
              lineList.next();
              }
            lineList.setTo (textAreaStartLine);
            ((Line) lineList.get()).firstNonSpace (0);
            changeLines = textAreaEndLine - textAreaStartLine + 1;
            // The message is shown only when more than one line was in range.
            if (changeLines > 1)
              {
              StringBuffer string = new StringBuffer ("Substitutions on ");
              string.append (changeLines);
              string.append (" lines");
              postUserMessage (string.toString());
              }
            addressedBuffer = 0;
            repeatQueue.setCommandKey (commandKey,rawCommandNumber);
            repeatQueue.setCommandQueue (inputQueue.toString());
            }
          else if (searchStatus == SEARCH_OBJECT_SHORT)
            {
            status = HANDLED;
            }
          else if (searchStatus == SEARCH_OBJECT_REQUEST)
            {
            status = NOT_HANDLED_INHIBIT_RESET;
            break;
            }
          else
            {
            addressedBuffer = 0;
            }
          break;
        case 0x27: // '
          // ' waits for the mark letter, then moves to the marked line; the column is kept, and an
          // unknown mark leaves the cursor where it is.
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          updateCursor = true;
          int temp = findMarkLine (inputQueue.charAt (1));
          if (temp != -1) // only if line found
            {
            lineNumber = temp;
            lineList.setTo (lineNumber);
            }
          break;
        // Down count lines; checkCursorColumn() then keeps, restores or clamps the column.
        case '+':
        case 'j':
          updateCursor = true;
          incrementLine (commandNumber);
          checkCursorColumn (tempUseSavedCursorColumn);
          updateCursor = true;
          break;
        case '-':
        case 'k':
          updateCursor = true;
          decrementLine (commandNumber);
          checkCursorColumn (tempUseSavedCursorColumn);
          break;
        // '/', '?' and ':' only record a request for the caller; NOT_HANDLED also clears the
        // queue.
        case '/':
          resetUndoLine();
          pendingRequest = REQUEST_SEARCH_FORWARD;
          status = NOT_HANDLED;
          break;
        case '0':
          updateCursor = true;
          column = 0;
          break;
        case ':':
          resetUndoLine();
          pendingRequest = REQUEST_COMMAND_LINE;
          status = NOT_HANDLED;
          break;
        // Shift-left operator. The queue holds '<', an optional count, a motion and maybe a target
        // character. Example: "<3j" gives count 3 and motion 'j'; "<<" repeats the operator key,
        // which becomes the '.' motion, count lines from the cursor line. If only digits follow,
        // the command answers HANDLED and waits.
        case '<':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          setUndoLine(); // must be before the object search
          updateWindow = true;
          int inputCount = 1;
          char changeCharacter = '.';
          if (inputQueue.length() > 1)
            {
            // The inner loop stops with HANDLED when the digits reach the end of the queue,
            // meaning the motion key has not arrived yet.
            if (Character.isDigit (inputQueue.charAt (inputCount)))
              {
              while (Character.isDigit (inputQueue.charAt (inputCount)) == true)
                {
                if (inputQueue.length() <= inputCount + 1)
                  {
                  status = HANDLED;
                  break;
                  }
                inputCount++;
                }
              if (status == HANDLED)
                break;
              setCommandNumber (inputQueue.toString().substring (1,inputCount));
              }
            changeCharacter = inputQueue.charAt (inputCount);
            // A doubled operator key means the cursor line and the count - 1 lines below it: it is
            // mapped to the '.' motion.
            if (changeCharacter == inputQueue.charAt (0))
              changeCharacter = '.';
            }
          fileModified = true;
          boolean terminalFlag;
          char terminalChar;
          // A key after the motion is its target character, used only by the f, t and ' motions.
          if (inputQueue.length() <= inputCount + 1)
            {
            terminalFlag = false; // no terminal character yet
            terminalChar = 0;
            }
          else
            {
            terminalFlag = true;
            terminalChar = inputQueue.charAt (inputCount + 1);
            }
          searchStatus = defineTextArea (changeCharacter,terminalChar,terminalFlag,lineList,lineNumber,column,commandNumber);
          // On success the area is forced to whole lines, the original lines go to the undo record
          // and a copy to the addressed buffer, then each line loses up to tabInterval leading
          // spaces. Example with tabInterval 8: an indent of 12 becomes 4, an indent of 3 becomes
          // 0.
          if (searchStatus == SEARCH_OBJECT_FOUND)
            {
            textAreaWholeLine = true; // search is now in whole line mode
            lineList.setTo (textAreaStartLine);
            editAtom = new EditAtom (lineList,textAreaStartLine);
            int changeLines = textAreaEndLine - textAreaStartLine + 1;
            editAtom.addSaveLine (copyLine (lineList,changeLines));
            bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,textAreaStartLine,textAreaStartColumn,textAreaEndLine,textAreaEndColumn,textAreaWholeLine),textAreaWholeLine);
            editAtom.setEditLineCount (changeLines);
            lineNumber = textAreaStartLine;
            lineList.setTo (lineNumber);
            changeLines = textAreaEndLine - textAreaStartLine;
            // Runs textAreaEndLine - textAreaStartLine + 1 times, once per line.
            while (changeLines-- >= 0)
              {
              int columnNum = ((Line) lineList.get()).firstNonSpace (0);
              if (columnNum > 0)
                {
                if (columnNum > tabInterval)
                  columnNum = tabInterval;
                ((Line) lineList.get()).deleteCharacter (0,columnNum);
                }
              lineList.next();
              }
            lineList.setTo (textAreaStartLine);
            column = ((Line) lineList.get()).firstNonSpace (0);
            changeLines = textAreaEndLine - textAreaStartLine + 1;
            if (changeLines > 1)
              {
              StringBuffer string = new StringBuffer ("Shifted ");
              string.append (changeLines);
              string.append (" lines.");
              postUserMessage (string.toString());
              }
            addressedBuffer = 0;
            repeatQueue.setCommandKey (commandKey,rawCommandNumber);
            repeatQueue.setCommandQueue (inputQueue.toString());
            }
          else if (searchStatus == SEARCH_OBJECT_SHORT)
            {
            status = HANDLED;
            }
          else if (searchStatus == SEARCH_OBJECT_REQUEST)
            {
            // The / or ? motion removed its key from the queue and set pendingRequest; this status
            // keeps the rest of the queue.
            status = NOT_HANDLED_INHIBIT_RESET;
            break;
            }
          else
            {
            addressedBuffer = 0;
            }
          break;
        // Shift-right operator, parsed like '<'. Each line that is not blank gets tabInterval
        // spaces in front; blank lines are left as they are.
        case '>':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          setUndoLine(); // must be before the object search
          updateWindow = true;
          inputCount = 1;
          changeCharacter = '.';
          if (inputQueue.length() > 1)
            {
            if (Character.isDigit (inputQueue.charAt (inputCount)))
              {
              while (Character.isDigit (inputQueue.charAt (inputCount)) == true)
                {
                if (inputQueue.length() <= inputCount + 1)
                  {
                  status = HANDLED;
                  break;
                  }
                inputCount++;
                }
              if (status == HANDLED)
                break;
              setCommandNumber (inputQueue.toString().substring (1,inputCount));
              }
            changeCharacter = inputQueue.charAt (inputCount);
            if (changeCharacter == inputQueue.charAt (0))
              changeCharacter = '.';
            }
          fileModified = true;
          if (inputQueue.length() <= inputCount + 1)
            {
            terminalFlag = false; // no terminal character yet
            terminalChar = 0;
            }
          else
            {
            terminalFlag = true;
            terminalChar = inputQueue.charAt (inputCount + 1);
            }
          searchStatus = defineTextArea (changeCharacter,terminalChar,terminalFlag,lineList,lineNumber,column,commandNumber);
          if (searchStatus == SEARCH_OBJECT_FOUND)
            {
            textAreaWholeLine = true; // search is now in whole line mode
            lineList.setTo (textAreaStartLine);
            editAtom = new EditAtom (lineList,textAreaStartLine);
            int changeLines = textAreaEndLine - textAreaStartLine + 1;
            editAtom.addSaveLine (copyLine (lineList,changeLines));
            bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,textAreaStartLine,textAreaStartColumn,textAreaEndLine,textAreaEndColumn,textAreaWholeLine),textAreaWholeLine);
            editAtom.setEditLineCount (changeLines);
            lineNumber = textAreaStartLine;
            lineList.setTo (lineNumber);
            changeLines = textAreaEndLine - textAreaStartLine;
            while (changeLines-- >= 0)
              {
              if (((Line) lineList.get()).firstNonSpace (-1) != -1)
                ((Line) lineList.get()).insertCharacter (' ',0,tabInterval);
              lineList.next();
              }
            lineList.setTo (textAreaStartLine);
            column = ((Line) lineList.get()).firstNonSpace (0);
            changeLines = textAreaEndLine - textAreaStartLine + 1;
            if (changeLines > 1)
              {
              StringBuffer string = new StringBuffer ("Shifted ");
              string.append (changeLines);
              string.append (" lines.");
              postUserMessage (string.toString());
              }
            addressedBuffer = 0;
            repeatQueue.setCommandKey (commandKey,rawCommandNumber);
            repeatQueue.setCommandQueue (inputQueue.toString());
            }
          else if (searchStatus == SEARCH_OBJECT_SHORT)
            {
            status = HANDLED;
            }
          else if (searchStatus == SEARCH_OBJECT_REQUEST)
            {
            status = NOT_HANDLED_INHIBIT_RESET;
            break;
            }
          else
            {
            addressedBuffer = 0;
            }
          break;
        case '?':
          pendingRequest = REQUEST_SEARCH_BACK;
          status = NOT_HANDLED;
          break;
        // A, a and i fall through: A puts the column on the last character, a steps one right, at
        // most to MAX_COLUMN - 1, and i then starts typing there. Example: on "abc" A gives column
        // 2 then 3, so typing appends; on an empty line A gives -1 then 0.
        case 'A':
          column = ((Line) lineList.get()).textLength() - 1;
        case 'a':
          column++;
          if (column >= MAX_COLUMN)
            column = MAX_COLUMN - 1;
        case 'i':
          fileModified = true;
          editLine = (Line) lineList.get(); // insert current line
          editAtom = new EditAtom (lineList,lineNumber);
          editAtom.addSaveLine ((Line) lineList.get());
          setUndoLine (editLine.getText());
          updateCursor = true;
          mode = INPUT_MODE;
          editType = INSERT;
          replaceCount = 0;
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // b and B share this case; the first queued key decides whether searchBackWord() runs with
        // bigWord false or true.
        case 'B':
        case 'b':
          updateCursor = true;
          boolean bigWord;
          if (inputQueue.charAt (0) == 'b')
            bigWord = false;
          else
            bigWord = true;
          if (searchBackWord (lineList,lineNumber,column,bigWord,commandNumber))
            {
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            }
          break;
        // Change operator. C works alone and means the '$' motion; c is parsed like '<'. On
        // success the span is set up for overwriting and the engine enters INPUT_MODE.
        case 'C':
        case 'c':
          if (inputQueue.length() == 1 && inputQueue.charAt (0) != 'C')
            {
            status = HANDLED;
            break;
            }
          setUndoLine(); // must be before the object search
          updateWindow = true;
          fileModified = true;
          inputCount = 1;
          changeCharacter = '.';
          if (inputQueue.length() > 1)
            {
            if (Character.isDigit (inputQueue.charAt (inputCount)))
              {
              while (Character.isDigit (inputQueue.charAt (inputCount)) == true)
                {
                if (inputQueue.length() <= inputCount + 1)
                  {
                  status = HANDLED;
                  break;
                  }
                inputCount++;
                }
              if (status == HANDLED)
                break;
              setCommandNumber (inputQueue.toString().substring (1,inputCount));
              }
            changeCharacter = inputQueue.charAt (inputCount);
            if (changeCharacter == inputQueue.charAt (0))
              changeCharacter = '.';
            }
          if (inputQueue.charAt (0) == 'C')
            changeCharacter = '$';
          if (inputQueue.length() <= inputCount + 1)
            {
            terminalFlag = false; // no terminal character yet
            terminalChar = 0;
            }
          else
            {
            terminalFlag = true;
            terminalChar = inputQueue.charAt (inputCount + 1);
            }
          searchStatus = defineTextArea (changeCharacter,terminalChar,terminalFlag,lineList,lineNumber,column,commandNumber);
          if (searchStatus == SEARCH_OBJECT_FOUND)
            {
            lineList.setTo (textAreaStartLine);
            // A character span that starts past the end of its line begins at column 0 of the next
            // line instead.
            if (textAreaWholeLine == false && textAreaStartColumn >= ((Line) lineList.get()).textLength())
              {
              textAreaStartColumn = 0;
              textAreaStartLine++;
              lineNumber = textAreaStartLine;
              }
            // For cw and cW the end is moved back over spaces, so the space before the next word
            // is kept. Example: if the word motion ends on column 3 and that column is a space,
            // the end becomes 2.
            if (changeCharacter == 'w' || changeCharacter == 'W')
              {
              lineList.setTo (textAreaEndLine);
              Line testLine = (Line) lineList.get();
              while (testLine.getCharacter (textAreaEndColumn) == ' ' && textAreaEndColumn > 0 && textAreaEndColumn > textAreaStartColumn)
                {
                textAreaEndColumn--;
                }
              }
            lineList.setTo (textAreaStartLine);
            editAtom = new EditAtom (lineList,textAreaStartLine);
            int changeLines = textAreaEndLine - textAreaStartLine + 1;
            editAtom.addSaveLine (copyLine (lineList,changeLines));
            if (changeLines == 1) // mark the end of the changed text with '$'
              {
              // Example: a span of columns 0 to 2 on "foo bar" gives changeCount 3 and the line
              // "fo$ bar"; typing x makes "xo$ bar" with 2 left, and ESC cuts those 2 at the
              // cursor, leaving "x bar".
              changeCount = textAreaEndColumn - textAreaStartColumn + 1;
              bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,textAreaStartLine,textAreaStartColumn,textAreaEndLine,textAreaEndColumn,textAreaWholeLine),textAreaWholeLine);
              ((Line) lineList.get()).replaceCharacter ('$',textAreaEndColumn);
              }
            else
              {
              // A span over several lines is cut at once. For whole lines an empty line is placed
              // where they were and becomes the typing line; the undo record counts one line in
              // their place.
              bufferMgr.saveBuffer (addressedBuffer,cutTextArea (lineList,textAreaStartLine,textAreaStartColumn,textAreaEndLine,textAreaEndColumn,textAreaWholeLine),textAreaWholeLine);
              editAtom.setEditLineCount (1);
              lineNumber = textAreaStartLine;
              if (!textAreaWholeLine)
                lineList.setTo (lineNumber); // fix up for cut
              else
                {
                // When the cut whole lines ended the file, the empty typing line is added at the
                // end; otherwise it is inserted at their place.
                if (lineNumber >= lineList.getSize())
                  {
                  lineList.add (new Line (""));
                  lineList.last();
                  }
                else
                  {
                  lineList.setTo (lineNumber);
                  lineList.insert (new Line (""));
                  lineList.previous();
                  }
                }
              }
            addressedBuffer = 0;
            editLine = (Line) lineList.get();
            column = textAreaStartColumn;
            mode = INPUT_MODE;
            editType = INSERT;
            repeatQueue.setCommandKey (commandKey,rawCommandNumber);
            repeatQueue.setCommandQueue (inputQueue.toString());
            }
          else if (searchStatus == SEARCH_OBJECT_SHORT)
            {
            status = HANDLED;
            }
          else if (searchStatus == SEARCH_OBJECT_REQUEST)
            {
            status = NOT_HANDLED_INHIBIT_RESET;
            break;
            }
          else
            {
            addressedBuffer = 0;
            }
          break;
        // D cuts from the cursor to the end of the line into the addressed buffer as a
        // character-mode element.
        case 'D':
          updateWindow = true;
          fileModified = true;
          editAtom = new EditAtom (lineList,lineNumber);
          editAtom.addSaveLine ((Line) lineList.get());
          setUndoLine();
          String oldText = ((Line) lineList.get()).cutCharacter (column);
          Line line = new Line();
          line.setText (oldText);
          ListElement list = new ListElement();
          list.data = line;
          bufferMgr.saveBuffer (addressedBuffer,list,false);
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          repeatQueue.setCommandQueue (inputQueue.toString());
          break;
        // e and E move to the end of the count-th word, crossing lines; E passes bigWord true.
        case 'E':
        case 'e':
          updateWindow = true;
          if (inputQueue.charAt (0) == 'e')
            bigWord = false;
          else
            bigWord = true;
          if (searchForwardWordEnd (lineList,lineNumber,column,bigWord,commandNumber,false))
            {
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            }
          break;
        // G goes to line count, or to the last line when no count was typed. Example: 5G sets
        // lineNumber 4. A count larger than the file leaves the cursor in place with a message.
        case 'G':
          updateCursor = true;
          if (commandNumber > lineList.getSize())
            {
            postUserMessage ("Addressed line number exceeds size");
            break;
            }
          else
            {
            if (defaultCommandNumber == true)
              commandNumber = lineList.getSize();
            lineNumber = commandNumber - 1;
            lineList.setTo (lineNumber);
            column = 0;
            }
          break;
        // H goes count - 1 lines below the top of the window; L and M go to its bottom and middle
        // line. incrementLine() stops at the last line of the file.
        case 'H':
          updateCursor = true;
          lineNumber = windowStartLine;
          lineList.setTo (lineNumber);
          incrementLine (commandNumber - 1);
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        case 'I':
          updateCursor = true;
          fileModified = true;
          editLine = (Line) lineList.get();
          editAtom = new EditAtom (lineList,lineNumber);
          setUndoLine();
          editAtom.addSaveLine ((Line) lineList.get());
          mode = INPUT_MODE;
          editType = INSERT;
          replaceCount = 0;
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // J joins count following lines into the current one. A blank joined line disappears;
        // otherwise its leading spaces are dropped so one space separates the parts when the
        // current line ends in a character, and none is added after a trailing space. Example:
        // "foo" and "   bar" join as "foo bar". Nothing is joined when fewer than count lines
        // follow.
        case 'J':
          updateWindow = true;
          fileModified = true;
          if (lineNumber + commandNumber < lineList.getSize())
            {
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine (copyLine (lineList,commandNumber + 1));
            setUndoLine();
            line = (Line) lineList.get();
            lineList.setTo (lineNumber + 1);
            if (line.textLength() + ((Line) lineList.get()).textLength() >= MAX_COLUMN)
              {
              postUserMessage ("Joining the lines would exceed line length limit");
              lineList.setTo (lineNumber);
              break;
              }
            int joinNumber = commandNumber;
            // Each pass calls lineList.remove() with the list positioned after the current line
            // and appends the removed line's text to the line object held in line.
            while (joinNumber-- > 0)
              {
              Line tLine = (Line) lineList.remove();
              int columnNumber = tLine.firstNonSpace (-1);
              if (columnNumber >= 0) // -1 means blank line
                {
                if (line.textLength() > 0)
                  {
                  char tCharacter = line.getCharacter (line.textLength() - 1);
                  if (tCharacter != ' ')
                    {
                    if (columnNumber == 0)
                      tLine.insertCharacter (' ',0);
                    else
                      columnNumber--;
                    }
                  }
                line.append (tLine.getText (columnNumber));
                }
              }
            lineList.setTo (lineNumber);
            }
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        case 'L':
          updateCursor = true;
          lineNumber = windowStartLine;
          lineList.setTo (lineNumber);
          incrementLine (windowSizeInLines - 1);
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        case 'M':
          updateCursor = true;
          lineNumber = windowStartLine;
          lineList.setTo (lineNumber);
          incrementLine (windowSizeInLines / 2);
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        // N searches in the direction opposite to the last search. On success the window is
        // centred if the match is off screen and the match is highlighted; "Not found" is shown
        // only when a search string exists, since searchRegularExpression() already posted its own
        // message otherwise.
        case 'N':
          if (searchRegularExpression (lineList,lineNumber,column,commandNumber,true) == true)
            {
            updateCursor = true;
            if (searchWrap == true)
              informationBar.setMessage ("Wrapped");
            else
              informationBar.clearMessage();
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            centerWindow = true;
            setMarkArea = true;
            }
          else if (searchMgr.isValidString())
            {
            informationBar.setMessage ("Not found");
            }
          break;
        // O inserts an empty line above the cursor line and types into it; lineNumber stays the
        // same because the new line takes that index. With auto-indent the column starts at the
        // indent of the nearest non-blank line above.
        case 'O':
          updateWindow = true;
          fileModified = true;
          mode = INPUT_MODE;
          editType = INSERT;
          replaceCount = 0;
          editAtom = new EditAtom (lineList,lineNumber);
          setUndoLine();
          lineList.insert (new Line (""));
          lineList.previous();
          editLine = (Line) lineList.get();
          column = findNestColumn();
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // P puts the addressed buffer before the cursor. A character-mode buffer is spliced into
        // the line: text left of the cursor goes in front of its first line, the rest after its
        // last line. Example: "abcd" at column 2 with buffer "XY" becomes "abXYcd". A whole-line
        // buffer is inserted above the cursor line.
        case 'P':
          if (bufferMgr.isValid (addressedBuffer) == false)
            {
            postEmptyBufferMessage (addressedBuffer);
            addressedBuffer = 0;
            break;
            }
          setUndoLine();
          updateWindow = true;
          fileModified = true;
          int listNumber;
          if (bufferMgr.isWholeLine (addressedBuffer) == false)
            {
            lineList.setTo (lineNumber);
            line = (Line) lineList.get();
            LinkedList editList = new LinkedList();
            editList.add (bufferMgr.getBuffer (addressedBuffer));
            // The length checks use the final lengths of the first and last resulting lines; a
            // single-line buffer must fit together with the whole current line.
            int line1Length = column;
            int line2Length = line.textLength() - column;
            if (line2Length < 0)
              line2Length = 0;
            if (editList.getSize() == 1)
              {
              editList.first();
              int lineLength = ((Line) editList.get()).textLength() + line1Length + line2Length;
              if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and column is zero based
                {
                postUserMessage ("Put would exceed maximum line length");
                addressedBuffer = 0;
                break;
                }
              }
            else
              {
              editList.last();
              int lineLength = ((Line) editList.get()).textLength() + line2Length;
              if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and column is zero based
                {
                postUserMessage ("Put would exceed maximum line length");
                addressedBuffer = 0;
                break;
                }
              editList.first();
              lineLength = ((Line) editList.get()).textLength() + line1Length;
              if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and column is zero based
                {
                postUserMessage ("Put would exceed maximum line length");
                addressedBuffer = 0;
                break;
                }
              }
            String saveRight;
            String saveLeft;
            // With the cursor past the end, the buffer text is preceded by enough spaces to reach
            // the cursor column and the whole old line goes in front.
            if (line.textLength() < column + 1)
              {
              ((Line) editList.get()).insertCharacter (' ',0,column - line.textLength());
              saveRight = line.getText (0);
              saveLeft = new String ("");
              }
            else
              {
              saveRight = line.getText (0,column);
              saveLeft = line.getText (column);
              }
            ((Line) editList.get()).insert (saveRight,0);
            editList.last();
            ((Line) editList.get()).append (saveLeft);
            // The old line moves into the undo record and the spliced lines take its place,
            // appended when it was the last line. The count returned becomes the undo record's
            // edit line count.
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.remove());
            if (lineNumber >= lineList.getSize())
              listNumber = lineList.append (editList.cut());
            else
              listNumber = lineList.insert (editList.cut());
            editAtom.setEditLineCount (listNumber);
            lineList.setTo (lineNumber);
            }
          else
            {
            listNumber = lineList.insert (bufferMgr.getBuffer (addressedBuffer));
            lineList.setTo (lineNumber);
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.setEditLineCount (listNumber);
            }
          addressedBuffer = 0;
          if (listNumber > 1)
            {
            StringBuffer string = new StringBuffer ("Put ");
            string.append (listNumber);
            string.append (" lines.");
            postUserMessage (string.toString());
            }
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // R types over the rest of the line: replaceCount is the number of characters from the
        // cursor to the end, and typing past them inserts.
        case 'R':
          updateCursor = true;
          fileModified = true;
          editLine = (Line) lineList.get();
          mode = INPUT_MODE;
          editType = INSERT;
          replaceCount = ((Line) lineList.get()).textLength() - column;
          editAtom = new EditAtom (lineList,lineNumber);
          editAtom.addSaveLine ((Line) lineList.get());
          setUndoLine();
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // U restores the text saved before the first change on this line. getUndoLine() clears it,
        // so a second U does nothing; the replaced text is saved in a new undo record, so u can
        // take the U back.
        case 'U':
          if (isUndoLine())
            {
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.get());
            ((Line) lineList.get()).setText (getUndoLine());
            column = 0;
            updateWindow = true;
            }
          break;
        // w and W move to the start of the count-th next word, crossing lines.
        case 'W':
        case 'w':
          updateCursor = true;
          if (inputQueue.charAt (0) == 'w')
            bigWord = false;
          else
            bigWord = true;
          if (searchForwardWord (lineList,lineNumber,column,bigWord,commandNumber,false))
            {
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            }
          break;
        // X deletes count characters before the cursor, limited to the column. Example: at column
        // 3 with count 5, three characters go and the cursor ends at column 0. Unlike x, the text
        // does not go to a buffer.
        case 'X':
          updateWindow = true;
          fileModified = true;
          if (column > 0)
            {
            if (commandNumber > column)
              commandNumber = column;
            column -= commandNumber;
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.get());
            setUndoLine();
            ((Line) lineList.get()).cutCharacter (column,commandNumber);
            }
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // Y copies count whole lines from the cursor line into the addressed buffer.
        case 'Y':
          bufferMgr.saveBuffer (addressedBuffer,copyLine (lineList,commandNumber),true);
          addressedBuffer = 0;
          break;
        // [[ searches back from the line above for the count-th line starting with '{' and puts
        // the cursor at the match; any other second key ends the command.
        case '[':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          if (inputQueue.charAt (1) == '[')
            {
            updateCursor = true;
            if (lineNumber > 0)
              {
              if (searchBackRe (lineList,lineNumber-1,0,"^\u007b",false,commandNumber))
                {
                lineNumber = searchLine;
                column = searchColumn;
                lineList.setTo (lineNumber);
                }
              }
            }
          break;
        // ]] is the forward counterpart, starting on the line below.
        case ']':
          updateCursor = true;
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          if (inputQueue.charAt (1) == ']')
            {
            if (lineNumber < lineList.getSize() - 1)
              {
              if (searchForwardRe (lineList,lineNumber+1,0,"^\u007b",false,commandNumber))
                {
                lineNumber = searchLine;
                column = searchColumn;
                lineList.setTo (lineNumber);
                }
              }
            }
          break;
        case '^':
          updateCursor = true;
          column = ((Line) lineList.get()).firstNonSpace (0);
          break;
        // Delete operator, parsed like '<'. After the cut the cursor stays at the start of the
        // area; when that line no longer exists the cursor goes to the new last line, or an empty
        // line is added if the file became empty.
        case 'd':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          setUndoLine(); // must be before the object search
          updateWindow = true;
          inputCount = 1;
          changeCharacter = '.';
          if (inputQueue.length() > 1)
            {
            if (Character.isDigit (inputQueue.charAt (inputCount)))
              {
              while (Character.isDigit (inputQueue.charAt (inputCount)) == true)
                {
                if (inputQueue.length() <= inputCount + 1)
                  {
                  status = HANDLED;
                  break;
                  }
                inputCount++;
                }
              if (status == HANDLED)
                break;
              setCommandNumber (inputQueue.toString().substring (1,inputCount));
              }
            changeCharacter = inputQueue.charAt (inputCount);
            if (changeCharacter == inputQueue.charAt (0))
              changeCharacter = '.';
            }
          fileModified = true;
          if (inputQueue.length() <= inputCount + 1)
            {
            terminalFlag = false; // no terminal character yet
            terminalChar = 0;
            }
          else
            {
            terminalFlag = true;
            terminalChar = inputQueue.charAt (inputCount + 1);
            }
          searchStatus = defineTextArea (changeCharacter,terminalChar,terminalFlag,lineList,lineNumber,column,commandNumber);
          if (searchStatus == SEARCH_OBJECT_FOUND)
            {
            lineList.setTo (textAreaStartLine);
            if (textAreaWholeLine == false && textAreaStartColumn >= ((Line) lineList.get()).textLength())
              {
              textAreaStartColumn = 0;
              textAreaStartLine++;
              }
            lineList.setTo (textAreaStartLine);
            editAtom = new EditAtom (lineList,textAreaStartLine);
            int changeLines = textAreaEndLine - textAreaStartLine + 1;
            editAtom.addSaveLine (copyLine (lineList,changeLines));
            bufferMgr.saveBuffer (addressedBuffer,cutTextArea (lineList,textAreaStartLine,textAreaStartColumn,textAreaEndLine,textAreaEndColumn,textAreaWholeLine),textAreaWholeLine);
            column = textAreaStartColumn;
            lineNumber = textAreaStartLine;
            // For whole-line deletes the undo record's edit line count is set to 0, as no lines
            // now stand where the saved ones were.
            if (!lineList.setTo (lineNumber))
              {
              if (textAreaWholeLine == true && lineNumber != 0)
                {
                editAtom.setEditLineCount (0);
                lineNumber--;
                }
              else
                // the removed line was the end of file line
                {
                lineList.add (new Line (""));
                }
              lineList.last();
              }
            else
              {
              if (textAreaWholeLine == true)
                editAtom.setEditLineCount (0);
              }
            addressedBuffer = 0;
            repeatQueue.setCommandKey (commandKey,rawCommandNumber);
            repeatQueue.setCommandQueue (inputQueue.toString());
            }
          else if (searchStatus == SEARCH_OBJECT_SHORT)
            {
            status = HANDLED;
            }
          else if (searchStatus == SEARCH_OBJECT_REQUEST)
            {
            status = NOT_HANDLED_INHIBIT_RESET;
            break;
            }
          else
            {
            addressedBuffer = 0;
            }
          break;
        // f looks for the count-th target character on the current line; it passes forceSuccess
        // true, which adds one to the column findSymbol() returns, while t uses that column as
        // returned.
        case 'f':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          updateWindow = true;
          if (searchForwardCharacter (lineList,lineNumber,column,inputQueue.charAt (1),commandNumber,true))
            {
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            }
          break;
        // m sets a mark on the cursor line after clearing it from any line that had it, so each
        // mark names one line; the column is not recorded.
        case 'm':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          int tLine = findMarkLine (inputQueue.charAt (1));
          if (tLine != -1)
            {
            lineList.setTo (tLine);
            ((Line) lineList.get()).resetMark();
            }
          lineList.setTo (lineNumber);
          ((Line) lineList.get()).setMark (inputQueue.charAt (1));
          break;
        // n repeats the search in its last direction; otherwise handled like N.
        case 'n':
          if (searchRegularExpression (lineList,lineNumber,column,commandNumber,false) == true)
            {
            updateCursor = true;
            if (searchWrap == true)
              informationBar.setMessage ("Wrapped");
            else
              informationBar.clearMessage();
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            setMarkArea = true;
            centerWindow = true;
            }
          else if (searchMgr.isValidString())
            {
            informationBar.setMessage ("Not found");
            }
          break;
        // o appends an empty line after the cursor line, moves onto it and types there; the undo
        // record starts at the new line with no saved text.
        case 'o':
          updateWindow = true;
          fileModified = true;
          mode = INPUT_MODE;
          editType = INSERT;
          replaceCount = 0;
          lineList.append (new Line (""));
          incrementLine();
          editLine = (Line) lineList.get();
          column = findNestColumn();
          editAtom = new EditAtom (lineList,lineNumber);
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // p puts after the cursor. A character-mode buffer is spliced after the cursor character
        // and the cursor ends on the last character of the first resulting line. Example: "abcd"
        // at column 1 with buffer "XY" becomes "abXYcd" with the cursor at 3. A whole-line buffer
        // goes below the cursor line, which the cursor then moves to.
        case 'p':
          if (bufferMgr.isValid (addressedBuffer) == false)
            {
            postEmptyBufferMessage (addressedBuffer);
            addressedBuffer = 0;
            break;
            }
          updateWindow = true;
          fileModified = true;
          setUndoLine();
          if (bufferMgr.isWholeLine (addressedBuffer) == false)
            {
            lineList.setTo (lineNumber);
            line = (Line) lineList.get();
            LinkedList editList = new LinkedList();
            editList.add (bufferMgr.getBuffer (addressedBuffer));
            int line1Length = column + 1;
            int line2Length = line.textLength() - (column + 1);
            if (line2Length < 0)
              line2Length = 0;
            if (editList.getSize() == 1)
              {
              editList.first();
              int lineLength = ((Line) editList.get()).textLength() + line1Length + line2Length;
              if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and column is zero based
                {
                postUserMessage ("Put would exceed maximum line length");
                addressedBuffer = 0;
                break;
                }
              }
            else
              {
              editList.last();
              int lineLength = ((Line) editList.get()).textLength() + line2Length;
              if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and column is zero based
                {
                postUserMessage ("Put would exceed maximum line length");
                addressedBuffer = 0;
                break;
                }
              editList.first();
              lineLength = ((Line) editList.get()).textLength() + line1Length;
              if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and column is zero based
                {
                postUserMessage ("Put would exceed maximum line length");
                addressedBuffer = 0;
                break;
                }
              }
            String saveRight;
            String saveLeft;
            if (line.textLength() < column + 1)
              {
              ((Line) editList.get()).insertCharacter (' ',0,column - line.textLength());
              saveRight = line.getText (0);
              saveLeft = new String ("");
              }
            else
              {
              saveRight = line.getText (0,column + 1);
              saveLeft = line.getText (column + 1);
              }
            ((Line) editList.get()).insert (saveRight,0);
            column = ((Line) editList.get()).textLength() - 1;
            editList.last();
            ((Line) editList.get()).append (saveLeft);
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.remove());
            if (lineNumber >= lineList.getSize())
              listNumber = lineList.append (editList.cut());
            else
              listNumber = lineList.insert (editList.cut());
            editAtom.setEditLineCount (listNumber);
            lineList.setTo (lineNumber);
            }
          else
            {
            listNumber = lineList.append (bufferMgr.getBuffer (addressedBuffer));
            lineList.setTo (lineNumber);
            incrementLine();
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.setEditLineCount (listNumber);
            }
          addressedBuffer = 0;
          if (listNumber > 1)
            {
            StringBuffer string = new StringBuffer ("Put ");
            string.append (listNumber);
            string.append (" lines.");
            postUserMessage (string.toString());
            }
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // r replaces count characters from the cursor with the next key and leaves the cursor on
        // the last one replaced. Example: count 3 at column 2 ends at column 4. A control
        // character as the replacement does nothing.
        case 'r':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          setUndoLine();
          if (column + commandNumber > MAX_COLUMN)
            {
            postUserMessage ("Replace would exceed maximum line length");
            break;
            }
          if (inputQueue.charAt (1) >= ' ')
            {
            updateWindow = true;
            fileModified = true;
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.get());
            ((Line) lineList.get()).replaceCharacter (inputQueue.charAt (1),column,commandNumber);
            column = column + commandNumber - 1;
            repeatQueue.setCommandKey (commandKey,rawCommandNumber);
            repeatQueue.setCommandQueue (inputQueue.toString());
            }
          break;
        case 't':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          updateWindow = true;
          if (searchForwardCharacter (lineList,lineNumber,column,inputQueue.charAt (1),commandNumber,false))
            {
            lineNumber = searchLine;
            column = searchColumn;
            lineList.setTo (lineNumber);
            }
          break;
        // u applies the single undo record and puts the cursor at its start line, stepping back
        // while that line no longer exists.
        case 'u':
          if (editAtom != null)
            {
            updateWindow = true;
            editAtom.undo();
            lineNumber = editAtom.getEditStartLine();
            while (!lineList.setTo (lineNumber))
              lineNumber--;
            column = 0;
            }
          else
            {
            postUserMessage ("There is nothing to undo.");
            }
          break;
        // x and delete remove count characters at the cursor, limited to what is left of the line,
        // into the addressed buffer. Example: on "hello" at column 3 with count 5 only "lo" goes,
        // and the cursor steps back to column 2 because it is now past the end.
        case 'x':
        case 0x7f: // delete
          updateWindow = true;
          fileModified = true;
          if (((Line) lineList.get()).textLength() > column)
            {
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.get());
            setUndoLine();
            if (column + commandNumber > ((Line) lineList.get()).textLength())
              commandNumber = ((Line) lineList.get()).textLength() - column;
            oldText = ((Line) lineList.get()).cutCharacter (column,commandNumber);
            line = new Line();
            line.setText (oldText);
            list = new ListElement();
            list.data = line;
            bufferMgr.saveBuffer (addressedBuffer,list,false);
            }
          if (((Line) lineList.get()).textLength() <= column)
            {
            if (column > 0)
              {
              column--;
              }
            }
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        // Yank operator, parsed like '<', copying the area into the addressed buffer and moving to
        // its start line. A character-mode yank into '/' or '?' also sets the search string and
        // direction from the yanked text.
        case 'y':
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          updateCursor = true;
          inputCount = 1;
          changeCharacter = '.';
          if (inputQueue.length() > 1)
            {
            if (Character.isDigit (inputQueue.charAt (inputCount)))
              {
              while (Character.isDigit (inputQueue.charAt (inputCount)) == true)
                {
                if (inputQueue.length() <= inputCount + 1)
                  {
                  status = HANDLED;
                  break;
                  }
                inputCount++;
                }
              if (status == HANDLED)
                break;
              setCommandNumber (inputQueue.toString().substring (1,inputCount));
              }
            changeCharacter = inputQueue.charAt (inputCount);
            if (changeCharacter == inputQueue.charAt (0))
              changeCharacter = '.';
            }
          if (inputQueue.length() <= inputCount + 1)
            {
            terminalFlag = false; // no terminal character yet
            terminalChar = 0;
            }
          else
            {
            terminalFlag = true;
            terminalChar = inputQueue.charAt (inputCount + 1);
            }
          searchStatus = defineTextArea (changeCharacter,terminalChar,terminalFlag,lineList,lineNumber,column,commandNumber);
          if (searchStatus == SEARCH_OBJECT_FOUND)
            {
            bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,textAreaStartLine,textAreaStartColumn,textAreaEndLine,textAreaEndColumn,textAreaWholeLine),textAreaWholeLine);
            lineNumber = textAreaStartLine;
            lineList.setTo (lineNumber);
            int changeLines = textAreaEndLine - textAreaStartLine;
            // For whole lines the message counts lines; for a character span changeLines is the
            // difference between end and start line, so a span within one line posts no message.
            if (textAreaWholeLine)
              {
              if (addressedBuffer == '/' || addressedBuffer == '?')
                informationBar.setMessage ("Search string is illegal");
              changeLines++; // count whole lines
              }
            else if (addressedBuffer == '/')
              {
              searchMgr.setSearchForward (true);
              searchMgr.setSearchString (((Line) bufferMgr.getBuffer ('/').data).getText());
              }
            else if (addressedBuffer == '?')
              {
              searchMgr.setSearchForward (false);
              searchMgr.setSearchString (((Line) bufferMgr.getBuffer ('?').data).getText());
              }
            if (changeLines > 0)
              {
              StringBuffer string = new StringBuffer ("Yanked ");
              string.append (changeLines);
              string.append (" lines.");
              postUserMessage (string.toString());
              }
            addressedBuffer = 0;
            // After yk the cursor is on another line, so the column is checked again.
            if (changeCharacter == 'k')
              checkCursorColumn (tempUseSavedCursorColumn);
            }
          else if (searchStatus == SEARCH_OBJECT_SHORT)
            {
            status = HANDLED;
            }
          else if (searchStatus == SEARCH_OBJECT_REQUEST)
            {
            status = NOT_HANDLED_INHIBIT_RESET;
            break;
            }
          else
            {
            addressedBuffer = 0;
            }
          break;
        case 'z':
          updateWindow = true;
          if (inputQueue.length() == 1)
            {
            status = HANDLED;
            break;
            }
          if (inputQueue.charAt (1) == '.')
            {
            windowStartLine = lineNumber - windowSizeInLines / 2;
            }
          else if (inputQueue.charAt (1) == '+')
            {
            windowStartLine = lineNumber;
            }
          else if (inputQueue.charAt (1) == '\n')
            {
            windowStartLine = lineNumber;
            }
          else if (inputQueue.charAt (1) == '-')
            {
            windowStartLine = lineNumber - (windowSizeInLines - 1);
            }
          break;
        // ~ toggles the case of count characters from the cursor and moves past them; it stops
        // where getCharacter() returns 0. Characters without case are stepped over unchanged.
        case '~':
          char tCharacter;
          setUndoLine();
          updateWindow = true;
          fileModified = true;
          editAtom = new EditAtom (lineList,lineNumber);
          editAtom.addSaveLine ((Line) lineList.get());
          int cNumber = commandNumber;
          while (cNumber-- > 0)
            {
            tCharacter = ((Line) lineList.get()).getCharacter (column);
            if (tCharacter == 0)
              break;
            if (Character.isUpperCase (tCharacter) == true)
              ((Line) lineList.get()).replaceCharacter (Character.toLowerCase (tCharacter),column);
            else if (Character.isLowerCase (tCharacter) == true)
              ((Line) lineList.get()).replaceCharacter (Character.toUpperCase (tCharacter),column);
            column++;
            }
          repeatQueue.setCommandKey (commandKey,rawCommandNumber);
          break;
        default:
          status = NOT_HANDLED;
          break;
        }
      }
    else if (mode == INPUT_MODE)
      {
      status = HANDLED;
      if (commandKey.getKeyChar() == 0)
        {
        status = NOT_HANDLED;
        }
      else
        {
        repeatQueue.addCharacter (commandKey.getKeyChar());
        if (commandKey.getKeyChar() == 0x7f)
          ; // delete is ignored in input mode
        else if (commandKey.getKeyChar() == 0x1b) // ESC
          {
          // Leaving input mode cuts what remains of a c span at the cursor and clears any replace
          // count.
          informationBar.clearMessage();
          if (changeCount > 0)
            {
            updateLine = lineNumber;
            editLine.cutCharacter (column,changeCount);
            changeCount = 0;
            }
          replaceCount = 0;
          status = COMPLETE;
          updateCursor = true;
          resetMarkArea = true;
          mode = COMMAND_MODE;
          }
        else if (commandKey.getKeyChar() == '\n')
          {
          status = HANDLED;
          updateWindow = true;
          informationBar.clearMessage();
          if (changeCount > 0)
            {
            updateLine = lineNumber;
            editLine.cutCharacter (column,changeCount);
            changeCount = 0;
            }
          Syntax syntax = null;
          Line curLine = (Line) lineList.get();
          int columnNumber = curLine.firstNonSpace (-1);
          if (columnNumber != -1)
            {
            String text = curLine.getText (columnNumber);
            text = text.trim();
            syntax = syntaxMgr.get (text);
            if (syntax != null)
              {
              int size = syntax.getColumnWidth() + columnNumber;
              if (size > MAX_COLUMN)
                {
                syntax = null;
                postUserMessage ("Syntax expansion would exceed maximum line width");
                }
              }
            }
          if (syntax != null)
            {
            editAtom = new EditAtom (lineList,lineNumber);
            editAtom.addSaveLine ((Line) lineList.remove());
            int listNumber;
            if (lineNumber >= lineList.getSize())
              listNumber = lineList.add (syntax.getSyntax (columnNumber));
            else
              listNumber = lineList.insert (syntax.getSyntax (columnNumber));
            editAtom.setEditLineCount (listNumber);
            column = columnNumber;
            if (syntax.isValidCursor())
              {
              column += syntax.getColumn();
              lineNumber += syntax.getLine();
              }
            lineList.setTo (lineNumber);
            editLine = (Line) lineList.get();
            mode = INPUT_MODE;
            }
          else
            {
            // The text from the cursor moves to a new line below, counted in the undo record. With
            // auto-indent the new line is indented to the nest column unless it is blank; the
            // column is set there either way.
            Line line = new Line();
            line.setText (((Line) lineList.get()).cutCharacter (column));
            lineList.append (line);
            editAtom.incrementEditLineCount();
            incrementLine();
            column = findNestColumn();
            if (column > 0 && ((Line) lineList.get()).firstNonSpace (-1) != -1)
              ((Line) lineList.get()).insertCharacter (' ',0,column);
            editLine = (Line) lineList.get();
            mode = INPUT_MODE;
            }
          }
        else if (commandKey.getKeyChar() == 0x08) // backspace
          {
          // Backspace only moves left; the character passed over becomes one more character that
          // typing will overwrite, and ESC would cut it. Example: after inserting "ab", backspace
          // moves to column 1 and sets changeCount to 1, so the next key replaces the b.
          updateCursor = true;
          if (column > 0)
            {
            column--;
            if (column < ((Line) lineList.get()).textLength())
              if (replaceCount > 0)
                replaceCount++;
              else
                changeCount++;
            }
          else
            editAtom.getEditStartLine();
          }
        else if (commandKey.getKeyChar() == 0x09) // tab
          {
          // Tab inserts spaces up to the next tab stop, overwriting first while replaceCount
          // lasts. Example with tabInterval 8: at column 5 it adds 3, at column 8 a full 8. Shift
          // tab is refused.
          updateCursor = true;
          updateLine = lineNumber;
          if (!commandKey.isShift())
            {
            int spaceNum = column % tabInterval;
            spaceNum = tabInterval - spaceNum;
            if (editLine.textLength() + spaceNum >= MAX_COLUMN)
              postUserMessage ("Tab will exceed maximum line length");
            else
              {
              if (replaceCount > 0)
                if (spaceNum > replaceCount)
                  {
                  editLine.replaceCharacter (' ',column,replaceCount);
                  editLine.insertCharacter (' ',column,spaceNum - replaceCount);
                  replaceCount = 0;
                  }
                else
                  {
                  editLine.replaceCharacter (' ',column,spaceNum);
                  replaceCount -= spaceNum;
                  }
              else
                editLine.insertCharacter (' ',column,spaceNum);
              column += spaceNum;
              }
            }
          else
            {
            postUserMessage ("Backtab is not legal in insert mode");
            }
          }
        else if (!commandKey.isControl())
          {
          // Printable keys overwrite the rest of a c span first, then R's remaining characters,
          // and otherwise are inserted, only while the line stays shorter than MAX_COLUMN.
          if (changeCount != 0)
            {
            updateLine = lineNumber;
            changeCount--;
            editLine.replaceCharacter (commandKey.getKeyChar(),column++);
            }
          else if (replaceCount != 0)
            {
            updateLine = lineNumber;
            replaceCount--;
            editLine.replaceCharacter (commandKey.getKeyChar(),column++);
            }
          else if (editType == INSERT)
            {
            if (editLine.textLength() + 1 >= MAX_COLUMN)
              postUserMessage ("Character will exceed maximum line length");
            else
              {
              updateLine = lineNumber;
              editLine.insertCharacter (commandKey.getKeyChar(),column++);
              }
            }
          }
        }
      }
    // centerWindow is set by n and N, so their match lands mid-window when it was off screen.
    adjustWindow (centerWindow);
    // Moving to another line ends the U snapshot for the old line.
    if (previousLineNumber != lineNumber)
      {
      resetUndoLine();
      }
    return status;
    }

  /* This routine increments lineNumber/line commandNumber times. It adjusts lineNumber and line. */
  private void incrementLine (int commandNumber)
    {
    while (true)
      {
      if (commandNumber-- <= 0)
        {
        break;
        }
      if (lineList.next())
        lineNumber++;
      else
        {
        break;
        }
      }
    }

  /* This routine increments lineNumber/line one line. If it fails it returns false. It returns true when it succeeds and adjusts lineNumber and line. */
  private boolean incrementLine ()
    {
    if (lineList.next())
      {
      lineNumber++;
      return true;
      }
    else
      {
      return false;
      }
    }

  /* This routine decrements the lineNumber/line commandNumber times. It adjusts lineNumber/line. */
  private void decrementLine (int commandNumber)
    {
    while (true)
      {
      if (commandNumber-- <= 0)
        {
        break;
        }
      if (lineList.previous())
        lineNumber--;
      else
        {
        break;
        }
      }
    }

  /* This routine decrements lineNumber/line one line. If it fails it returns false. It returns true when it succeeds and adjusts lineNumber and line. */
  private boolean decrementLine()
    {
    if (lineList.previous())
      {
      lineNumber--;
      return true;
      }
    else
      {
      return false;
      }
    }

  /**
   * Moves right count columns, but refuses the whole move with a message if it would reach
   * MAX_COLUMN; the line length is not checked. Example: at column 510 a count of 5 leaves the
   * column unchanged.
   */
  private void incrementColumn (int commandNumber)
    {
    if (commandNumber + column >= MAX_COLUMN)
      {
      postUserMessage ("Cannot exceed maximum column size");
      return;
      }
    while (commandNumber-- > 0)
      {
      column++;
      }
    }

  /**
   * Moves left up to count columns, stopping at 0.
   */
  private void decrementColumn(int commandNumber)
    {
    while (true)
      {
      if (commandNumber-- <= 0)
        {
        break;
        }
      if (column == 0)
        return;
      column--;
      }
    }

  /**
   * Returns the index of the first line holding mark locateCharacter, or -1. tBuffer is lineList
   * itself, so push() and pop() keep the cursor's list position.
   */
  private int findMarkLine (char locateCharacter)
    {
    LinkedList tBuffer = lineList;
    tBuffer.push();
    tBuffer.first();
    int index = 0;
    int result = -1;
    while (true)
      {
      if (((Line) tBuffer.get()).equalsMark (locateCharacter))
        {
        result = index;
        break;
        }
      index++;
      if (tBuffer.next() == false)
        {
        break;
        }
      }
    tBuffer.pop();
    return result;
    }

  /**
   * Finds the start of the wordCount-th next word, moving to following lines when Line.nextWord()
   * returns -1; without forceSuccess, lines whose firstNonSpace(-1) is -1 are passed over. With
   * forceSuccess, used by operators, the last word may stop at the line end instead of the next
   * line, and the result is one column before the target. Example: if nextWord() gives 4, the
   * reported column is 3.
   */
  private boolean searchForwardWord (LinkedList tBuffer,int startLine,int startColumn,boolean bigWord,int wordCount,boolean forceSuccess)
    {
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    while (true)
      {
      if (wordCount-- <= 0)
        {
        break;
        }
      tColumn = ((Line) tBuffer.get()).nextWord (tColumn,bigWord);
      while (tColumn == -1)
        {
        if (wordCount == 0)
          {
          if (forceSuccess == true)
            {
            tColumn = ((Line) tBuffer.get()).textLength();
            if (startLine == tLine && tColumn <= startColumn) // check to see if not moving for last word
              {
              tBuffer.pop();
              return false;
              }
            break;
            }
          }
        if (tBuffer.next())
          {
          tLine++;
          }
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = ((Line) tBuffer.get()).firstNonSpace (-1);
        }
      }
    searchColumn = tColumn;
    if (forceSuccess == true)
      searchColumn--;
    searchLine = tLine;
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /**
   * Finds the start of the wordCount-th previous word; when a line has none left, the search
   * continues from the end of the line above. Fails at the start of the file.
   */
  private boolean searchBackWord (LinkedList tBuffer,int startLine,int startColumn,boolean bigWord,int wordCount)
    {
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    while (true)
      {
      if (wordCount-- <= 0)
        {
        break;
        }
      tColumn = ((Line) tBuffer.get()).previousWord (tColumn,bigWord);
      while (tColumn == -1)
        {
        if (tBuffer.previous())
          {
          tLine--;
          tColumn = ((Line) tBuffer.get()).textLength();
          }
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = ((Line) tBuffer.get()).previousWord (tColumn,bigWord);
        }
      }
    searchColumn = tColumn;
    searchLine = tLine;
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /**
   * Finds the end of the wordCount-th next word with Line.wordEnd(), moving to following lines
   * while it returns -1; fails past the last line. The list position is restored before returning.
   */
  private boolean searchForwardWordEnd (LinkedList tBuffer,int startLine,int startColumn,boolean bigWord,int wordCount,boolean forceSuccess)
    {
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    while (true)
      {
      if (wordCount-- <= 0)
        {
        break;
        }
      if (tColumn == -1)
        column = 0;
      tColumn = ((Line) tBuffer.get()).wordEnd (tColumn,bigWord,forceSuccess);
      while (tColumn == -1)
        {
        if (tBuffer.next())
          tLine++;
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = ((Line) tBuffer.get()).wordEnd (tColumn,bigWord,forceSuccess);
        }
      }
    searchColumn = tColumn;
    searchLine = tLine;
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /**
   * Works on the list's current element rather than on startLine, so the list must already stand
   * at the cursor line; startLine is only copied into searchLine.
   */
  private boolean searchForwardCharacter (LinkedList tBuffer,int startLine,int startColumn,char locateCharacter,int characterCount,boolean forceSuccess)
    {
    int tColumn = ((Line) tBuffer.get()).findSymbol (startColumn,locateCharacter,characterCount);
    if (tColumn == -1)
      {
      return false;
      }
    if (forceSuccess == true)
      {
      tColumn++;
      }
    searchColumn = tColumn;
    searchLine = startLine;
    textAreaWholeLine = false;
    return true;
    }

  /**
   * Line motion to a mark: whole lines from the cursor line to the marked line, in either
   * direction.
   */
  private boolean searchMarkLine (LinkedList tBuffer,int startLine,int startColumn,char locateCharacter)
    {
    int lineNumber = findMarkLine (locateCharacter);
    if (lineNumber == -1) // -1 means no mark
      return false;
    searchLine = lineNumber;
    searchColumn = startColumn;
    textAreaWholeLine = true;
    return true;
    }

  /**
   * Fails on an empty line or when the cursor is already on the first non-space character, so an
   * operator with ^ there does nothing.
   */
  private boolean searchFirstNonWhiteSpace (LinkedList tBuffer,int startLine,int startColumn)
    {
    if (((Line) tBuffer.get()).textLength() == 0)
      {
      return false;
      }
    int tColumn;
    int tLine = startLine;
    tColumn = ((Line) lineList.get()).firstNonSpace (0);
    if (startColumn == tColumn)
      {
      return false;
      }
    searchLine = tLine;
    searchColumn = tColumn;
    textAreaWholeLine = false;
    return true;
    }

  /**
   * Fails when already at column 0.
   */
  private boolean searchStartOfLine (LinkedList tBuffer,int startLine,int startColumn)
    {
    int tColumn;
    int tLine = startLine;
    tColumn = 0;
    if (startColumn == tColumn)
      {
      return false;
      }
    searchLine = tLine;
    searchColumn = tColumn;
    textAreaWholeLine = false;
    return true;
    }

  /**
   * Target is the last character. Example: on a 5 character line from column 1 the area ends at
   * column 4. Fails when the cursor is past the last character.
   */
  private boolean searchEndOfLine (LinkedList tBuffer,int startLine,int startColumn)
    {
    int tColumn;
    int tLine = startLine;
    tColumn = ((Line) tBuffer.get()).textLength() - 1;
    if (startColumn > tColumn)
      {
      return false;
      }
    searchLine = tLine;
    searchColumn = tColumn;
    textAreaWholeLine = false;
    return true;
    }

  /**
   * Fails when the target would be past the last character. Example: "abcde" from column 2 with
   * count 2 gives 4; count 3 fails.
   */
  private boolean searchRight (LinkedList tBuffer,int startLine,int startColumn,int right)
    {
    int tColumn;
    int tLine = startLine;
    tColumn = startColumn + right;
    if (tColumn >= ((Line) tBuffer.get()).textLength())
      {
      return false;
      }
    searchLine = tLine;
    searchColumn = tColumn;
    textAreaWholeLine = false;
    return true;
    }

  /**
   * Fails when the target would be left of column 0.
   */
  private boolean searchLeft (LinkedList tBuffer,int startLine,int startColumn,int left)
    {
    int tColumn;
    int tLine = startLine;
    tColumn = startColumn - left;
    if (tColumn < 0)
      {
      return false;
      }
    searchLine = tLine;
    searchColumn = tColumn;
    textAreaWholeLine = false;
    return true;
    }

  private boolean searchUp (LinkedList tBuffer,int startLine,int startColumn,int up)
    {
    if (startLine - up < 0)
      {
      return false;
      }
    searchLine = startLine - up;
    searchColumn = startColumn;
    textAreaWholeLine = true;
    return true;
    }

  /**
   * Line motion count lines down; fails past the last line. The '.' motion calls this with count -
   * 1, so a count of 1 means the cursor line alone.
   */
  private boolean searchDown (LinkedList tBuffer,int startLine,int startColumn,int down)
    {
    if (startLine + down >= lineList.getSize())
      {
      return false;
      }
    searchLine = startLine + down;
    searchColumn = startColumn;
    textAreaWholeLine = true;
    return true;
    }

  /**
   * Line motion to an absolute zero-based line; fails beyond the file.
   */
  private boolean searchGoToLine (LinkedList tBuffer,int startLine,int startColumn,int gotoLine)
    {
    if (gotoLine >= tBuffer.getSize())
      {
      return false;
      }
    searchLine = gotoLine;
    searchColumn = startColumn;
    textAreaWholeLine = true;
    return true;
    }

  /**
   * Line motion delta lines down by walking the list; fails if the list ends first. The list
   * position is restored in both cases.
   */
  private boolean searchForwardLine (LinkedList tBuffer,int startLine,int startColumn,int delta)
    {
    int tLine = startLine;
    lineList.push();
    while (true)
      {
      delta--;
      if (delta >= 0)
        {
        if (tBuffer.next() == false)
          {
          lineList.pop();
          return false;
          }
        tLine++;
        }
      else
        {
        break;
        }
      }
    lineList.pop();
    searchLine = tLine;
    searchColumn = startColumn;
    textAreaWholeLine = true;
    return true;
    }

  /* This routine searches for a text string. It does not set explicit cursor positions. It takes a string object as the search pattern to match against the text of each line. */
  private boolean searchForwardRe (LinkedList tBuffer,int startLine,int startColumn,String pattern,boolean ignoreCase,int instanceNumber)
    {
    // On a miss in one line the search goes on in the next line from column 0; each further
    // instance starts at the column of the previous match. push() and pop() leave the list
    // position as it was.
    ReEngine expressionEngine = new ReEngine (pattern);
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    tBuffer.setTo (startLine);
    while (true)
      {
      if (instanceNumber-- <= 0)
        {
        break;
        }
      tColumn = expressionEngine.find (((Line) tBuffer.get()).getText(),tColumn,0,ignoreCase);
      while (tColumn == -1)
        {
        if (tBuffer.next())
          {
          tLine++;
          }
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = expressionEngine.find (((Line) tBuffer.get()).getText(),0,0,ignoreCase);
        }
      }
    searchColumn = tColumn;
    searchLine = tLine;
    searchLength = expressionEngine.getLength();
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /* This routine searches for a text string up to endLine. It does not set explicit cursor positions. It takes a string object as the search pattern to match against the text of each line. */
  private boolean searchForwardRe (LinkedList tBuffer,int startLine,int startColumn,int endLine,String pattern,boolean ignoreCase,int instanceNumber)
    {
    ReEngine expressionEngine = new ReEngine (pattern);
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    tBuffer.setTo (startLine);
    while (true)
      {
      if (instanceNumber-- <= 0)
        {
        break;
        }
      tColumn = expressionEngine.find (((Line) tBuffer.get()).getText(),tColumn,0,ignoreCase);
      while (tColumn == -1)
        {
        // The endLine check comes before moving on, so endLine itself is searched but nothing
        // after it; searchRegularExpression() uses this to wrap from the top back to where it
        // started.
        if (tLine == endLine)
          {
          tBuffer.pop();
          return false;
          }
        if (tBuffer.next())
          {
          tLine++;
          }
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = expressionEngine.find (((Line) tBuffer.get()).getText(),0,0,ignoreCase);
        }
      }
    searchColumn = tColumn;
    searchLine = tLine;
    searchLength = expressionEngine.getLength();
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /* This routine searches backwards for a text string. It does not set explicit cursor positions. It takes a string object as the search pattern to match against the text string. */
  private boolean searchBackRe(LinkedList tBuffer,int startLine,int startColumn,String pattern,boolean ignoreCase,int instanceNumber)
    {
    // On a miss the search moves to the previous line and starts from its end.
    ReEngine expressionEngine = new ReEngine (pattern);
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    tBuffer.setTo (startLine);
    while (true)
      {
      if (instanceNumber-- <= 0)
        {
        break;
        }
      tColumn = expressionEngine.findLast (((Line) tBuffer.get()).getText(),tColumn,0,ignoreCase);
      while (tColumn == -1)
        {
        if (tBuffer.previous())
          {
          tLine--;
          }
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = expressionEngine.findLast (((Line) tBuffer.get()).getText(),((Line) tBuffer.get()).textLength(),0,ignoreCase);
        }
      }
    searchColumn = tColumn;
    searchLine = tLine;
    searchLength = expressionEngine.getLength();
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /* This routine searches backwards for a text string down to endLine. It does not set explicit cursor positions. It takes a string object as the search pattern to match against the text string. */
  private boolean searchBackRe(LinkedList tBuffer,int startLine,int startColumn,int endLine,String pattern,boolean ignoreCase,int instanceNumber)
    {
    ReEngine expressionEngine = new ReEngine(pattern);
    int tLine = startLine;
    int tColumn = startColumn;
    tBuffer.push();
    tBuffer.setTo (startLine);
    while (true)
      {
      if (instanceNumber-- <= 0)
        {
        break;
        }
      tColumn = expressionEngine.findLast (((Line) tBuffer.get()).getText(),tColumn,0,ignoreCase);
      while (tColumn == -1)
        {
        // Stops after searching endLine, the line where the wrapped backward search began.
        if (tLine == endLine)
          {
          tBuffer.pop();
          return false;
          }
        if (tBuffer.previous())
          {
          tLine--;
          }
        else
          {
          tBuffer.pop();
          return false;
          }
        tColumn = expressionEngine.findLast (((Line) tBuffer.get()).getText(),((Line) tBuffer.get()).textLength(),0,ignoreCase);
        }
      }
    searchColumn = tColumn;
    searchLine = tLine;
    searchLength = expressionEngine.getLength();
    textAreaWholeLine = false;
    tBuffer.pop();
    return true;
    }

  /**
   * Finds the bracket matching the one under the cursor. An opening bracket searches forward and a
   * closing one backward for either bracket of the pair, adding one for the same bracket and
   * taking one for the other until the count is 0. Example: in "(a(b)c)" from column 0 the finds
   * at 2, 4 and 6 give counts 2, 1 and 0, so the match is column 6.
   */
  boolean searchNestedSymbol (LinkedList tBuffer,int startLine,int startColumn,int instanceNumber)
    {
    int stackMultiplier = 0;
    char tCharacter = ((Line) tBuffer.get()).getCharacter (startColumn);
    String searchString;
    switch (tCharacter)
      {
      // Opening brackets set the multiplier and fall through to share the pattern of their pair.
      case '(':
        stackMultiplier = 1;
      case ')':
        searchString = "[()]";
        break;
      case '[':
        stackMultiplier = 1;
      case ']':
        searchString = "[\\[\\]]";
        break;
      case '{':
        stackMultiplier = 1;
      case '}':
        searchString = "[{}]";
        break;
      default:
        return false;
      }
    int count = 1;
    boolean status;
    if (stackMultiplier == 1)
      {
      while (true)
        {
        status = searchForwardRe (tBuffer,startLine,startColumn + 1,searchString,false,instanceNumber);
        if (status == false)
          {
          return false;
          }
        // The list is left at the last line searched; callers set it back.
        tBuffer.setTo (searchLine);
        char symbol = ((Line) tBuffer.get()).getCharacter (searchColumn);
        if (symbol == tCharacter)
          {
          count++;
          }
        else
          {
          count--;
          }
        if (count == 0)
          {
          break;
          }
        startLine = searchLine;
        startColumn = searchColumn;
        }
      }
    else
      {
      while (true)
        {
        status = searchBackRe (tBuffer,startLine,startColumn - 1,searchString,false,instanceNumber);
        if (status == false)
          {
          return false;
          }
        tBuffer.setTo (searchLine);
        char symbol = ((Line) tBuffer.get()).getCharacter (searchColumn);
        if (symbol == tCharacter)
          {
          count++;
          }
        else
          {
          count--;
          }
        if (count == 0)
          {
          break;
          }
        startLine = searchLine;
        startColumn = searchColumn;
        }
      }
    textAreaWholeLine = false;
    return true;
    }

  /**
   * Runs the stored search searchNumber times, in the stored direction or its reverse for N. Each
   * step starts one column past the last match so it is not found again; a miss wraps to the other
   * end and searches back to the starting line, and a miss there fails the whole search.
   * searchWrap reports whether any step wrapped.
   */
  private boolean searchRegularExpression (LinkedList tBuffer,int startLine,int startColumn,int searchNumber,boolean reversePolarity)
    {
    boolean status = false;
    boolean wrapBack = false;
    if (searchMgr.isValidString() == false)
      {
      informationBar.setMessage ("Search string is not set.");
      return false;
      }
    boolean tsearchForward = searchMgr.isSearchForward();
    if (reversePolarity)
      {
      if (tsearchForward)
        tsearchForward = false;
      else
        tsearchForward = true;
      }
    if (tsearchForward)
      {
      while (true)
        {
        searchNumber--;
        if (searchNumber >= 0)
          {
          status = searchForwardRe (tBuffer,startLine,startColumn + 1,searchMgr.getSearchString(),searchMgr.isCaseIndependent(),1);
          if (status == false)
            {
            status = searchForwardRe (tBuffer,0,0,startLine,searchMgr.getSearchString(),searchMgr.isCaseIndependent(),1);
            if (status == false)
              {
              return false;
              }
            wrapBack = true;
            }
          startLine = searchLine;
          startColumn = searchColumn;
          }
        else
          {
          break;
          }
        }
      }
    else
      {
      while (true)
        {
        searchNumber--;
        if (searchNumber >= 0)
          {
          status = searchBackRe (tBuffer,startLine,startColumn - 1,searchMgr.getSearchString(),searchMgr.isCaseIndependent(),1);
          if (status == false)
            {
            tBuffer.push();
            int endLine = tBuffer.getSize() - 1;
            tBuffer.setTo (endLine);
            int endColumn = ((Line) tBuffer.get()).textLength();
            tBuffer.pop();
            status = searchBackRe (tBuffer,endLine,endColumn,startLine,searchMgr.getSearchString(),searchMgr.isCaseIndependent(),1);
            if (status == false)
              {
              return false;
              }
            wrapBack = true;
            }
          startLine = searchLine;
          startColumn = searchColumn;
          }
        else
          {
          break;
          }
        }
      }
    searchWrap = wrapBack;
    return status;
    }

  private int defineTextArea (char changeCharacter,char terminal,boolean terminalPass,LinkedList tBuffer,
      int startLine,int startColumn,int characterCount)
    {
    int status = SEARCH_OBJECT_FOUND;
    int additionalColumn = 0;
    switch (changeCharacter)
      {
      case '\n':
        if (searchGoToLine (tBuffer,startLine,startColumn,startLine + characterCount)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case '.':
        if (searchDown (tBuffer,startLine,startColumn,characterCount - 1)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case '$':
      case 'D':
        if (searchEndOfLine (tBuffer,startLine,startColumn)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case '0':
        if (searchStartOfLine (tBuffer,startLine,startColumn)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case '^':
        if (searchFirstNonWhiteSpace (tBuffer,startLine,startColumn)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case '+':
      case 'j':
        if (searchDown (tBuffer,startLine,startColumn,characterCount)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case '-':
      case 'k':
        if (searchUp (tBuffer,startLine,startColumn,characterCount)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'l':
        if (searchRight (tBuffer,startLine,startColumn,characterCount)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'h':
        if (searchLeft (tBuffer,startLine,startColumn,characterCount)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      // The cursor character is left out of a backward word area. Example: if b finds column 4
      // from column 6, the area is columns 4 to 5.
      case 'b':
        if (searchBackWord (tBuffer,startLine,startColumn,false,characterCount))
          {
          if (startColumn > 0)
            startColumn--;
          break;
          }
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'B':
        if (searchBackWord (tBuffer,startLine,startColumn,true,characterCount))
          {
          if (startColumn > 0)
            startColumn--;
          break;
          }
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'e':
        if (searchForwardWordEnd (tBuffer,startLine,startColumn,false,characterCount,false))
          {
          break;
          }
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'E':
        if (searchForwardWordEnd (tBuffer,startLine,startColumn,true,characterCount,false))
          {
          break;
          }
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'w':
        if (searchForwardWord (tBuffer,startLine,startColumn,false,characterCount,true)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'W':
        if (searchForwardWord (tBuffer,startLine,startColumn,true,characterCount,true)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      // G as a motion: line count, or the last line with no count or with a count past the end.
      case 'G':
        if (defaultCommandNumber == true)
          characterCount = lineList.getSize();
        if (searchGoToLine (tBuffer,startLine,startColumn,characterCount - 1)) break;
        if (searchGoToLine (tBuffer,startLine,startColumn,lineList.getSize() - 1)) break; // after EOF case go to last line
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      // n and N as motions: additionalColumn later takes one column off the end of the area.
      case 'n':
        if (searchRegularExpression (tBuffer,startLine,startColumn,characterCount,false))
          {
          additionalColumn = 1;
          break;
          }
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'N':
        if (searchRegularExpression (tBuffer,startLine,startColumn,characterCount,true))
          {
          additionalColumn = 1;
          break;
          }
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      // A / or ? motion cannot run yet: its key is removed from the queue and the pattern is
      // requested from the caller.
      case '/':
        inputQueue.setLength (inputQueue.length() - 1);
        pendingRequest = REQUEST_SEARCH_FORWARD;
        status = SEARCH_OBJECT_REQUEST;
        break;
      case '?':
        inputQueue.setLength (inputQueue.length() - 1);
        pendingRequest = REQUEST_SEARCH_BACK;
        status = SEARCH_OBJECT_REQUEST;
        break;
      case '%':
        if (searchNestedSymbol (tBuffer,startLine,startColumn,characterCount)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      // H, L and M as motions address window lines; L and M fall back to the last line when the
      // window reaches past the file.
      case 'H':
        if (searchGoToLine (tBuffer,startLine,startColumn,windowStartLine + characterCount - 1)) break;
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'L':
        if (searchGoToLine (tBuffer,startLine,startColumn,windowStartLine + (windowSizeInLines - 1) + characterCount - 1)) break;
        if (searchGoToLine (tBuffer,startLine,startColumn,lineList.getSize() - 1)) break; // after EOF case go to last line
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      case 'M':
        if (searchGoToLine (tBuffer,startLine,startColumn,windowStartLine + (windowSizeInLines / 2) + characterCount - 1)) break;
        if (searchGoToLine (tBuffer,startLine,startColumn,lineList.getSize() - 1)) break; // after EOF case go to last line
        status = SEARCH_OBJECT_NOT_FOUND;
        break;
      // f, t and ' need one more key; until it is in the queue the result is SEARCH_OBJECT_SHORT.
      case 'f':
        if (terminalPass == true)
          {
          if (searchForwardCharacter (tBuffer,startLine,startColumn,terminal,characterCount,true)) break;
          status = SEARCH_OBJECT_NOT_FOUND;
          }
        else
          status = SEARCH_OBJECT_SHORT;
        break;
      case 't':
        if (terminalPass == true)
          {
          if (searchForwardCharacter (tBuffer,startLine,startColumn,terminal,characterCount,false)) break;
          status = SEARCH_OBJECT_NOT_FOUND;
          }
        else
          status = SEARCH_OBJECT_SHORT;
        break;
      case '\'':
        if (terminalPass == true)
          {
          if (searchMarkLine (tBuffer,startLine,startColumn,terminal)) break;
          status = SEARCH_OBJECT_NOT_FOUND;
          }
        else
          status = SEARCH_OBJECT_SHORT;
        break;
      default:
        status = SEARCH_OBJECT_NOT_FOUND;
      }
    // Same-line areas are ordered by column, multi-line areas by line.
    if (status == SEARCH_OBJECT_FOUND)
      {
      if (startLine == searchLine) // same line test
        {
        textAreaEndLine = startLine;
        textAreaStartLine = startLine;
        if (startColumn < searchColumn)
          {
          textAreaStartColumn = startColumn;
          textAreaEndColumn = searchColumn;
          }
        else
          {
          textAreaEndColumn = startColumn;
          textAreaStartColumn = searchColumn;
          }
        }
      else if (startLine <= searchLine)
        {
        textAreaStartLine = startLine;
        textAreaStartColumn = startColumn;
        textAreaEndLine = searchLine;
        textAreaEndColumn = searchColumn;
        }
      else
        {
        textAreaStartLine = searchLine;
        textAreaStartColumn = searchColumn;
        textAreaEndLine = startLine;
        textAreaEndColumn = startColumn;
        }
      // Whole-line areas run from column 0 to the last character of the cursor line, or 0 for an
      // empty line; the list is left at the cursor line.
      if (textAreaWholeLine)
        {
        textAreaStartColumn = 0;
        tBuffer.setTo (startLine);
        int lineLength = ((Line) tBuffer.get()).textLength();
        textAreaEndColumn = lineLength - 1;
        if (textAreaEndColumn < 0)
          textAreaEndColumn = 0;
        }
      else if (additionalColumn != 0)
        textAreaEndColumn--;
      }
    return status;
    }

  /**
   * Removes the area's lines from tBuffer and returns them as a chain. In character mode the
   * returned first and last lines are trimmed to the area, and the parts outside it are joined
   * into one new line put back at startLine. Example: cutting columns 2 to 6 of "hello world"
   * returns "llo w" and leaves "heorld".
   */
  private ListElement cutTextArea (LinkedList tBuffer,int startLine,int startColumn,
      int endLine,int endColumn,boolean entireLinesFlag)
    {
    tBuffer.setTo (startLine);
    int lineNumber = endLine - startLine + 1;
    LinkedList eBuffer = new LinkedList();
    tBuffer.setTo (startLine);
    eBuffer.add (tBuffer.cut (lineNumber));
    if (!entireLinesFlag)
      {
      Line newLine = new Line();
      eBuffer.last();
      newLine.setText (((Line) eBuffer.get()).cutCharacter (endColumn + 1));
      eBuffer.first();
      newLine.insert (((Line) eBuffer.get()).cutCharacter (0,startColumn),0);
      if (tBuffer.setTo (startLine))
        {
        tBuffer.insert (newLine);
        }
      else
        {
        tBuffer.add (newLine);
        }
      tBuffer.setTo (startLine);
      }
    return eBuffer.cut();
    }

  /**
   * Returns copies of the area's lines trimmed as in cutTextArea(), leaving tBuffer's text
   * unchanged.
   */
  private ListElement copyTextArea (LinkedList tBuffer,int startLine,int startColumn,int endLine,int endColumn,boolean entireLinesFlag)
    {
    tBuffer.setTo (startLine);
    int lineNumber = endLine - startLine + 1;
    LinkedList eBuffer = new LinkedList();
    tBuffer.setTo (startLine);
    eBuffer.add (copyLine (tBuffer,lineNumber));
    if (!entireLinesFlag)
      {
      eBuffer.last();
      ((Line) eBuffer.get()).cutCharacter (endColumn + 1);
      eBuffer.first();
      ((Line) eBuffer.get()).cutCharacter (0,startColumn);
      }
    return eBuffer.cut();
    }

  /**
   * Buffer 0 is the default, unnamed buffer.
   */
  private void postEmptyBufferMessage (char bufferIdentifier)
    {
    if (bufferIdentifier == 0)
      informationBar.setMessage ("Buffer is empty");
    else
      {
      StringBuffer buffer = new StringBuffer ("Buffer \"");
      buffer.append (bufferIdentifier);
      buffer.append (" is empty");
      informationBar.setMessage (buffer.toString());
      }
    }

  private void postUserMessage (String string)
    {
    informationBar.setMessage (string);
    }

  public void adjustWindow()
    {
    adjustWindow (false);
    }

  public void adjustWindow (boolean gather)
    {
    if (windowStartLine < 0)
      {
      windowStartLine = 0;
      updateWindow = true;
      }
    if (lineNumber >= windowStartLine + windowSizeInLines)
      {
      if (gather == true)
        windowStartLine = lineNumber - (windowSizeInLines / 2);
      else
        windowStartLine = lineNumber - (windowSizeInLines - 1);
      updateWindow = true;
      return;
      }
    if (lineNumber < windowStartLine)
      {
      if (gather == true)
        {
        windowStartLine = lineNumber - windowSizeInLines / 2;
        if (windowStartLine < 0)
          windowStartLine = 0;
        }
      else
        windowStartLine = lineNumber;
      updateWindow = true;
      return;
      }
    }

  /**
   * Copies lineNumber lines from the list's current position into new Line objects and returns
   * them as a chain; it stops early at the end of the list and restores the position.
   */
  private ListElement copyLine (LinkedList tBuffer,int lineNumber)
    {
    LinkedList nBuffer = new LinkedList();
    tBuffer.push();
    while (true)
      {
      if (lineNumber-- > 0)
        {
        Line line = new Line();
        line.setText (((Line) tBuffer.get()).getText());
        nBuffer.add (line);
        if (tBuffer.next())
          ;
        else
          break;
        }
      else
        break;
      }
    tBuffer.pop();
    return nBuffer.cut();
    }

  /**
   * One-shot: returns the pending request and clears it, so a second call gives REQUEST_NONE.
   */
  public char request()
    {
    char request = pendingRequest;
    pendingRequest = REQUEST_NONE;
    return request;
    }

  public boolean processCommandLine (String line)
    {
    boolean status = true;
    resetUndoLine(); // any command cancels an ongoing undo line sequence
    process (new  Key ((char)0x1b,false,false,false)); // send escape to develop a basic command/exit sequence
    if (line == null)
      return false;
    line = line.trim();
    if (line.length() == 0)
      return true;
    int rangeLength;
    rangeLength = setCommandRange (line);
    if (rangeLength == -1)
      {
      postUserMessage ("Invalid range");
      return true;
      }
    if (rangeStartLine > rangeEndLine)
      {
      postUserMessage ("Start of range is after end of range");
      return true;
      }
    if (rangeStartLine == rangeEndLine)
      if (rangeStartColumn > rangeEndColumn)
        {
        postUserMessage ("Start of range is after end of range");
        return true;
        }
    if (rangeEndLine >= lineList.getSize())
      {
      postUserMessage ("Address is greater than size of file");
      return true;
      }
    line = line.substring (rangeLength);
    line = line.trim();
    if (line.length() > 0)
      {
      // The name ends at the first space or the first '/', whichever comes first. Example:
      // "substitute/a/b/" has no space, so the name ends at the '/' and the parameter is "/a/b/".
      int endParameter = line.indexOf (' ');
      if (endParameter == -1)
        endParameter = line.indexOf ('/'); // case of command followed by regular expression
      else if (line.indexOf ('/') != -1)
        if (endParameter > line.indexOf ('/'))
          endParameter = line.indexOf ('/');
      char command;
      String parameter;
      if (endParameter == -1) // no parameter
        {
        command = commandMgr.getCommand (line);
        parameter = new String();
        }
      else
        {
        command = commandMgr.getCommand (line.substring (0,endParameter));
        parameter = line.substring (endParameter);
        parameter = parameter.trim();
        }
      status = processCommand (command,rangeStartLine,rangeStartColumn,rangeEndLine,rangeEndColumn,parameter);
      // After a quit no window work is done.
      if (commandQuit == false)
        adjustWindow();
      }
    else
      {
      lineNumber = rangeEndLine;
      lineList.setTo (lineNumber);
      column = 0;
      status = true;
      adjustWindow (true);
      }
    if (commandQuit == false)
      session.editEngineUpdateWindow();
    return status;
    }

  /**
   * Carries out one colon command on the given range, which is zero based and already checked
   * against the file size. Returns false for codes with no case here.
   */
  private boolean processCommand (char command,int rangeStartLine,int rangeStartColumn,int rangeEndLine,int rangeEndColumn,String string)
    {
    boolean status = true;
    switch (command)
      {
      case CMD_COPY:
        int tRange = setCommandRange (string);
        if (tRange == -1)
          {
          postUserMessage ("Target line is invalid");
          break;
          }
        if (rangeDefault == true)
          {
          postUserMessage ("Target line must be specified");
          break;
          }
        if (this.rangeStartLine != this.rangeEndLine)
          {
          postUserMessage ("Target cannot be a range");
          break;
          }
        int targetLine = this.rangeStartLine;
        if (targetLine >= lineList.getSize())
          {
          postUserMessage ("Target line is invalid");
          break;
          }
        fileModified = true;
        bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,rangeStartLine,0,rangeEndLine,0,true),true);
        lineNumber = targetLine;
        lineList.setTo (lineNumber);
        column = 0;
        int listNumber = lineList.append (bufferMgr.getBuffer (addressedBuffer));
        incrementLine();
        editAtom = new  EditAtom (lineList,lineNumber);
        editAtom.setEditLineCount (listNumber);
        break;
      // Whole-line delete of the range into the addressed buffer; cursor placement follows the 'd'
      // key.
      case CMD_DELETE:
        fileModified = true;
        lineList.setTo (rangeStartLine);
        editAtom = new EditAtom (lineList,rangeStartLine);
        editAtom.addSaveLine (copyLine (lineList,rangeEndLine - rangeStartLine + 1));
        bufferMgr.saveBuffer (addressedBuffer,cutTextArea (lineList,rangeStartLine,rangeStartColumn,rangeEndLine,rangeEndColumn,true),true);
        column = 0;
        lineNumber = rangeStartLine;
        if (!lineList.setTo (lineNumber))
          {
          if (lineNumber != 0)
            {
            editAtom.setEditLineCount (0);
            lineNumber--;
            }
          else
            {
            lineList.add (new Line (""));
            }
          lineList.last();
          }
        else
          {
          editAtom.setEditLineCount (0);
          }
        break;
      // Parameter form is /pattern/command. Example: "/foo/d" gives reLength 3, pattern "foo",
      // characterCount 5 and command "d". Only delete is carried out; any other command gets a
      // message.
      case CMD_GLOBAL:
        ReEngine expressionEngine;
        if (string.length() == 0 || string.charAt (0) != '/')
          {
          postUserMessage ("Pattern not valid");
          return true;
          }
        int reLength = ReEngine.getReLength (string,0);
        if (reLength == 0)
          {
          postUserMessage ("Pattern not valid");
          return true;
          }
        String pattern = string.substring (1,reLength + 1);
        int characterCount = reLength + 2;
        if (characterCount == -1)
          {
          return false;
          }
        int commandEnd = string.indexOf ('/',characterCount);
        char cCommand;
        if (commandEnd == -1)
          {
          cCommand = commandMgr.getCommand (string.substring (characterCount).trim());
          }
        else
          {
          cCommand = commandMgr.getCommand (string.substring (characterCount,commandEnd).trim());
          }
        if (cCommand == CMD_GLOBAL)
          {
          postUserMessage ("Global cannot be a recursive command");
          return true;
          }
        characterCount++;
        String parameter;
        if (characterCount >= string.length())
          {
          parameter = new String();
          }
        else
          {
          parameter = string.substring (characterCount + 1);
          parameter = parameter.trim();
          }
        int currentLine = rangeStartLine;
        expressionEngine = new ReEngine (pattern);
        switch (cCommand)
          {
          case CMD_DELETE:
            fileModified = true;
            lineList.setTo (rangeStartLine);
            editAtom = new EditAtom (lineList,rangeStartLine);
            editAtom.addSaveLine (copyLine (lineList,rangeEndLine - rangeStartLine + 1));
            editAtom.setEditLineCount (rangeEndLine - rangeStartLine + 1);
            int difference = 0;
            while (currentLine <= rangeEndLine + difference)
              {
              lineList.setTo (currentLine);
              if (expressionEngine.find (((Line) lineList.get()).getText(),0))
                {
                switch (cCommand)
                  {
                  case CMD_DELETE:
                    // the next line moves up into currentLine
                    bufferMgr.saveBuffer (addressedBuffer,cutTextArea (lineList,currentLine,0,currentLine,0,true),true);
                    editAtom.decrementEditLineCount();
                    difference--;
                    continue;
                  default:
                    break;
                  }
                }
              currentLine++;
              }
            column = 0;
            lineNumber = rangeEndLine + difference;
            lineList.setTo (lineNumber);
            return status;
          default:
            postUserMessage ("Command not supported with global");
            return true;
          }
      // Joins the range into its first line with the same spacing rules as J.
      case CMD_JOIN:
        characterCount = rangeEndLine - rangeStartLine;
        fileModified = true;
        lineList.setTo (rangeStartLine);
        editAtom = new  EditAtom (lineList,rangeStartLine);
        editAtom.addSaveLine (copyLine (lineList,characterCount + 1));
        lineList.setTo (rangeStartLine);
        Line line = (Line) lineList.get();
        lineList.setTo (rangeStartLine + 1);
        while (characterCount-- > 0)
          {
          Line tLine = (Line) lineList.remove();
          int columnNumber = tLine.firstNonSpace (-1);
          if (columnNumber >= 0)
            {
            if (line.textLength() > 0)
              {
              char tCharacter = line.getCharacter (line.textLength() - 1);
              if (tCharacter != ' ')
                {
                if (columnNumber == 0)
                  {
                  tLine.insertCharacter (' ',0);
                  }
                else
                  {
                  columnNumber--;
                  }
                }
              }
            line.append (tLine.getText (columnNumber));
            }
          }
        lineNumber = rangeStartLine;
        lineList.setTo (lineNumber);
        break;
      // Moves mark string.charAt(0) to the range start line; the list position is set back to the
      // cursor line afterwards.
      case CMD_MARK:
        if (string.length() != 1)
          {
          postUserMessage ("Invalid mark.");
          break;
          }
        int temp = findMarkLine (string.charAt (0));
        if (temp != -1) // only if line found
          {
          lineList.setTo (temp);
          ((Line) lineList.get()).resetMark();
          }
        lineList.setTo (rangeStartLine);
        ((Line) lineList.get()).setMark (string.charAt (0));
        lineList.setTo (lineNumber);
        break;
      case CMD_MOVE:
        tRange = setCommandRange (string);
        if (tRange == -1)
          {
          postUserMessage ("Target line is invalid");
          break;
          }
        if (rangeDefault == true)
          {
          postUserMessage ("Target line must be specified");
          break;
          }
        if (this.rangeStartLine != this.rangeEndLine)
          {
          postUserMessage ("Target cannot be a range");
          break;
          }
        targetLine = this.rangeStartLine;
        if (targetLine >= lineList.getSize())
          {
          postUserMessage ("Target line is invalid");
          break;
          }
        if (targetLine >= rangeStartLine && targetLine <= rangeEndLine)
          {
          postUserMessage ("Target line is invalid");
          break;
          }
        fileModified = true;
        characterCount = rangeEndLine - rangeStartLine + 1;
        lineList.setTo (rangeStartLine);
        editAtom = new EditAtom (lineList,rangeStartLine);
        editAtom.addSaveLine (copyLine (lineList,characterCount));
        bufferMgr.saveBuffer (addressedBuffer,cutTextArea (lineList,rangeStartLine,0,rangeEndLine,0,true),true);
        if (targetLine > rangeEndLine)
          {
          targetLine -= characterCount;
          }
        lineNumber = targetLine;
        lineList.setTo (lineNumber);
        column = 0;
        listNumber = lineList.append (bufferMgr.getBuffer (addressedBuffer));
        incrementLine();
        editAtom.setEditStartLine (lineNumber);
        editAtom.setEditLineCount (listNumber);
        break;
      // Parameter is an optional buffer name. A character-mode buffer is spliced after the cursor
      // column on the range start line, padding short lines with spaces; a whole-line buffer goes
      // below that line.
      case CMD_PUT:
        char putBuffer;
        if (string.length() == 0)
          {
          putBuffer = 0; // default put buffer
          }
        else
          {
          if (string.length() > 1)
            {
            postUserMessage ("Invalid mark.");
            break;
            }
          putBuffer = string.charAt (0);
          }
        if (bufferMgr.isValid (putBuffer) == false)
          {
          postUserMessage ("Buffer empty");
          break;
          }
        fileModified = true;
        if (bufferMgr.isWholeLine (putBuffer) == false)
          {
          lineList.setTo (rangeStartLine);
          line = (Line) lineList.get();
          if (line.textLength() < column + 1)
            {
            line.fill (' ',column - line.textLength() + 1);
            }
          String saveRight = line.getText (0,column + 1);
          String saveLeft = line.getText (column + 1);
          LinkedList editList = new LinkedList();
          editList.add (bufferMgr.getBuffer (putBuffer));
          editList.first();
          column += ((Line) editList.get()).textLength();
          ((Line) editList.get()).insert (saveRight,0);
          editList.last();
          ((Line) editList.get()).append (saveLeft);
          editAtom = new EditAtom (lineList,rangeStartLine);
          editAtom.addSaveLine ((Line) lineList.remove());
          if (rangeStartLine >= lineList.getSize())
            {
            listNumber = lineList.append (editList.cut());
            }
          else
            {
            listNumber = lineList.insert (editList.cut());
            }
          editAtom.setEditLineCount (listNumber);
          lineList.setTo (rangeStartLine);
          addressedBuffer = 0;
          }
        else
          {
          lineNumber = rangeStartLine;
          lineList.setTo (lineNumber);
          listNumber = lineList.append (bufferMgr.getBuffer (putBuffer));
          incrementLine();
          editAtom = new EditAtom (lineList,lineNumber);
          editAtom.setEditLineCount (listNumber);
          addressedBuffer = 0;
          }
        if (listNumber > 0)
          {
          string = new String ("Put ");
          string += listNumber;
          string += " lines.";
          postUserMessage (string);
          }
        break;
      // Quit is refused while the text is modified.
      case CMD_QUIT:
        if (fileModified == true)
          {
          postUserMessage ("File has been modified, use q! or wq to exit.");
          break;
          }
        session.editEngineQuit();
        commandQuit = true;
        break;
      case CMD_QUITFORCE:
        session.editEngineQuit();
        commandQuit = true;
        break;
      // The session reads the file in after rangeStartLine; the size difference gives the number
      // of lines the undo record covers.
      case CMD_READ:
        if (rangeStartLine != rangeEndLine)
          {
          postUserMessage ("Range is not allowed with the read command.");
          break;
          }
        if (string.startsWith ("!"))
          {
          postUserMessage ("Read escape is not currently supported.");
          break;
          }
        int sizeBeforeRead = lineList.getSize();
        temp = session.editEngineRead (string,rangeStartLine);
        if (temp == EditEngineInt.COMPLETE)
          {
          fileModified = true;
          lineNumber = rangeStartLine;
          lineList.setTo (lineNumber);
          incrementLine();
          editAtom = new EditAtom (lineList,lineNumber);
          editAtom.setEditLineCount (lineList.getSize() - sizeBeforeRead);
          addressedBuffer = 0;
          }
        else
          {
          if (temp == EditEngineInt.READ_ERROR)
            {
            postUserMessage ("Could not read file");
            break;
            }
          if (temp == EditEngineInt.READ_ERROR_FILE_DOES_NOT_EXIST)
            {
            postUserMessage ("Could not read file, file does not exist");
            }
          }
        break;
      // Parameter form /pattern/replacement/ with an optional g. Example: "/a/bc/g" with reLength
      // 1 and replaceReLength 2 gives 1 + 2 + 3 = 6, below the length 7, so "g" is read as the
      // flag; any other flag text is refused. The patterns are kept for later & and :&.
      case CMD_SUBSTITUTE:
        int changed = 0;
        int truncated = 0;
        substituteGlobal = false;
        if (string.length() == 0 || string.charAt (0) != '/')
          {
          postUserMessage ("Pattern not valid");
          break;
          }
        reLength = ReEngine.getReLength (string,0);
        if (reLength == 0)
          {
          postUserMessage ("Pattern not valid");
          break;
          }
        int replaceReLength = ReEngine.getReLength (string,reLength + 1);
        if (reLength + replaceReLength + 3 < string.length())
          {
          String flags = string.substring (reLength + replaceReLength + 3);
          if (flags.compareTo ("g") != 0)
            {
            postUserMessage ("Substitute pattern not valid");
            break;
            }
          substituteGlobal = true;
          }
        substituteSearchPattern = string.substring (1,reLength + 1);
        substituteReplacePattern = string.substring (reLength + 2,reLength + replaceReLength + 2);
        currentLine = rangeStartLine;
        expressionEngine = new ReEngine (substituteSearchPattern);
        editAtom = new EditAtom (lineList,rangeStartLine);
        while (currentLine <= rangeEndLine)
          {
          lineList.setTo (currentLine);
          int startColumn = 0;
          while (expressionEngine.find (((Line) lineList.get()).getText(),startColumn))
            {
            if (changed == 0) // save the range once before the first change
              {
              editAtom.addSaveLine (copyTextArea (lineList,rangeStartLine,0,rangeEndLine,0,true));
              editAtom.setEditLineCount (rangeEndLine - rangeStartLine + 1);
              lineList.setTo (currentLine);
              changed = 1;
              fileModified = true;
              }
            String oldText = ((Line) lineList.get()).cutCharacter (expressionEngine.getIndex(),expressionEngine.getLength());
            String replaceText = ReEngine.getReLiteral (substituteReplacePattern,oldText);
            ((Line) lineList.get()).insert (replaceText,expressionEngine.getIndex());
            startColumn = expressionEngine.getIndex() + replaceText.length();
            // A line pushed past MAX_COLUMN is cut at the limit, counted, and not searched
            // further.
            if (((Line) lineList.get()).textLength() > MAX_COLUMN)
              {
              ((Line) lineList.get()).cutCharacter (MAX_COLUMN);
              truncated++;
              break;
              }
            if (substituteGlobal == false || startColumn >= ((Line) lineList.get()).textLength())
              {
              break;
              }
            }
          currentLine++;
          }
        if (truncated > 0)
          {
          StringBuffer buffer = new StringBuffer();
          buffer.append (truncated);
          buffer.append (" substitute lines have been truncated");
          postUserMessage (buffer.toString());
          }
        // The cursor ends on the last line of the range.
        lineNumber = rangeEndLine;
        lineList.setTo (lineNumber);
        break;
      // Repeats the last substitute with its saved patterns and g flag; the cursor does not move.
      case CMD_RESUBST:
        changed = 0;
        truncated = 0;
        int searchLength = substituteSearchPattern.length();
        if (searchLength == 0)
          {
          postUserMessage ("Substitute pattern not valid");
          break;
          }
        currentLine = rangeStartLine;
        expressionEngine = new ReEngine (substituteSearchPattern);
        editAtom = new EditAtom (lineList,rangeStartLine);
        while (currentLine <= rangeEndLine)
          {
          lineList.setTo (currentLine);
          int startColumn = 0;
          while (expressionEngine.find (((Line) lineList.get()).getText(),startColumn))
            {
            if (changed == 0) // save the range once before the first change
              {
              editAtom.addSaveLine (copyTextArea (lineList,rangeStartLine,0,rangeEndLine,0,true));
              editAtom.setEditLineCount (rangeEndLine - rangeStartLine + 1);
              lineList.setTo (currentLine);
              changed = 1;
              fileModified = true;
              }
            String oldText = ((Line) lineList.get()).cutCharacter (expressionEngine.getIndex(),expressionEngine.getLength());
            String replaceText = ReEngine.getReLiteral (substituteReplacePattern,oldText);
            ((Line) lineList.get()).insert (replaceText,expressionEngine.getIndex());
            startColumn = expressionEngine.getIndex() + replaceText.length();
            if (((Line) lineList.get()).textLength() > MAX_COLUMN)
              {
              ((Line) lineList.get()).cutCharacter (MAX_COLUMN);
              truncated++;
              break;
              }
            if (substituteGlobal == false || startColumn >= ((Line) lineList.get()).textLength())
              {
              break;
              }
            }
          currentLine++;
          }
        if (truncated > 0)
          {
          StringBuffer buffer = new StringBuffer();
          buffer.append (truncated);
          buffer.append (" substitute lines have been truncated");
          postUserMessage (buffer.toString());
          }
        break;
      // Same as the u key.
      case CMD_UNDO:
        if (editAtom != null)
          {
          editAtom.undo();
          lineNumber = editAtom.getEditStartLine();
          while (!lineList.setTo (lineNumber))
            lineNumber--;
          column = 0;
          }
        else
          {
          postUserMessage ("There is nothing to undo.");
          break;
          }
        break;
      // The session write call is chosen by whether an address was given and whether a file name
      // follows; w! passes force true.
      case CMD_WRITE:
      case CMD_WRITEFORCE:
        boolean force;
        if (command == CMD_WRITE)
          force = false;
        else
          force = true;
        if (rangeDefault == true)
          {
          if (string.length() == 0)
            {
            temp = session.editEngineWrite();
            }
          else
            {
            temp = session.editEngineWrite (string,force);
            }
          }
        else
          {
          if (string.length() == 0)
            {
            temp = session.editEngineWrite (rangeStartLine,rangeEndLine);
            }
          else
            {
            temp = session.editEngineWrite (rangeStartLine,rangeEndLine,string,force);
            }
          }
        if (temp == EditEngineInt.COMPLETE)
          {
          postUserMessage ("File write complete");
          break;
          }
        if (temp == EditEngineInt.WRITE_ERROR_FILE_EXISTS)
          {
          postUserMessage ("File exists, use w! to overwrite");
          break;
          }
        if (temp == EditEngineInt.WRITE_ERROR_NO_NAME)
          {
          postUserMessage ("File has no name, use w <filename>");
          break;
          }
        postUserMessage ("Could not write file.");
        break;
      // Quits only if the write completed.
      case CMD_WRITEQUIT:
        if (string.length() == 0)
          {
          temp = session.editEngineWrite();
          }
        else
          {
          temp = session.editEngineWrite (string,false);
          }
        if (temp == EditEngineInt.COMPLETE)
          {
          session.editEngineQuit();
          commandQuit = true;
          break;
          }
        postUserMessage ("Could not write file.");
        break;
      // Optional single-character buffer name, then a whole-line copy of the range.
      case CMD_YANK:
        if (string.length() == 1)
          {
          addressedBuffer = string.charAt (0);
          }
        if (string.length() > 1)
          {
          informationBar.setMessage ("Illegal buffer");
          addressedBuffer = 0;
          break;
          }
        bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,rangeStartLine,rangeStartColumn,rangeEndLine,rangeEndColumn,true),true);
        lineNumber = rangeStartLine;
        lineList.setTo (lineNumber);
        column = 0;
        int changeLines = rangeEndLine - rangeStartLine;
        if (addressedBuffer == '/' || addressedBuffer == '?')
          informationBar.setMessage ("Search string is illegal");
        changeLines++; // count of lines in the range
        if (changeLines > 0)
          {
          string = new String ("Yanked ");
          string += changeLines;
          string += " lines.";
          postUserMessage (string);
          }
        addressedBuffer = 0;
        break;
      case CMD_ESCAPE:
        postUserMessage ("Escape is not currently supported.");
      // Shifts each line of the range left by up to tabInterval spaces, as the '<' key does.
      case CMD_LSHIFT:
        textAreaWholeLine = true;
        fileModified = true;
        lineList.setTo (rangeStartLine);
        editAtom = new EditAtom (lineList,rangeStartLine);
        changeLines = rangeEndLine - rangeStartLine + 1;
        editAtom.addSaveLine (copyLine (lineList,changeLines));
        bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,rangeStartLine,rangeStartColumn,rangeEndLine,rangeEndColumn,true),true);
        editAtom.setEditLineCount (changeLines);
        lineNumber = rangeStartLine;
        lineList.setTo (lineNumber);
        changeLines = rangeEndLine - rangeStartLine;
        while (changeLines-- >= 0)
          {
          int cColumn = ((Line) lineList.get()).firstNonSpace (0);
          if (cColumn > 0)
            {
            if (cColumn > tabInterval)
              {
              cColumn = tabInterval;
              }
            ((Line) lineList.get()).deleteCharacter (0,cColumn);
            }
          lineList.next();
          }
        lineList.setTo (rangeStartLine);
        column = ((Line) lineList.get()).firstNonSpace (0);
        changeLines = rangeEndLine - rangeStartLine + 1;
        if (changeLines > 1)
          {
          StringBuffer buffer = new StringBuffer ("Shifted ");
          buffer.append (changeLines);
          buffer.append (" lines.");
          postUserMessage (buffer.toString());
          }
        addressedBuffer = 0;
        repeatQueue.setCommandKey (commandKey,rawCommandNumber);
        repeatQueue.setCommandQueue (inputQueue.toString());
        break;
      // Adds tabInterval spaces in front of every non-blank line of the range.
      case CMD_RSHIFT:
        textAreaWholeLine = true;
        fileModified = true;
        lineList.setTo (rangeStartLine);
        editAtom = new EditAtom (lineList,rangeStartLine);
        changeLines = rangeEndLine - rangeStartLine + 1;
        editAtom.addSaveLine (copyLine (lineList,changeLines));
        bufferMgr.saveBuffer (addressedBuffer,copyTextArea (lineList,rangeStartLine,rangeStartColumn,rangeEndLine,rangeEndColumn,true),true);
        editAtom.setEditLineCount (changeLines);
        lineNumber = rangeStartLine;
        lineList.setTo (lineNumber);
        changeLines = rangeEndLine - rangeStartLine;
        while (changeLines-- >= 0)
          {
          if (((Line) lineList.get()).firstNonSpace (-1) != -1)
            {
            ((Line) lineList.get()).insertCharacter (' ',0,tabInterval);
            }
          lineList.next();
          }
        lineList.setTo (rangeStartLine);
        column = ((Line) lineList.get()).firstNonSpace (0);
        changeLines = rangeEndLine - rangeStartLine + 1;
        if (changeLines > 1)
          {
          StringBuffer buffer = new StringBuffer ("Shifted ");
          buffer.append (changeLines);
          buffer.append (" lines.");
          postUserMessage (buffer.toString());
          }
        addressedBuffer = 0;
        repeatQueue.setCommandKey (commandKey,rawCommandNumber);
        repeatQueue.setCommandQueue (inputQueue.toString());
        break;
      case CommandMgr.UNSUPPORTED: // unknown or unsupported command
      default:
        status = false;
      }
    return status;
    }

  /**
   * Parses an address or address pair at the start of string into the range fields and returns how
   * many characters it used, or -1 if invalid. One-based numbers become zero based; each address
   * may be %, a number, /re/ or ?re?, ., $ or 'x, then +n or -n. A second address follows ',' or
   * ';'. Example: "2,$" in a 10 line file gives 1 to 9 and returns 3.
   */
  public int setCommandRange (String string)
    {
    int tColumn;
    int tLine;
    int uLine;
    int uColumn;
    int rangeStart;
    int rangeEnd;
    try
      {
      boolean status;
      tLine = lineNumber;
      tColumn = column;
      uColumn = column;
      rangeEnd = 0;
      // rangeDefault stays true only when nothing is recognized, and the returned length is then
      // 0.
      rangeDefault = true;
      if (string.charAt (rangeEnd) == '%')
        {
        rangeDefault = false;
        rangeStartLine = 0;
        rangeStartColumn = 0;
        rangeEndLine = lineList.getSize() - 1;
        rangeEndColumn = 0;
        return rangeEnd + 1;
        }
      else if (Character.isDigit (string.charAt (rangeEnd)))
        {
        rangeStart = rangeEnd;
        rangeDefault = false;
        while (rangeEnd < string.length() && Character.isDigit (string.charAt (rangeEnd)))
          {
          rangeEnd++;
          }
        tLine = Integer.parseInt (string.substring (rangeStart,rangeEnd));
        if (tLine > 0)
          {
          tLine--;
          }
        }
      else if (string.charAt (rangeEnd) == '/' || string.charAt (rangeEnd) == '?')
        {
        rangeDefault = false;
        boolean tSearchForward;
        if (string.charAt (rangeEnd) == '/')
          tSearchForward = true;
        else
          tSearchForward = false;
        int reLength = ReEngine.getReLength (string,rangeEnd);
        if (reLength == 0)
          {
          return -1;
          }
        rangeEnd++;
        int patternEnd = rangeEnd + reLength;
        String pattern = string.substring (rangeEnd,patternEnd);
        // An address search replaces the stored search string and direction and makes searching
        // case independent, so later n and N use it.
        searchMgr.setSearchString (pattern);
        searchMgr.setSearchForward (tSearchForward);
        searchMgr.setCaseIndependent (true);
        status = searchRegularExpression (lineList,lineNumber,column,1,false);
        if (status == true)
          {
          tLine = searchLine;
          tColumn = searchColumn;
          rangeEnd = patternEnd;
          if (rangeEnd < string.length())
            rangeEnd++;
          }
        else
          {
          return -1;
          }
        }
      else if (string.charAt (rangeEnd) == '.')
        {
        rangeDefault = false;
        tLine = lineNumber;
        rangeEnd++;
        }
      else if (string.charAt (rangeEnd) == '$')
        {
        rangeDefault = false;
        tLine = lineList.getSize() - 1;
        rangeEnd++;
        }
      else if (string.charAt (rangeEnd) == 0x27)
        {
        rangeDefault = false;
        if (string.length() < 2)
          return -1;
        tLine = findMarkLine (string.charAt (rangeEnd + 1));
        if (tLine == -1)
          return -1;
        rangeEnd += 2;
        }
      // + or - with no digits means 1. Example: ".+" is the line below the cursor, ".-3" three
      // lines above.
      if (rangeEnd < string.length() && (string.charAt (rangeEnd) == '+' || string.charAt (rangeEnd) == '-'))
        {
        rangeDefault = false;
        boolean plus;
        if (string.charAt (rangeEnd) == '+')
          plus = true;
        else
          plus = false;
        rangeEnd++;
        int number,period;
        period = rangeEnd;
        if (rangeEnd < string.length() && Character.isDigit (string.charAt (period)))
          {
          while (rangeEnd < string.length() && Character.isDigit (string.charAt (rangeEnd)))
            {
            rangeEnd++;
            }
          number = Integer.parseInt (string.substring (period,rangeEnd));
          }
        else
          {
          number = 1;
          }
        if (plus)
          {
          tLine += number;
          }
        else
          {
          tLine -= number;
          }
        }
      uLine = tLine;
      rangeStartLine = tLine;
      rangeStartColumn = tColumn;
      rangeEndLine = tLine;
      rangeEndColumn = tColumn;
      // A single address gives a range of one line.
      if (string.length() == rangeEnd)
        {
        return rangeEnd;
        }
      if (string.charAt (rangeEnd) == ',' || string.charAt (rangeEnd) == ';')
        {
        int baseLine;
        int baseColumn;
        rangeDefault = false;
        // ';' starts a search in the second address from the first address, ',' from the cursor.
        if (string.charAt (rangeEnd) == ';')
          {
          baseLine = tLine;
          baseColumn = tColumn;
          }
        else
          {
          baseLine = lineNumber;
          baseColumn = column;
          }
        rangeEnd++;
        if (rangeEnd == string.length())
          return rangeEnd;
        while (true)
          {
          if (string.charAt (rangeEnd) != ' ')
            break;
          rangeEnd++;
          if (rangeEnd == string.length())
            return rangeEnd;
          }
        if (Character.isDigit (string.charAt (rangeEnd)))
          {
          rangeStart = rangeEnd;
          while (rangeEnd < string.length() && Character.isDigit (string.charAt (rangeEnd)))
            {
            rangeEnd++;
            }
          uLine = Integer.parseInt (string.substring (rangeStart,rangeEnd));
          if (uLine > 0)
            uLine--;
          }
        else if (string.charAt (rangeEnd) == '/' || string.charAt (rangeEnd) == '?')
          {
          boolean tSearchForward;
          if (string.charAt (rangeEnd) == '/')
            tSearchForward = true;
          else
            tSearchForward = false;
          int reLength = ReEngine.getReLength (string,rangeEnd);
          if (reLength == 0)
            {
            return -1;
            }
          rangeEnd++;
          int patternEnd = rangeEnd + reLength;
          String pattern = string.substring (rangeEnd,patternEnd);
          searchMgr.setSearchString (pattern);
          searchMgr.setSearchForward (tSearchForward);
          searchMgr.setCaseIndependent (true);
          status = searchRegularExpression (lineList,baseLine,baseColumn,1,false);
          if (status == true)
            {
            uLine = searchLine;
            uColumn = searchColumn;
            rangeEnd = patternEnd;
            if (rangeEnd < string.length())
              rangeEnd++;
            }
          else
            {
            return -1;
            }
          }
        else if (string.charAt (rangeEnd) == '.')
          {
          uLine = lineNumber;
          rangeEnd++;
          }
        else if (string.charAt (rangeEnd) == '$')
          {
          uLine = lineList.getSize() - 1;
          rangeEnd++;
          }
        else if (string.charAt (rangeEnd) == 0x27)
          {
          if (string.length() < 2)
            return -1;
          uLine = findMarkLine (string.charAt (rangeEnd + 1));
          if (uLine == -1)
            return -1;
          rangeEnd += 2;
          }
        }
      if (rangeEnd < string.length() && (string.charAt (rangeEnd) == '+' || string.charAt (rangeEnd) == '-'))
        {
        boolean plus;
        if (string.charAt (rangeEnd) == '+')
          plus = true;
        else
          plus = false;
        rangeEnd++;
        int number,period;
        period = rangeEnd;
        if (rangeEnd < string.length() &&
            Character.isDigit (string.charAt (period)))
          {
          while (rangeEnd < string.length() && Character.isDigit (string.charAt (rangeEnd)))
            {
            rangeEnd++;
            }
          number = Integer.parseInt (string.substring (period,rangeEnd));
          }
        else
          {
          number = 1;
          }
        if (plus)
          {
          uLine += number;
          }
        else
          {
          uLine -= number;
          }
        }
      rangeStartLine = tLine;
      rangeStartColumn = tColumn;
      rangeEndLine = uLine;
      rangeEndColumn = uColumn;
      return rangeEnd;
      }
    catch (RuntimeException e)
      {
      return -1;
      }
    }

  /**
   * Leaves input mode, then undoes through the u key.
   */
  public void undo()
    {
    process (new  Key ((char)0x1b,false,false,false));
    process (new  Key ('u',false,false,false));
    }

  /**
   * Inserts a list of lines at the cursor, splitting the cursor line before its column as P does.
   * If the result would exceed MAX_COLUMN, the lines go below the cursor line as whole lines
   * instead. Afterwards the cursor is on the last pasted character for a one-line paste, at column
   * 0 after the fallback, and at the old column otherwise.
   */
  public void paste (LinkedList tBuffer)
    {
    int cColumn = column;
    resetUndoLine(); // any command cancels an ongoing undo line sequence
    process (new  Key ((char)0x1b,false,false,false)); // send escape to develop a basic command/exit sequence
    if (tBuffer == null)
      return;
    updateWindow = true;
    fileModified = true;
    lineList.setTo (lineNumber);
    Line line = (Line) lineList.get();
    int line1Length = column + 1;
    int line2Length = line.textLength() - line1Length;
    if (line2Length < 0)
      line2Length = 0;
    boolean limitHit = false;
    if (tBuffer.getSize() == 1)
      {
      tBuffer.first();
      int lineLength = ((Line) tBuffer.get()).textLength() + line1Length + line2Length;
      if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and  column is zero based
        {
        limitHit = true;
        }
      else
        {
        cColumn = column + ((Line) tBuffer.get()).textLength() - 1;
        }
      }
    else
      {
      tBuffer.last();
      int lineLength = ((Line) tBuffer.get()).textLength() + line2Length;
      if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and  column is zero based
        limitHit = true;
      tBuffer.first();
      lineLength = ((Line) tBuffer.get()).textLength() + line1Length;
      if (lineLength > MAX_COLUMN) // MAX_COLUMN is 1 based and  column is zero based
        limitHit = true;
      }
    int listNumber;
    // In the fallback the pasted lines are not joined with the cursor line.
    if (limitHit == true)
      {
      cColumn = 0;
      listNumber = lineList.append (tBuffer.cut());
      lineList.setTo (lineNumber);
      incrementLine();
      editAtom = new EditAtom (lineList,lineNumber);
      editAtom.setEditLineCount (listNumber);
      addressedBuffer = 0;
      }
    else
      {
      String saveRight, saveLeft;
      if (line.textLength() < column + 1)
        {
        // A short line is first padded with spaces up to the cursor column.
        line.fill (' ',column - line.textLength());
        saveRight = line.getText (0,column);
        saveLeft = new  String ("");
        }
      else
        {
        saveRight = line.getText (0,column);
        saveLeft = line.getText (column);
        }
      ((Line) tBuffer.get()).insert (saveRight,0);
      tBuffer.last();
      ((Line) tBuffer.get()).append (saveLeft);
      editAtom = new EditAtom (lineList,lineNumber);
      editAtom.addSaveLine ((Line) lineList.remove());
      if (lineNumber >= lineList.getSize())
        listNumber = lineList.append (tBuffer.cut());
      else
        listNumber = lineList.insert (tBuffer.cut());
      editAtom.setEditLineCount (listNumber);
      lineList.setTo (lineNumber);
      }
    if (listNumber > 0)
      {
      StringBuffer string = new StringBuffer ("Pasted ");
      string.append (listNumber);
      string.append (" lines.");
      postUserMessage (string.toString());
      }
    column = cColumn;
    adjustWindow();
    session.editEngineUpdateWindow();
    }

  /**
   * Repeats the last search through the n key and always reports true.
   */
  public boolean search()
    {
    process (new  Key ('n',false,false,false));
    return true;
    }

  public boolean isModified()
    {
    return fileModified;
    }

  /**
   * Also drops the undo record, so u has nothing to undo after this.
   */
  public void resetModified()
    {
    editAtom = null;
    fileModified = false;
    }

  public void setAutoIndent (boolean n)
    {
    autoIndent = n;
    }

  public int getMode()
    {
    return mode;
    }

  public void setMode()
    {
    }

  /**
   * With auto-indent, the indent of the nearest line above that has a non-space character; 0
   * otherwise. The list position is restored.
   */
  private int findNestColumn()
    {
    if (autoIndent == false)
      {
      return 0;
      }
    lineList.push();
    while (lineList.previous())
      {
      if (((Line) lineList.get()).textLength() > 0)
        {
        int temp = ((Line) lineList.get()).firstNonSpace (-1);
        if (temp != -1)
          {
          lineList.pop();
          return temp;
          }
        }
      }
    lineList.pop();
    return 0;
    }

  /**
   * Moves the window down scrollLines lines only if its top stays within the file, and pulls the
   * cursor down to the new top if it would be above it.
   */
  private void scrollDown (int scrollLines)
    {
    if (windowStartLine + scrollLines < lineList.getSize())
      {
      updateWindow = true;
      windowStartLine += scrollLines;
      if (lineNumber < windowStartLine)
        lineNumber = windowStartLine;
      lineList.setTo (lineNumber);
      }
    }

  /**
   * Moves the window up scrollLines lines only if its top stays at 0 or more, and pulls the cursor
   * up to the new bottom line if it would be below it.
   */
  private void scrollUp (int scrollLines)
    {
    if (windowStartLine - scrollLines >= 0)
      {
      updateWindow = true;
      windowStartLine -= scrollLines;
      if (lineNumber > windowStartLine + windowSizeInLines - 1)
        lineNumber = windowStartLine + windowSizeInLines - 1;
      lineList.setTo (lineNumber);
      }
    }

  public void setSyntaxMgr (SyntaxMgr syntax)
    {
    syntaxMgr = syntax;
    }

  /**
   * Maps command names to the codes processCommand() switches on; edit, ! and new map to '\0'.
   */
  private void setupCommands()
    {
    commandMgr.addCommand ("abbrev",CMD_ABBREV);
    commandMgr.addCommand ("append",CMD_APPEND);
    commandMgr.addCommand ("args",CMD_ARGS);
    commandMgr.addCommand ("copy",CMD_COPY);
    commandMgr.addCommand ("change",CMD_CHANGE);
    commandMgr.addCommand ("delete",CMD_DELETE);
    commandMgr.addCommand ("edit",'\0');
    commandMgr.addCommand ("!",'\0');
    commandMgr.addCommand ("file",CMD_FILE);
    commandMgr.addCommand ("global",CMD_GLOBAL);
    commandMgr.addCommand ("insert",CMD_INSERT);
    commandMgr.addCommand ("join",CMD_JOIN);
    commandMgr.addCommand ("line_no",CMD_LINE_NO);
    commandMgr.addCommand ("list",CMD_LIST);
    commandMgr.addCommand ("<",CMD_LSHIFT);
    commandMgr.addCommand ("move",CMD_MOVE);
    commandMgr.addCommand ("mark",CMD_MARK);
    commandMgr.addCommand ("map",CMD_MAP);
    commandMgr.addCommand ("next",CMD_NEXT);
    commandMgr.addCommand ("new",'\0');
    commandMgr.addCommand ("number",CMD_NUMBER);
    commandMgr.addCommand ("put",CMD_PUT);
    commandMgr.addCommand ("preserve",CMD_PRESERVE);
    commandMgr.addCommand ("print",CMD_PRINT);
    commandMgr.addCommand ("quit",CMD_QUIT);
    commandMgr.addCommand ("q!",CMD_QUITFORCE);
    commandMgr.addCommand ("read",CMD_READ);
    commandMgr.addCommand ("recover",CMD_RECOVER);
    commandMgr.addCommand ("&",CMD_RESUBST);
    commandMgr.addCommand ("rewind",CMD_REWIND);
    commandMgr.addCommand (">",CMD_RSHIFT);
    commandMgr.addCommand ("substitute",CMD_SUBSTITUTE);
    commandMgr.addCommand ("scroll",CMD_SCROLL);
    commandMgr.addCommand ("set",CMD_SET);
    commandMgr.addCommand ("shell",CMD_SHELL);
    commandMgr.addCommand ("source",CMD_SOURCE);
    commandMgr.addCommand ("undo",CMD_UNDO);
    commandMgr.addCommand ("unabbrev",CMD_UNABBREV);
    commandMgr.addCommand ("unmap",CMD_UNMAP);
    commandMgr.addCommand ("version",CMD_VERSION);
    commandMgr.addCommand ("visual",CMD_VISUAL);
    commandMgr.addCommand ("write",CMD_WRITE);
    commandMgr.addCommand ("w!",CMD_WRITEFORCE);
    commandMgr.addCommand ("wq",CMD_WRITEQUIT);
    commandMgr.addCommand ("window",CMD_WINDOW);
    commandMgr.addCommand ("xit",CMD_XIT);
    commandMgr.addCommand ("yank",CMD_YANK);
    }

  /**
   * Cuts the character-mode area from sLine, sColumn to eLine, eColumn for the caller and returns
   * it as a list, recording undo and leaving the cursor at its start. A start past the end of its
   * line moves to column 0 of the next line; if start and end share that line, nothing is cut and
   * null is returned.
   */
  public LinkedList getCutList (int sLine,int sColumn,int eLine,int eColumn)
    {
    lineList.setTo (sLine);
    if (sColumn >= ((Line) lineList.get()).textLength())
      {
      if (sLine == eLine)
        {
        lineList.setTo (lineNumber);
        return null;
        }
      sLine++;
      lineList.setTo (sLine);
      sColumn = 0;
      }
    editAtom = new EditAtom (lineList,sLine);
    int changeLines = eLine - sLine + 1;
    editAtom.addSaveLine (copyLine (lineList,changeLines));
    ListElement tList = cutTextArea (lineList,sLine,sColumn,eLine,eColumn,false);
    editAtom.setEditLineCount (1);
    column = sColumn;
    lineNumber = sLine;
    lineList.setTo (lineNumber);
    adjustWindow();
    LinkedList tBuffer = new LinkedList();
    tBuffer.add (tList);
    return tBuffer;
    }

  /**
   * Copy counterpart of getCutList(): same start rule, text unchanged, list position set back to
   * the cursor line.
   */
  public LinkedList getCopyList (int sLine,int sColumn,int eLine,int eColumn)
    {
    lineList.setTo (sLine);
    if (sColumn >= ((Line) lineList.get()).textLength())
      {
      if (sLine == eLine)
        {
        lineList.setTo (lineNumber);
        return null;
        }
      sLine++;
      sColumn = 0;
      }
    ListElement tList = copyTextArea (lineList,sLine,sColumn,eLine,eColumn,false);
    LinkedList tBuffer = new LinkedList();
    tBuffer.add (tList);
    lineList.setTo (lineNumber);
    return tBuffer;
    }

  /* This routine checks the cursor column and it modifies it. If the line the cursor is on is shorter than the current cursor column, the cursor column is moved to the last */
  /* character on the line. The saved column keeps the cursor as close as possible to its earlier column while moving up and down. */
  private void checkCursorColumn (boolean tempUseSavedCursorColumn)
    {
    // Example: the first j from column 20 stores 20; on a 5 character line the column becomes 4.
    // The next j restores 20 before clamping, so a long line gets column 20 back.
    if (eolIndependentCursor == false)
      {
      if (tempUseSavedCursorColumn)
        {
        column = savedCursorColumn;
        }
      else
        {
        savedCursorColumn = column;
        }
      if (column > ((Line) lineList.get()).textLength() - 1)
        {
        column = ((Line) lineList.get()).textLength() - 1;
        if (column < 0)
          column = 0;
        }
      useSavedCursorColumn = true;
      }
    }

  private boolean isUndoLine()
    {
    if (undoLine == null)
      {
      return false;
      }
    else
      {
      return true;
      }
    }

  private void resetUndoLine()
    {
    undoLine = null;
    }

  /**
   * Only the first snapshot counts: later changes on the same line leave it alone, so U goes back
   * to the line as it was before the first of them.
   */
  private void setUndoLine()
    {
    if (undoLine == null)
      {
      undoLine = new String (((Line) lineList.get()).getText());
      }
    }

  /**
   * Same rule as setUndoLine(), with the text given.
   */
  private void setUndoLine(String string)
    {
    if (undoLine == null)
      {
      undoLine = new String (string);
      }
    }

  /**
   * One-shot: returns the snapshot and clears it.
   */
  private String getUndoLine()
    {
    String string = undoLine;
    undoLine = null;
    return string;
    }
  }
