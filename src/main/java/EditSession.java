import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/******************************************************************************
*
*  class EditSession
*
******************************************************************************/
public class EditSession extends Panel implements EditEngineInt, EditDisplayInt, KeyListener
{
  /*************************************** CONSTRUCTOR ***********************************************/
  /**
   * constructor. Initializes the edit engine and display
   */
  public EditSession(KeyListener keyListener, EditSessionInt session_mgr, String filename, SyntaxMgr syntaxMgr,
                     BufferMgr bufferMgr, Options options, InformationBar informationBar, SearchMgr searchMgr)
  {
    // save objects
    this.options = options;
    this.informationBar = informationBar;
    // The session manager is stored before the file is read, because getData reports split long
    // lines through it. Tab compression is taken from the options before reading too, so a file
    // containing tabs can then switch it on.
    sessionMgr = session_mgr;
    this.bufferMgr = bufferMgr;
    
    // set Tab compression from option
    tabCompression = options.isDefaultTabCompression();
    
    // create a handle of the file
    file = new File(filename);
    
    // if file could be open and read, read it to the line list
    if (file.canRead())
      lineList = getFile(file);
    // create a new file and put a dummy line to the list
    if (lineList == null)
    {
      // Reached when the file cannot be read or reading failed. The document always starts with at
      // least one empty line, never as an empty list.
      lineList = new LinkedList();
      Line line = new Line("");
      lineList.add(line);
    }
    
    // create the repeat queue
    repeatQueue = new RepeatQueue();
      
    // create an edit engine
    editEngine = new EditEngine(this, lineList, 0, 0, repeatQueue, bufferMgr, syntaxMgr, informationBar, searchMgr);
    // set tab interval
    editEngine.setTabInterval(options.getTabInterval());
    editEngine.setAutoIndent(options.isAutoIndent());
    editEngine.setEolIndependentCursor(options.isEolIndependentCursor());
    
    // create a layout
    setLayout(new BorderLayout());

    // create scrollbars
    verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
    horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    
    // create display and add it to this panel
    editDisplay = new EditDisplay(this, lineList, editEngine, options, horizontalScrollbar, verticalScrollbar);
    add(editDisplay, BorderLayout.CENTER);

    // add key listeners
    editDisplay.addKeyListener(this);
    // This session is registered before the outer key listener, so keyPressed here runs first and
    // the outer listener can see whether the key was consumed.
    editDisplay.addKeyListener(keyListener);
    
    // set cursor style
    editDisplay.setCursorStyle(EditDisplay.CURSOR_UNDERLINE);
    
    // add scrollbars
    add(verticalScrollbar, BorderLayout.EAST);
    add(horizontalScrollbar, BorderLayout.SOUTH);
    
  } // method EditSession
  
  
  /**
   * constructor. Initializes the edit engine and display, and creates a new file with no file name
   */
  public EditSession(KeyListener keyListener, EditSessionInt session_mgr, SyntaxMgr syntaxMgr,
                     BufferMgr bufferMgr, Options options, InformationBar informationBar, SearchMgr searchMgr)
  {
    // save objects
    this.options = options;
    this.informationBar = informationBar;
    sessionMgr = session_mgr;
    this.bufferMgr = bufferMgr;
    
    // set Tab compression from option
    tabCompression = options.isDefaultTabCompression();
    
    // create a dummy line list
    lineList = new LinkedList();
    // A session without a file name starts as one empty line, and file stays null until a save
    // under a name succeeds.
    Line line = new Line("");
    lineList.add(line);
    
    // create the repeat queue
    repeatQueue = new RepeatQueue();
      
    // create an edit engine
    editEngine = new EditEngine(this, lineList, 0, 0, repeatQueue, bufferMgr, syntaxMgr, informationBar, searchMgr);
    // set tab interval
    editEngine.setTabInterval(options.getTabInterval());
    editEngine.setAutoIndent(options.isAutoIndent());
    editEngine.setEolIndependentCursor(options.isEolIndependentCursor());
    
    // create a layout
    setLayout(new BorderLayout());

    // create scrollbars
    verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
    horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    
    // create display and add it to this panel
    editDisplay = new EditDisplay(this, lineList, editEngine, options, horizontalScrollbar, verticalScrollbar);
    add(editDisplay, BorderLayout.CENTER);

    // add key listeners
    editDisplay.addKeyListener(this);
    editDisplay.addKeyListener(keyListener);
    
    // set cursor style
    editDisplay.setCursorStyle(EditDisplay.CURSOR_UNDERLINE);
    
    // add scrollbars
    add(verticalScrollbar, BorderLayout.EAST);
    add(horizontalScrollbar, BorderLayout.SOUTH);
    
  } // method EditSession
  
