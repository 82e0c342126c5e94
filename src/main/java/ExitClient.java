import java.awt.FileDialog;
import java.awt.Frame;

/**
 * runs the exit task. File modified list dialog is shown.
 */
public class ExitClient
{
  /**
   * The whole exit dialog runs inside the constructor. Indexes in the dialog's selection refer to
   * positions in modifiedList, not in sessionList. The application exits only when no session in
   * modifiedList is still modified after saving, so a cancelled or failed save keeps it running.
   */
  ExitClient(Frame frame, CodeQuill codeQuill, LinkedList sessionList)
  {
    // create a list of modifed files
    LinkedList modifiedList = buildModifiedList(sessionList);
    
    this.codeQuill = codeQuill;
    this.sessionList = sessionList;
    this.frame = frame;
    
    // create a new dialog
    dialog = new ExitDialog(frame, modifiedList);
    dialog.show();
    
    int[] selection = dialog.getSelection();
    int request = dialog.getRequest();
    
    // disable a dialog
    dialog.dispose();
    
    // switch by this request
    switch (request)
    {
      // save all modified files
      case ExitDialog.SAVE_ALL_FILES :
        // save all files
        saveAllFiles(modifiedList);
        
        // recheck the file modification status
        if (!isFileModified(modifiedList))
          // exit
          codeQuill.codeQuillExit(true);
        break;
        
      // save files
      case ExitDialog.SAVE_FILES :
        // save selected files
        saveSelectedFiles(selection, modifiedList);
        
      // recheck the file modification status
        if (!isFileModified(modifiedList))
          // exit
          codeQuill.codeQuillExit(true);
        break;
        
      // save files as
      case ExitDialog.SAVE_AS_FILES :
        // save as selected files
        saveAsSelectedFiles(selection, modifiedList);
        
        // recheck the file modification status
        if (!isFileModified(modifiedList))
          // exit
          codeQuill.codeQuillExit(true);
        break;
        
      // exit
      case ExitDialog.DISCARD_ALL_FILES :
        // exit
        codeQuill.codeQuillExit(true);
        // Discarding exits without writing anything.
        break;
        
      // pick the selected session
      case ExitDialog.EDIT_FILE :
        // Uses only the first selected index and needs the selection to be non-empty.
        // getEditSession returns this session afterwards, and null after any other choice.
        modifiedList.setTo(selection[0]);
        editSession = (EditSession)modifiedList.get();
        return;
        
      // cancel
      default :
        // end of the client
        return;
    }
    
  } // method ExitClient
  

  /**
   * checks the file modification status
   * @param modifiedList
   */
  private boolean isFileModified(LinkedList modifiedList)
  {
    // save the current position
    modifiedList.push();
    
    // get the first session
    modifiedList.first();

    // get a session
    EditSession session = (EditSession)modifiedList.get();
    
    // scan all files
    while (session != null)
    {
      // get the file status
      if (session.isModified())
      {
        // The saved position is restored on the early return too.
        modifiedList.pop();
        return true;
      }
      
      // get the next session
      session = (EditSession)modifiedList.getNext();
    }
    
    // restore the current position
    modifiedList.pop();
    
    // all files has been saved. Let's exit.
    return false;
  } // method isFileModified
  

  /**
   * creates a modified file list
   * @param sessionList
   * @return file list
   */
  private LinkedList buildModifiedList(LinkedList sessionList)
  {
    // list for modified files
    LinkedList modifiedList = new LinkedList();
    
    // save the current position
    sessionList.push();
    
    // get the first session
    sessionList.first();

    // get a session
    EditSession session = (EditSession)sessionList.get();
    
    // scan all files
    while (session != null)
    {
      // get the file status
      if (session.isModified())
        // add this file name to the modified file list
        modifiedList.append(session);
      
      // get the next session
      session = (EditSession)sessionList.getNext();
    }
    
    // restore the current position
    sessionList.pop();
    
    // Holds the modified sessions in session list order, and the position of sessionList is
    // restored before returning.
    return modifiedList;
  } // method buildModifiedList
  

