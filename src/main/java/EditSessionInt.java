/******************************************************************************
* interface EditSessionInt
*******************************************************************************/
interface EditSessionInt
{
  /**
   * causes a session to quit
   *
   */
  void editSessionQuit();
  
  /**
   * sets a file name to the session manager
   *
   * @param filename the file name
   */
  void editSessionSetFileName(String filename);
  
  /**
   * sends a message from a session to the session manager
   * @param message
   */
  void editSessionInformationMessage(String message);
  
  /**
   * sets the state of the mark area
   * @param enabled true means the mark area is enabled.
   */
  void editSessionMarkAreaSetEnabled(boolean enabled);
  
} // interface EditSessionInt