  /************************************** PUBLIC **************************************************/
  /**
   * requests a focus for the edit display of this session
   */
  public void requestFocus()
  {
    // set the line number and column of current cursor to the information bar
    informationBar.setLineNumber(editEngine.getLineNumber());
    // The information bar is refreshed from this session's engine before focus moves, so it shows
    // this session's cursor position.
    informationBar.setColumn(editEngine.getColumn());
    
    editDisplay.requestFocus();
  } // method requestFocus
  
  
  /**
   * processes a command line text
   *
   * @param commandLineText command line text
   * @return true if the command line text could be processed 
   */
  public boolean processCommandLine(String commandLineText)
  {
    // process command line text
    return editEngine.processCommandLine(commandLineText);
  } // method processCommandLine

  
  /**
   * search keyword
   */
  public void search()
  {
    // process search
    editEngine.search();
  } // method search

  

  /***************************************** PRIVATE **********************************************/
  /**
   * reads a file from the open file
   *
   * @return lined list of the read file
   * @param file handle of the file
   */
  private LinkedList getFile(File file)
  {
    try
    {
      FileReader fileReader = new FileReader(file);
      try
      {
        // The reader is closed in the finally block even when getData throws; getData itself turns
        // read errors into null.
        return getData(new BufferedReader(fileReader));
      }
      finally
      {
        fileReader.close();
      }
    }
    
    // error
    catch (IOException exc1)
    {
      // Null marks a failed read. The constructor then falls back to a single empty line, and
      // editEngineRead reports READ_ERROR.
      return null;
    }
  } // method getFile

  /**
   * undo the previous edit
   */
  public void undo()
  {
    editEngine.undo();
  } // method undo

  
  /**
   * paste the data in the system's copy region
   *
   */
  public void paste(Transferable transferableData)
  {
    // get the data from the paste buffer
    LinkedList list = getPasteData(transferableData);

    // do edit
    editEngine.paste(list);
  } // method paste

  
  /**
   * gets the copy buffer
   */
  public String getCopyBuffer()
  {
    // put the copy buffer into a list
    LinkedList list = new LinkedList();
    // The buffer fetched with '\0' goes through putData as one line. Tab compression and
    // end-of-line space stripping therefore apply to the copied text, and it ends with the
    // platform line separator.
    list.add(bufferMgr.getBuffer('\0'));
    
    StringWriter stringWriter = new StringWriter();
    putData(new BufferedWriter(stringWriter), list, 0, -1);
    
    // putData closes the BufferedWriter, and that flushes its contents into the StringWriter;
    // without the close the string would be incomplete.
    return stringWriter.toString();
  } // method getCopyBuffer
 
  
  /**
   * gets the string of the mark area
   * @param cut true means cut command, otherwise means copy command
   * @return text of the mark area, or null if the area could not be retrieved
   */
  public String getMarkArea(boolean cut)
  {
    // cut the mark area
    LinkedList list;
    if (cut)
    {
      // Cutting changes the document, so the window and cursor are refreshed here, before the null
      // check below. Copying leaves the display as it is.
      list = editEngine.getCutList(editDisplay.getMarkAreaStartLine(),
                                  editDisplay.getMarkAreaStartColumn(),
                                  editDisplay.getMarkAreaEndLine(),
                                  editDisplay.getMarkAreaEndColumn());
      // set window update
      editDisplay.setWindowUpdate();
      
      // set cursor position
      editEngineUpdateCursor(editEngine.getLineNumber(), editEngine.getColumn());
    }
    else
    {
      list = editEngine.getCopyList(editDisplay.getMarkAreaStartLine(),
                                  editDisplay.getMarkAreaStartColumn(),
                                  editDisplay.getMarkAreaEndLine(),
                                  editDisplay.getMarkAreaEndColumn());
    }

    // could not get the area
    if (list == null)
      return null;

    // convert data to a string
    StringWriter stringWriter = new StringWriter();
    putData(new BufferedWriter(stringWriter), list, 0, -1);
    
    return stringWriter.toString();
  } // method getMarkArea

  
  /**
   * gets paste data from the system's paste buffer
   *
   * @param transferableData transferable object
   */
  private LinkedList getPasteData(Transferable transferableData)
  {
    // Pasted text goes through getData just like a file: tabs are expanded, long lines are split
    // and tab compression is switched on. An unsupported flavor or a read error gives null, which
    // is passed on to the engine's paste as it is.
    try
    {
      // get the transferred data
      StringReader stringReader = (StringReader)transferableData.getTransferData(DataFlavor.plainTextFlavor);
      
      // get data
      return getData(new BufferedReader(stringReader));
    }
    
    // error
    catch (UnsupportedFlavorException exc1)
    {
      return null;
    }
    
    // error
    catch (IOException exc2)
    {
      return null;
    }
    
  } // method getPasteData