  /**
   * save all files
   * @param modifiedList
   */
  private void saveAllFiles(LinkedList modifiedList)
  {
    // get the first session
    modifiedList.first();

    // get a session
    EditSession session = (EditSession)modifiedList.get();
    
    // save all files
    while (session != null)
    {
      // if this session does not have a file name, save as this file
      if (session.getName() == null)
        // save file as task
        saveAsSession(session);
        
      // if the session has a file name
      else
      {
        // write a file
        char errorCode = session.write();
        
        // A failed write only posts a message, and the loop goes on with the next session. The
        // session stays modified, which keeps the application from exiting.
        switch (errorCode)
        {
          // file write complete
          case EditSession.FILE_WRITE_COMPLETE : break;
            
            // file write error
          default :
            // post a message
            postMessage("Could not save file");
        }
      }
      
      // get the next session
      session = (EditSession)modifiedList.getNext();
    }
    
  } // method saveAllFiles
  
  
  /**
   * save modified selected files
   * @param selection selected files
   * @param sessionList
   */
  private void saveSelectedFiles(int[] selection, LinkedList sessionList)
  {
    // save files one by one
    for (int i = 0; i < selection.length; i++)
    {
      // jump to this session
      sessionList.setTo(selection[i]);
      
      // get a selected session
      EditSession session = (EditSession)sessionList.get();
      
      // if this session does not have a file name, save as this file
      if (session.getName() == null)
        // save file as task
        saveAsSession(session);
        
      // if the session has a file name
      else
      {
        // write a file
        char errorCode = session.write();
        
        // sessionList here is the modified list passed in by the constructor, so the selection
        // indexes match the dialog's rows. A failed write posts a message and leaves the session
        // modified, which stops the exit.
        switch (errorCode)
        {
          // file write complete
          case EditSession.FILE_WRITE_COMPLETE : break;
            
            // file write error
          default :
            // post a message
            postMessage("Could not save file");
        }
      }
    }
    
  } // method saveSelectedFiles
  
  
  
  /**
   * save as modified files by any names
   * @param selection selected indexes
   * @param modifiedList modified files
   */
  private void saveAsSelectedFiles(int[] selection, LinkedList modifiedList)
  {
    // save files one by one
    for (int i = 0; i < selection.length; i++)
    {
      // jump to this session
      modifiedList.setTo(selection[i]);
      
      // save as this session
      saveAsSession((EditSession)modifiedList.get());
    }
    
  } // method saveAsSelectedFiles
  
  
  /**
   * creates a new dialog and let user decide the file name. Then save the file by this name.
   */
  private void saveAsSession(EditSession currentSession)
  {
    String path = "";
    
    // open a new file dialog
    FileDialog fileDialog = new FileDialog(frame, "Save As", FileDialog.SAVE);
    fileDialog.setDirectory(path);
    
    // no current file name
    if (currentSession.getName() == null)
      fileDialog.setFile("unnamed");
    else
      fileDialog.setFile(currentSession.getName());

    // show dialog
    fileDialog.setVisible(true);
    
    // get a file name
    String filename = fileDialog.getFile();
    // FileDialog.getFile returns null when the dialog is cancelled; the session then stays
    // modified.
    String directory = fileDialog.getDirectory();
    
    // cancel the file dialog
    if (filename == null || filename.length() <= 0)
      return;
    
    // append directory
    StringBuffer stringBuffer = new StringBuffer(directory);
    // The first attempt never overwrites. An existing file leads to the overwrite question below,
    // and declining it is reported as a failed save.
    stringBuffer.append(filename);
    
    // request overwrite the file
    char errorCode = currentSession.write(stringBuffer.toString(), false);
    
    // error
    if (errorCode != EditSession.FILE_WRITE_COMPLETE)
    {
      // a file with same name exsistinf in the directory
      if (errorCode == EditSession.FILE_WRITE_ERROR_OVERWRITE)
      {
        // creates an overwrite request dialog
        DecisionDialog dialog = new DecisionDialog(frame, "codeQuill - Warning", "File exists. Overwrite the file?");
        
        // wait for an user decision
        dialog.show();
        
        // overwrite enabled
        if (dialog.getDecision())
        {
          // overwrite enabled, show an error message on failure
          if (currentSession.write(stringBuffer.toString(), true) != EditSession.FILE_WRITE_COMPLETE)
            postMessage("Could not save file");
        }
        
        // cancel
        else
          // post a message
          postMessage("Could not save file");
      }
      
      // the static final character code type error
      else
        // show an error message
        postMessage("Could not save file");
    }
    
  } // method saveAsSession
  

  /**
   * returns the edit session
   */
  public EditSession getEditSession()
  {
    // Null unless the user chose EDIT_FILE.
    return editSession;
  } // method getEditSession
  

  /**
   * post a message to the "codeQuill" class
   * @param message
   */
  void postMessage(String message)
  {
    new MessageDialog(frame, "codeQuill message", message).setVisible(true);
  } // method postMessage
  

  private EditSession editSession;
  private LinkedList sessionList;   // session list
  private ExitDialog dialog;
  private CodeQuill codeQuill;       // codeQuill application
  private String fileName;
  private Frame frame;
  
} // class ExitClient
