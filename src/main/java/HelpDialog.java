/*
 * Shows a titled dialog whose read-only text area holds the given strings, one per line in array
 * order. The single OK button hides the dialog on a click. It also hides the dialog on Enter or
 * Escape while the button has focus.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class HelpDialog extends CqDialog implements ActionListener, KeyListener {

  Button okButton = new Button("OK");

  public HelpDialog(Frame frame, String text[]) {
    super(frame, "CodeQuill help");
    Container container = new Panel();
    container.add(new Label("Function Key Help"));
    add("North", container);

    /* Main - center */
    Container textContainer = new Panel();

    /* Buttons - south */
    container = new Panel();
    okButton.addActionListener(this);
    okButton.addKeyListener(this);
    container.add(okButton);
    add("South", container);
    setSize(360, 280);
    setResizable(false);

    // Sized to nine rows and forty columns; longer text scrolls within the area.
    TextArea ta = new TextArea(9, 40);
    for (int i = 0; i < text.length; i++) {
      ta.append(text[i]);
      ta.append("\n");
    }
    ta.setEditable(false);
    textContainer.add(ta);
    add("Center", textContainer);
    centerDialog();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      setVisible(false);
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Only okButton has this listener, so Enter and Escape close the dialog only while OK has
   * keyboard focus.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getSource() == okButton &&
	(e.getKeyCode() == KeyEvent.VK_ENTER ||
	 e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
      setVisible(false);
    }
  }

}