  /**
   * read a data from a stream
   * @param bufferedReader
   * @return line list
   */
  private LinkedList getData(BufferedReader bufferedReader)
  {
    // one character data buffer
    char[] charBuffer = new char[EXPAND_BUFFER_SIZE + 8];
    
    // read line without New New Line character
    String inData;
    
    // get line when there is a data
    int tabSequence;
    String readBuffer, stringBuffer;
    int column, readStringLength, dataPointer, charactersLeft;
    char data;
    Line line;
    
    // generate a new line list
    LinkedList list = new LinkedList();
    
    // Counts source lines that were split, not the pieces made from them. One 1200-character line
    // gives pieces of 512, 512 and 176 and adds 1 here.
    int splitLineNumber = 0;
    
    try
    {
      // read data
      inData = bufferedReader.readLine();
      
      // in case of empty
      if (inData == null)
      {
        // add a dummy line
        list.add(new Line(""));
        
        // return the list
        return list;
      }
      
      // convert data
      do
      {
        // no tab sequence
        if (inData.indexOf('\t') == -1)
        {
          // construct a line with this string
          line = new Line();
          line.setText(inData);
        } // if
        
        // the data has tab characters
        else
        {
          // Tabs expand to stops every 8 columns, whatever the tab interval option says, and
          // column holds the output position modulo 8. Example: "ab\tc" becomes "ab" plus 6
          // spaces, which puts "c" at column 8. Characters collect in charBuffer and move into
          // readBuffer once 256 or more are pending. That check runs only at tab stops, so up to 8
          // characters can land past the threshold, which is what the 8 extra slots of charBuffer
          // hold. Any tab also switches tab compression on for the session, for pasted text as
          // well as files, so the next save writes tabs back.
          column = 0;                   // current column
          tabSequence = 0;              // number of spaces on Tab position
          readStringLength = 0;         // current length of one tab expanded string
          readBuffer = null;            // current one tab expanded string
          dataPointer = 0;              // data pointer
          charactersLeft = inData.length(); // characters left to expand
          
          // expand tabs
          while (charactersLeft-- > 0)
          {
            // get one character data
            data = inData.charAt(dataPointer++);
            
            // current character is TAB
            if (data == '\t')
            {
              // set compression on
              tabCompression = true;
              
              // write blank until next tab stop
              for (tabSequence = (8 - column); tabSequence > 0; tabSequence--)
                charBuffer[readStringLength++] = ' ';
                
                // string buffer is filled up
                if (readStringLength >= EXPAND_BUFFER_SIZE)
                {
                  // first string
                  if (readBuffer == null)
                    readBuffer = new String(charBuffer, 0, readStringLength);
                  // other than first string
                  else
                    // append to first string
                    readBuffer = readBuffer.concat(new String(charBuffer, 0, readStringLength));
                  
                  // reset read string length
                  readStringLength = 0;
                }
                
                // set column to tab stop
                column = 0;
                
            } // if
            
            // a character which is not tab code
            else
            {
              // increment column
              column = column + 1;
              
              // if there is tab position
              if (column >= 8)
              {
                // set readPointer to the low
                column = 0;
                
                // string buffer is filled up
                if (readStringLength >= EXPAND_BUFFER_SIZE)
                {
                  // first string
                  if (readBuffer == null)
                    readBuffer = new String(charBuffer, 0, readStringLength);
                  // other than first string
                  else
                    // append to first string
                    readBuffer = readBuffer.concat(new String(charBuffer, 0, readStringLength));
                  
                  // reset read string length
                  readStringLength = 0;
                }
              } // if
              
              // add a character
              charBuffer[readStringLength++] = data;
              
            } // else
            
          } // while
          
          // there is one buffer
          if (readBuffer == null)
            stringBuffer = new String(charBuffer, 0, readStringLength);
          // there are serveral buffer, merge these into one string
          else
            stringBuffer = readBuffer.concat(new String(charBuffer, 0, readStringLength));
          
          // create a new line
          line = new Line();
          line.setText(stringBuffer);
          
        } // else
        
        // if this line is longer than 512 character, split them
        if (line.textLength() > MAX_COLUMN)
        {
          // increment number of lined which have been split
          splitLineNumber = splitLineNumber + 1;
          
          // generate new lines
          while (line.textLength() > MAX_COLUMN)
          {
            // retrieve 512 characters from the line
            inData = line.cutCharacter(MAX_COLUMN);
            
            // add the line
            list.add(line);
            
            // create a new line for the rest data
            line = new Line(inData);
          } // while
        } // if
        
        // add this line
        list.add(line);
        
        // read one line
        inData = bufferedReader.readLine();
        
      } while (inData != null);
      
      // there were lines which have been split
      if (splitLineNumber > 0)
      {
        // Sent once per read, after all lines are in, and only when at least one line was split.
        StringBuffer stringBuf = new StringBuffer();
        stringBuf.append(splitLineNumber);
        stringBuf.append(" lines in read file have been split");
        
        // send a message
        sessionMgr.editSessionInformationMessage(stringBuf.toString());
      }
      
    } // try
    
    // error
    catch (IOException exc1)
    {
      // A read error throws away the lines gathered so far, and the caller gets null.
      return null;
    }
    
    // return the line list
    return list;
  } // method getData

