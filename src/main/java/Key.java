/*
 * Copies a key event's code, character and Alt, Shift and Control state into a value object. Enter
 * becomes '\n' and Escape the ESC character. The second constructor builds a key from a character
 * alone, with key code 0.
 */
import java.awt.event.KeyEvent;

public class Key {

  private int	keyCode;
  private char 	keyChar;
  boolean	alt;
  boolean 	control;
  boolean 	shift;

  Key(KeyEvent event) {
    keyCode = event.getKeyCode();

    if (keyCode == KeyEvent.VK_ENTER) {
      keyChar = '\n';
    }
    else if (keyCode == KeyEvent.VK_ESCAPE) {
      keyChar = '\033';
    }
    else if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
      keyChar = event.getKeyChar();
    }

    alt = event.isAltDown(); shift = event.isShiftDown();
    control = event.isControlDown();
  }

  Key(	char 	keyChar, 
	boolean shift, 
	boolean alt, 
	boolean control) {
    // Code 0 marks a key built from a character rather than from an event.
    keyCode = 0;
    this.keyChar = keyChar;
    this.shift = shift;
    this.alt = alt;
    this.control = control;
  }

  public boolean isControl() {
    return control;
  }

  public boolean isShift() {
    return shift;
  }

  public boolean isAlt() {
    return alt;
  }

  public char getKeyChar() {
    return keyChar;
  }

  public void setKeyChar(char keyChar) {
    this.keyChar = keyChar;
  }

  public void setKeyCode(int keyCode) {
    this.keyCode = keyCode;
  }

  public int getKeyCode() {
    return keyCode;
  }

}
