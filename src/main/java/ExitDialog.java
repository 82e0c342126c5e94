/*
 * Lists the names of the sessions in the linked session list and lets the user choose what to do
 * with them. Each handler stores an action code in request and hides the dialog. The save actions
 * and EDIT_FILE also copy the list's selected indexes into fileSelection. A caller reads
 * getRequest and getSelection once the dialog is hidden. Mouse clicks and key presses on the
 * buttons lead to the same codes. setupButtons keeps Save and Save as disabled while nothing is
 * selected.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ExitDialog extends CqDialog implements ActionListener, FocusListener, KeyListener,
		      ItemListener {

  Button 	discardButton = new Button("Discard All"),
		saveButton    = new Button("Save"),
		saveAllButton = new Button("Save all"),
		saveAsButton  = new Button("Save as..."),
		cancelButton  = new Button("Cancel");
  /**
   * Makes sure focus is moved to Cancel only on the first focus gain, not every time the dialog
   * regains focus.
   */
  boolean 	firstFocus    = true;
  List		fileList;
  Frame 	parent;
  /**
   * Stays null until a save action or EDIT_FILE runs, so Discard or Cancel as the first choice
   * leaves getSelection returning null.
   */
  int		fileSelection[];
  LinkedList	sessionList;

  public final static int CANCEL            = 0,
			  SAVE_ALL_FILES    = 1,
			  SAVE_FILES        = 2,
			  SAVE_AS_FILES     = 3,
			  DISCARD_ALL_FILES = 4,
			  EDIT_FILE	    = 5;


  /**
   * Stays CANCEL if the dialog is hidden without any of the handlers below setting a code.
   */
  int 	request 	= CANCEL;

  public ExitDialog(Frame parent, LinkedList sessionList) {
    super(parent, "Exit dialog");
    this.parent = parent;
    setLayout(new BorderLayout());
    addFocusListener(this);

    this.sessionList = sessionList;

    /* Header - north */
    Container container = new Panel(new FlowLayout(FlowLayout.LEFT));
    container.add(new Label("Modified files:"));
    add("North", container);

    /* Buttons - south */
    container = new Panel();
    discardButton.addActionListener(this);
    saveButton.addActionListener(this);
    saveAllButton.addActionListener(this);
    saveAsButton.addActionListener(this);
    cancelButton.addActionListener(this);

    discardButton.addKeyListener(this);
    saveButton.addKeyListener(this);
    saveAllButton.addKeyListener(this);
    saveAsButton.addKeyListener(this);
    cancelButton.addKeyListener(this);

    container.add(saveAllButton);
    container.add(saveButton);
    container.add(saveAsButton);
    container.add(discardButton);
    container.add(cancelButton);
    add("South", container);

    /* Main - center */
    container = new Panel();
    container.setLayout(new BorderLayout());
    fileList = new List();
    fileList.addItemListener(this);
    fileList.addActionListener(this);
    updateFileList(sessionList);
    // Multiple mode lets the user select several files at once for Save or Save as.
    fileList.setMultipleMode(true);
    fileList.addKeyListener(this);

    container.add("Center", fileList);
    add("Center", container);

    setSize(360, 250);
    setResizable(false);
    centerDialog();

    // The list was just filled with no row selected, so Save and Save as start out disabled.
    setupButtons();
  }

  public void focusLost(FocusEvent e) {
  }

  public void focusGained(FocusEvent e) {
    if (firstFocus) {
      firstFocus = false;
      // With Cancel focused, an Enter pressed right away reaches keyPressed from cancelButton and
      // yields CANCEL.
      cancelButton.requestFocus();
    }
  }

  public int getRequest() {
    return request;
  }

  /**
   * Indexes are list row positions; row i is the i-th session in the order updateFileList walked
   * the session list.
   */
  public int[] getSelection() {
    return fileSelection;
  }

  public void itemStateChanged(ItemEvent e) {
    setupButtons();
  }

  /**
   * Save all, Save and Save as snapshot the current selection before hiding, while Discard all and
   * Cancel leave fileSelection untouched.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == discardButton) {
      request = DISCARD_ALL_FILES;
      setVisible(false);
    }
    else if (e.getSource() == saveAllButton) {
      request = SAVE_ALL_FILES;
      fileSelection = fileList.getSelectedIndexes();
      setVisible(false);
    }
    else if (e.getSource() == saveButton) {
      request = SAVE_FILES;
      fileSelection = fileList.getSelectedIndexes();
      setVisible(false);
    }
    else if (e.getSource() == saveAsButton) {
      request = SAVE_AS_FILES;
      fileSelection = fileList.getSelectedIndexes();
      setVisible(false);
    }
    else if (e.getSource() == cancelButton) {
      request = CANCEL;
      setVisible(false);
    }
    else if (e.getSource() == fileList) {
      if (fileList.getSelectedItems().length == 1) {
	fileSelection = fileList.getSelectedIndexes();
	request = EDIT_FILE;
	setVisible(false);
      }
      else {
	setupButtons();
      }
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent event) {
    // Escape cancels from any component that has this key listener, which includes the file list
    // as well as the buttons.
    if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
      request = CANCEL;
      setVisible(false);
    }
    else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      if (event.getSource() == discardButton) {
        request = DISCARD_ALL_FILES;
        setVisible(false);
      }
      else if (event.getSource() == saveAllButton) {
        request = SAVE_ALL_FILES;
        fileSelection = fileList.getSelectedIndexes();
        setVisible(false);
      }
      else if (event.getSource() == saveButton) {
        request = SAVE_FILES;
        fileSelection = fileList.getSelectedIndexes();
        setVisible(false);
      }
      else if (event.getSource() == saveAsButton) {
        request = SAVE_AS_FILES;
        fileSelection = fileList.getSelectedIndexes();
        setVisible(false);
      }
      else if (event.getSource() == cancelButton) {
        request = CANCEL;
        setVisible(false);
      }
    }
  }

  /**
   * Clears and refills the list with one row per session, starting from first() and stepping with
   * getNext() until it returns null.
   */
  private void updateFileList(LinkedList sessionList) {
    EditSession currentSession;

    fileList.removeAll();
    sessionList.first();
    for (currentSession = (EditSession)sessionList.get();
	 currentSession != null;
	 currentSession = (EditSession)sessionList.getNext()) {
      // Sessions without a name still get a row, labelled "unnamed", so row positions stay aligned
      // with session positions.
      if (currentSession.getName() == null) {
	  fileList.addItem("unnamed");
      }
      else {
	fileList.addItem(currentSession.getName());
      }
    }
  }

  private void setupButtons() {
    // One or more selected rows enables both buttons; zero disables them.
    if (fileList.getSelectedItems().length > 0) {
      saveButton.setEnabled(true);
      saveAsButton.setEnabled(true);
    }
    else {
      saveButton.setEnabled(false);
      saveAsButton.setEnabled(false);
    }
  }

}