  /**
   * writes the data to a file
   *
   * @param file file to be written
   * @return true if the file could be written
   */
  private boolean writeFile(File file, int lineNumber, int lineCount)
  {
    // lineCount is passed on as given. -1 writes from lineNumber to the end; any other value is
    // the last line index to write. Only a -1 write clears the modified flag, so a range write
    // leaves the document marked modified.
    try
    {
      // create a file writer
      FileWriter fileWriter = new FileWriter(file);
      
      // write data
      if (!putData(new BufferedWriter(fileWriter), lineList, lineNumber, lineCount))
        return false;
      
      // reset modified flag when the whole document was written
      if (lineCount == -1)
        editEngine.resetModified();
      
      return true;
    }
    
    // error
    catch (IOException exc1)
    {
      // Covers FileWriter failing to open the file. Errors while writing are handled inside
      // putData, which returns false.
      return false;
    }

  } // method writeFile


  /**
   * write a data to the stream
   * @param fileWriter
   * @return true if data could be written
   */
  private boolean putData(BufferedWriter fileWriter, LinkedList list, int lineNumber, int lineCount)
  {
    // one character data buffer
    char[] charBuffer = new char[WRITE_BUFFER_SIZE];
    
    // depth of the buffer
    int interval = 0;
    
    // read line without New New Line character
    String inData;
    
    // total line number
    if (lineCount != -1)
      lineCount = lineCount - lineNumber + 1;
    
    // compression flag
    boolean setTabCompression = tabCompression;
    
    // force tab
    if (options.isForceTabCompression())
      setTabCompression = true;
    else if (options.isForceSpaceExpansion())
      setTabCompression = false;
    
    try
    {
      // strip End-Of-Line tag
      boolean stripEolSpace = options.isStripEolSpaces();
      
      // save the current pointer of the list
      list.push();
      
      // jump to the line
      list.setTo(lineNumber);
      
      // length of the line
      int lineLength;
      
      // The list position is saved by push and restored by pop on both the success and the error
      // path, so writing never moves the shared line list's current position.
      Line line = (Line)list.get();
      
      // write all lines
      while (line != null  && (lineCount == -1 || lineCount-- > 0))
      {
        // get a line length
        lineLength = line.textLength();
        // textOffset walks the line in chunks of at most WRITE_BUFFER_SIZE: a 600-character line
        // is written as 256, 256 and 88 characters. Every line, empty ones included, ends with
        // BufferedWriter.newLine, which is the platform line separator.
        int textOffset = 0;
        
        // get a text
        inData = line.getText();
        
        // Only trailing spaces are removed, so a line made only of spaces is written as an empty
        // line.
        if (stripEolSpace)
          while (lineLength > 0 && inData.charAt(lineLength - 1) == ' ')
            lineLength--;

        // while rest length remaining
        while (lineLength > 0)
        {
          // there are rest characters
          if (lineLength > WRITE_BUFFER_SIZE)
          {
            // get the characters
            interval = WRITE_BUFFER_SIZE;
            
            // set rest length
            lineLength = lineLength - WRITE_BUFFER_SIZE;
            
            // get a text
            inData = line.getText();
          }
          // there are no rest character
          else
          {
            // get the rest characters
            interval = lineLength;
            
            // set rest length
            lineLength = 0;
          }

          inData.getChars(textOffset, textOffset + interval, charBuffer, 0);
          textOffset = textOffset + interval;
          
          // do tab compression
          if (setTabCompression)
          {
            // Each chunk is compressed starting from column 0. This is right only because
            // WRITE_BUFFER_SIZE is a multiple of 8, so every later chunk also starts on a tab
            // stop. When a stop is passed, a run of 2 or more pending spaces becomes one tab and a
            // single space stays a space. Example: "a", 7 spaces, "b" is written as "a", tab, "b".
            // At the end of the chunk, pending spaces become a tab only if they reach a stop
            // exactly, that is column 8.
            int column = 0;  // current column
            int tabSequence = 0;         // number of spaces on Tab position
            
            // convert a buffer
            int writeInterval = 0;
            
            // process all characters in this buffer
            for (int i = 0; i < interval; i++)
            {
              // end of tab position
              if (column++ == 8)
              {
                // increment row position
                column = 1;
                
                // 2 or more tab code
                if (tabSequence > 1)
                  charBuffer[writeInterval++] = '\t';
                // 1 space code
                else if (tabSequence == 1)
                  charBuffer[writeInterval++] = ' ';
                  
                // reset tab sequence count
                tabSequence = 0;
              }
              
              // if the character is a space, count this one
              if (charBuffer[i] == ' ')
                tabSequence++;
              // write spaces and this character
              else
              {
                // A space run that ends before the next tab stop is written back unchanged as
                // spaces.
                while (tabSequence > 0)
                {
                  tabSequence--;
                  charBuffer[writeInterval++] = ' ';
                }
                // writeInterval never gets ahead of i, so compressing in place never overwrites a
                // character that has not been read yet.
                charBuffer[writeInterval++] = charBuffer[i];
              }
            } // for
            
            // end of tab position
            if (tabSequence > 1 && column == 8)
              charBuffer[writeInterval++] = '\t';
            // spaces short of the tab position
            else
              while (tabSequence-- > 0)
                charBuffer[writeInterval++] = ' ';
              
              // replace length for write
              interval = writeInterval;
              
          } // if
          
          // write characters
          fileWriter.write(charBuffer, 0, interval);
              
        } // while
        
        // write this line
        fileWriter.newLine();

        // go to the next line
        line = (Line)list.getNext();
        
      } // while

      // close this file stream
      fileWriter.close();
    } // try
    
    // error
    catch (IOException exc1)
    {
      // On error the list position is restored and the writer closed as well. A failure while
      // closing is ignored because false is returned anyway.
      list.pop();
      try
      {
        fileWriter.close();
      }
      catch (IOException exc2)
      {
      }
      return false;
    }
    
    // restore the saved pointer of the list
    list.pop();
    
    return true;
  } // method putData

  
  /**
   * processes key stroke
   *
   * @param event is an object which contains key code
   */
  public void keyPressed(KeyEvent event)
  {
    // send to processKey method
    if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED ||
        event.getKeyCode() == KeyEvent.VK_INSERT ||
        event.getKeyCode() == KeyEvent.VK_DELETE ||
        event.getKeyCode() == KeyEvent.VK_HOME ||
        event.getKeyCode() == KeyEvent.VK_END ||
        event.getKeyCode() == KeyEvent.VK_LEFT ||
        event.getKeyCode() == KeyEvent.VK_RIGHT ||
        event.getKeyCode() == KeyEvent.VK_DOWN ||
        event.getKeyCode() == KeyEvent.VK_UP ||
        event.getKeyCode() == KeyEvent.VK_PAGE_UP ||
        event.getKeyCode() == KeyEvent.VK_PAGE_DOWN ||
        event.getKeyCode() == KeyEvent.VK_ESCAPE ||
        event.getKeyCode() == KeyEvent.VK_ENTER ||
        event.getKeyCode() == KeyEvent.VK_F5 ||
        event.getKeyCode() == KeyEvent.VK_F6 ||
        event.getKeyCode() == KeyEvent.VK_F7 ||
        event.getKeyCode() == KeyEvent.VK_F8)
    {
      // create a key
      Key key = new Key(event);
      
      // control codes
      if (key.isControl())
      {
        // ignore shift-ctrl codes
        if (key.isShift())
          return;
        
        // ignore ctrl-ins and ctrl-del
        if (key.getKeyCode() == KeyEvent.VK_INSERT || key.getKeyCode() == KeyEvent.VK_DELETE)
          return;
      }
      
      // process keys from code in key data object
      if (processKeys(key))
        // this character has been used then consume the event
        event.consume();
    }
    
  } // method keyPressed
  
  /**
   * processes key stroke
   *
   * @param event is an object which contains key code
   */
  public void keyTyped(KeyEvent event) {}

  /**
   * processes key stroke
   *
   * @param event is an object which contains key code
   */
  public void keyReleased(KeyEvent event) {}

  /**
   * processes key stroke
   *
   * @param key is an object which contains key code
   * @return false if the edit engine has a pending request
   */
  private boolean processKeys(Key key)
  {
    // send data to the edit engine
    int status = editEngine.process(key);
    
    // there is a request. Send it to this session
    if (status == EditEngine.NOT_HANDLED)
    {
      // switch by request code
      switch (editEngine.request())
      {
        // command line request
        case EditEngine.REQUEST_COMMAND_LINE :
          // A request the engine could not handle itself is kept for the owner, who fetches it
          // with request().
          pendingRequest = REQUEST_COMMAND_LINE;
          break;
          
        // search forward
        case EditEngine.REQUEST_SEARCH_FORWARD :
          pendingRequest = REQUEST_SEARCH_FORWARD;
          break;
          
        // search backward
        case EditEngine.REQUEST_SEARCH_BACK :
          pendingRequest = REQUEST_SEARCH_BACK;
          break;
          
        // unknown request
        default :
          // Request codes this session does not know are dropped as REQUEST_NONE.
          pendingRequest = REQUEST_NONE;
      } // switch
      
      // Returning false leaves the key event unconsumed in keyPressed; a key the engine handled
      // returns true and is consumed.
      return false;
    } // if
    else
      // pass key data to application
      return true;
      
  } // method processKeys

  
  /**
   * returns a request to this session
   * @return request
   */
  public char request()
  {
    // Reading a request clears it, so each request is delivered only once and a second call
    // returns REQUEST_NONE.
    char ch = pendingRequest;
    pendingRequest = REQUEST_NONE;
    return ch;
  } // method request
  
  
  /**
   * saves to the current file
   *
   */
  public char write()
  {
    // could not save data to the file
    if (!writeFile(file, 0, -1))
      return FILE_WRITE_ERROR;
    else
      // successfully written
      return FILE_WRITE_COMPLETE;
  } // method write
    
  
  /**
   * saves to the specified file
   *
   * @param filename contains a file name to be saved
   * @param overwriteEnable true if the overwriting is required
   * @return code of error
   */
  public char write(String filename, boolean overwriteEnable)
  {
    // generate a file object
    File newFile = new File(filename);
    
    // overwrite warning
    if (newFile.exists() && !overwriteEnable)
      return FILE_WRITE_ERROR_OVERWRITE;
    
    // could not write this file
    if (!writeFile(newFile, 0, -1))
      return FILE_WRITE_ERROR;

    // successfully written
    file = newFile;
    // file is replaced only after a successful write, so a failed save keeps the old name. Unlike
    // editEngineWrite, this does not update the session manager's file name.
    return FILE_WRITE_COMPLETE;
  } // method write

  /**
   * returns true if the file was modified
   *
   * @return true if, file was modified
   */
  public boolean isModified()
  {
    return editEngine.isModified();
  } // method isModified
  
  
  /**
   * checks the specified file is this one
   * @return true if the specified file is this one
   */
  public boolean isDuplicateFile(String fileName)
  {
    // does not have a file
    if (file == null)
      return false;
    
    // get the filename
    String name;
    
    // The argument is compared with the canonical path as an exact, case-sensitive string, so
    // callers have to pass a canonical path. A session without a file, or a path that cannot be
    // resolved, never counts as a duplicate.
    try
    {
      name = file.getCanonicalPath();
    }
    
    // error
    catch (IOException exc1)
    {
      return false;
    }
    
    // compare with this file
    if (fileName.compareTo(name) == 0)
      return true;
    else
      return false;
    
  } // method isDuplicateFile
  
  
  /**
   * returns the canonical path of the file
   * @return the canonical path of the file
   */
  public String getCanonicalPath()
  {
    // does not have a file
    if (file == null)
      return null;

    try
    {
      // Null both for an unnamed session and when the path cannot be resolved.
      return file.getCanonicalPath();
    }
    
    // error
    catch (IOException exc1)
    {
      return null;
    }
    
  } // method getCanonicalPath
  
  
  /**
   * returns the file name
   * @return the file name
   */
  public String getName()
  {
    // does not have a file
    if (file == null)
      return null;
    
    // return a file name
    if (file.getAbsolutePath() != null)
      return file.getAbsolutePath();
    // have no file name
    else
      return "";
    
  } // method getName
  
  
  /**
   * get information about the current file
   *
   * @return information string of the current file
   */
  public String getFileInformation()
  {
    // create a information string
    StringBuffer stringBuffer = new StringBuffer();
    
    stringBuffer.append("Lines: ");
    stringBuffer.append(lineList.getSize());
    
    if (editEngine.isModified())
      stringBuffer.append(", Modified ");
    else
      stringBuffer.append(", Unmodified ");
      
      // Appended in both the modified and the unmodified case; it is not part of the else branch.
      // Example: 12 lines, unmodified, compression on gives "Lines: 12, Unmodified , Tab
      // Compression".
      if (tabCompression)
        stringBuffer.append(", Tab Compression");
    
    return stringBuffer.toString();
  } // method getFileInformation

    
  /************************************ EditEngine **************************************/
  /**
   * writes the current text to the current file
   *
   * @return code of error
   */
  public char editEngineWrite()
  {
    // if this session does not have a file object
    if (file == null)
      // file name required
      return WRITE_ERROR_NO_NAME;
    
    // could not write this file
    if (write() != FILE_WRITE_COMPLETE)
      return WRITE_ERROR;

    // successfully written
    else
      return COMPLETE;
  } // method editEngineWrite
  
  
  /**
   * writes the current text to the specified file
   *
   * @return code of error
   */
  public char editEngineWrite(String filename, boolean overwriteEnabled)
  {
    // generate a file object
    File newFile = new File(filename);
    
    // overwrite warning
    if (newFile.exists() && !overwriteEnabled)
      return WRITE_ERROR_FILE_EXISTS;
    
    // successfully saved
    else if (writeFile(newFile, 0, -1))
    {
      // save file object
      file = newFile;
      
      // update current session's file name
      sessionMgr.editSessionSetFileName(filename);
      
      // file was successfully  written
      return COMPLETE;
    }
    
    // could not write this file
    else
      return WRITE_ERROR;

    
  } // method editEngineWrite
  
  
  /**
   * writes the current range of text to the current file
   *
   * @return code of error
   */
  public char editEngineWrite(int lineStart, int lineEnd)
  {
    // this method is reserved.
    return WRITE_ERROR;

  } // method editEngineWrite
  
  
  /**
   * writes the current range of text to the specified file
   *
   * @return code of error
   */
  public char editEngineWrite(int lineStart, int lineEnd, String filename, boolean overwriteEnabled)
  {
    // generate a file object
    File newFile = new File(filename);
    
    // overwrite warning
    if (newFile.exists() && !overwriteEnabled)
      return WRITE_ERROR_FILE_EXISTS;
    
    // successfully saved
    else if (writeFile(newFile, lineStart, lineEnd))
    {
      // save file object
      file = newFile;
      
      // update current session's file name
      sessionMgr.editSessionSetFileName(filename);
      
      // file was successfully  written
      return COMPLETE;
    }
    
    // could not write this file
    else
      return WRITE_ERROR;

    
  } // method editEngineWrite
  
  
  /**
   * appends a specified file to the document
   *
   * @param filename is a file to be inserted
   * @param lineNumber is a line number where the file inserted after
   * @return code of the result
   */
  public char editEngineRead(String filename, int lineNumber)
  {
    // generate a file object
    File insertFile = new File(filename);
    
    // if this file can be read insert it
    if (insertFile.canRead())
    {
      // read the file
      LinkedList list = getFile(insertFile);
      // getData turns an empty file into one empty line, so reading an empty file still inserts a
      // blank line.
      if (list == null)
        return READ_ERROR;

      // save the current pointer of the list
      lineList.push();
      
      // append the list after the given line
      lineList.setTo(lineNumber);
      // The lines read are appended after lineNumber. push and pop keep the document's current
      // position as it was.
      lineList.append(list.cut());
      
      lineList.pop();

      return COMPLETE;
    }
    
    // could not read this file
    else
      return READ_ERROR;
      
  } // method editEngineRead
  
  
  /**
   * causes a session to quit
   */
  public void editEngineQuit()
  {
    sessionMgr.editSessionQuit();
  } // method editEngineQuit
  
  
  /************************************ EditDisplayInt **************************************/
  /**
   * requests the window update to the edit display
   */
  public void editEngineUpdateWindow()
  {
    // redraw an edit display
    editDisplay.setWindowUpdate();
    
    // set cursor position
    editEngineUpdateCursor(editEngine.getLineNumber(), editEngine.getColumn());

  } // method editEngineUpdateWindow
  
  /**
   * requests a line update to the edit display
   */
  public void editEngineUpdateLine(int lineNumber)
  {
    // redraw a current line edit display
    editDisplay.setLineUpdate(lineNumber);
    
    // set cursor position
    editEngineUpdateCursor(editEngine.getLineNumber(), editEngine.getColumn());

  } // method editEngineUpdateLine

  
  /**
   * updates the current cursor position
   */
  public void editEngineUpdateCursor(int lineNumber, int column)
  {
    // change a cursor style by the current mode
    if (editEngine.getMode() == EditEngine.COMMAND_MODE)
      editDisplay.setCursorStyle(EditDisplay.CURSOR_UNDERLINE);
    else
      editDisplay.setCursorStyle(EditDisplay.CURSOR_VERTICAL_BAR);

    // move cursor
    editDisplay.setCursor(lineNumber, column);

    // update a position on the information bar
    informationBar.setLineNumber(lineNumber);
    informationBar.setColumn(column);
    
    // repaint display
    editDisplay.repaint();

  } // method editEngineUpdateCursor

  /**
   * processes a request at the main board
   *
   */
  public void editEngineProcessRequest(char request)
  {
  } // method editEngineProcessRequest
  
  
  /**
   * sets a mark area
   * @param firstLine first line position which contains mark
   * @param column column of the current cursor
   * @param lastLine last line position which contains mark
   */
  public void editEngineSetMarkArea(int firstLine, int column, int lastLine)
  {
    editDisplay.setMarkArea(firstLine, column, lastLine);
  } // method editEngineSetMarkArea
  
  
  /**
   * reset a mark area
   */
  public void editEngineResetMarkArea()
  {
    editDisplay.resetMarkArea();
  } // method editEngineResetMarkArea

  
  /**
   * enables tab compression
   * @param enable  tab copmression flag
   */
  public void setEnableTabCompression(boolean enable)
  {
    // Only changes how the next save is written; the text in the document is not touched.
    this.tabCompression = enable;
  } // method setEnableTabCompression

  /**
   * returns true if the tab compression is on.
   * @return true if the tab compression is on.
   */
  public boolean isTabCompression()
  {
    return tabCompression;
  }

    /**
   * update option data to the edit engine and display.
   */
  public void updateOptions()
  {
    // update by the current option
    editEngine.setAutoIndent(options.isAutoIndent());
    // Tab expansion on reading always uses 8-column stops; the interval set here reaches only the
    // engine.
    editEngine.setTabInterval(options.getTabInterval());
    editEngine.setEolIndependentCursor(options.isEolIndependentCursor());
    
    editDisplay.updateOptions();
  } // method updateOptions


  public void setSyntaxMgr(SyntaxMgr syntaxMgr)
  {
    editEngine.setSyntaxMgr(syntaxMgr);
  } // method setSyntaxMgr

  /**********************************  EditDisplayInt ************************************/
  /**
   * sets state of the mark area
   * @param enabled true means the mark area is enabled.
   */
  public void editDisplayMarkAreaSetEnabled(boolean enabled)
  {
    sessionMgr.editSessionMarkAreaSetEnabled(enabled);
  }

  public boolean isMarkAreaEnabled()
  {
    return editDisplay.isMarkAreaValid();
  }

  public void disableCursor()
  {
    editDisplay.disableCursor();
  }

  /**
   * Starts false, is set from the options in each constructor, and is switched on by getData
   * whenever read or pasted text contains a tab.
   */
  private boolean tabCompression = false;    // current tab compression flag
  private RepeatQueue repeatQueue;    // repeat queue
  private Options options;          // option object
  
  /*************************************** FIELD ***************************************/
  private File file;                // file of this session
  /**
   * Must stay a multiple of 8, because putData compresses each chunk of this size starting from
   * column 0.
   */
  static final int WRITE_BUFFER_SIZE = 256;
  /**
   * Flush threshold for tab expansion in getData. charBuffer is 8 larger because flushing happens
   * only at tab stops.
   */
  static final int EXPAND_BUFFER_SIZE = 256;
  
  static final char REQUEST_NONE = 0;
  static final char REQUEST_EXIT = 1;
  static final char REQUEST_COMMAND_LINE = 2;
  static final char REQUEST_SEARCH_FORWARD = 3;
  static final char REQUEST_SEARCH_BACK = 4;
  
  /**
   * Longer lines are split into pieces of this length when read.
   */
  static final int MAX_COLUMN = 512;

  /**
   * Set by processKeys when the engine hands over a request, and cleared by request().
   */
  char pendingRequest = REQUEST_NONE;

  StringBuffer commandLineText = new StringBuffer();
  
  EditSessionInt sessionMgr;
  
  /**
   * Result codes of write(); callers compare them against FILE_WRITE_COMPLETE.
   */
  static final char FILE_WRITE_COMPLETE = 0;
  static final char FILE_WRITE_ERROR_OVERWRITE = 1;
  static final char FILE_WRITE_ERROR_READONLY = 2;
  static final char FILE_WRITE_ERROR_DIRECTORY = 3;
  static final char FILE_WRITE_ERROR = 4;
  
  private EditDisplay editDisplay;      // edit display object
  private InformationBar informationBar;  // information bar object
  private EditEngine editEngine;        // edit engine object
  private LinkedList lineList;          // line list of the document
  
  Scrollbar verticalScrollbar;  // vertical scrollbar
  Scrollbar horizontalScrollbar; // horizontal scrollbar
  
  BufferMgr bufferMgr;      // buffer manager object

} // class EditSession
