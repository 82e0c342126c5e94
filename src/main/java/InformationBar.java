/*
 * Draws a status strip with three sunken fields: line number, column and a message that fills the
 * remaining width. paint lays the fields out and caches their text positions, baseline, font
 * height and clear widths. The setters then redraw only their own field through getGraphics, using
 * those cached values. A setter called before the first paint draws at the zero defaults.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class InformationBar extends Canvas {

  /**
   * insets is the margin around the whole strip; fieldInsets is the padding inside each field's
   * box.
   */
  Insets 	insets 		  = new Insets(3, 1, 1, 1),
		fieldInsets   	  = new Insets(2, 2, 2, 2);
  int		fieldSeparation   = 4;
  Integer	lineNumber	  = new Integer(0),
		column		  = new Integer(0);
  String 	lineText	  = new String("Line 0000"),
		columnText	  = new String("Column 0000");
  Dimension 	lineDimension;
  int		lineTextStart, columnTextStart, messageTextStart;
  String	message	  = new String("");
  int		characterBaseLine;
  int		fontHeight;
  int		messageWidth;
  int		lineNumberWidth, columnNumberWidth;

  InformationBar() {
  }

  public void paint(Graphics g) {
    FontMetrics fontMetrics = g.getFontMetrics();
    Dimension d = getSize();

    fontHeight = fontMetrics.getHeight();
    int y = insets.top;
    int x = insets.left;
    // For example, a 15-pixel font gives 2 + 15 + 2 + 1 = 20 pixels of box height.
    int fieldHeight = fieldInsets.top + fontHeight + fieldInsets.bottom +
      1;
    int baseLine = insets.top + fieldInsets.top + fontMetrics.getAscent();
    characterBaseLine = baseLine;
    // Field widths come from sample strings: room for five digits after "Line " and three after
    // "Column ".
    int lineFieldWidth = fontMetrics.stringWidth("Line 00000");
    int columnFieldWidth = fontMetrics.stringWidth("Column 000");
    lineNumberWidth = fontMetrics.stringWidth("00000");
    columnNumberWidth = fontMetrics.stringWidth("000");

    /* Paint line number field */
    g.setColor(Color.lightGray);
    g.draw3DRect(x, y,
      lineFieldWidth + fieldInsets.left + fieldInsets.right,
      fieldHeight, false);
    g.setColor(Color.black);
    x += fieldInsets.left;
    lineTextStart = x + fontMetrics.stringWidth("Line ");
    g.drawString("Line ", x, baseLine);
    paintNumber(g, lineNumber, lineTextStart);

     /* Paint column field */
    g.setColor(Color.lightGray);
    // x already includes the left padding, so adding the field width, right padding and separation
    // reaches the start of the next box.
    x += lineFieldWidth + fieldInsets.right + fieldSeparation;
    g.draw3DRect(x, y, fieldInsets.left + columnFieldWidth + 
      fieldInsets.right, fieldHeight, false);
    g.setColor(Color.black);
    x += fieldInsets.left;
    columnTextStart = x + fontMetrics.stringWidth("Column ");
    g.drawString("Column ", x, baseLine);
    paintNumber(g, column, columnTextStart);

     /* Paint message field */
    g.setColor(Color.lightGray);
    x += columnFieldWidth + fieldInsets.right + fieldSeparation;
    // The message box stretches from x to the right edge, minus the right inset and one pixel for
    // the border.
    g.draw3DRect(x, y, d.width - x - insets.right - 1,
      fieldHeight, false);
    g.setColor(Color.black);
    x += fieldInsets.left;
    messageTextStart = x;
    // Stored so that paintMessage can clear exactly the message text area later.
    messageWidth = d.width - x - insets.right - fieldInsets.right;
    g.drawString(message, x, baseLine);
  }

  public Dimension getPreferredSize() {
    FontMetrics fontMetrics;

    fontMetrics = getFontMetrics(getFont());
    // Height is insets.top + 1 + field padding + font height + 1 + insets.bottom; with a 15-pixel
    // font, 3 + 1 + 2 + 15 + 2 + 1 + 1 = 25.
    lineDimension = new Dimension( 
			    /* Border */
	                    insets.left + fontMetrics.stringWidth(lineText) +
	                             insets.right,
	                    insets.top + 1 +
			    /* Line and column fields */
	                      fieldInsets.top + fontMetrics.getHeight() + 
	                            fieldInsets.bottom + 1 +
			    /* Border */
	                      insets.bottom);
    return lineDimension;
  }

  public void setColumn(int column) {
    // Stored one-based, so a zero-based column 0 is shown as 1.
    this.column = new Integer(column + 1);
    paintNumber(this.column, columnTextStart, columnNumberWidth);
  }

  public void setLineNumber(int lineNumber) {
    this.lineNumber = new Integer(lineNumber + 1);
    paintNumber(this.lineNumber, lineTextStart, lineNumberWidth);
  }

  public void setMessage(String message) {
    this.message = message;
    paintMessage();
  }

  public void clearMessage() {
    /* Repaint only when there is a message to clear. */
    if (message.length() != 0) {
      message = "";
      paintMessage();
    }
  }

  private void paintMessage() {
    Graphics g;

    // getGraphics returns null until the component is displayable; the new message is then kept
    // and drawn by the next paint.
    if ((g = getGraphics()) != null) {
      g.clearRect(messageTextStart, insets.top + fieldInsets.top, 
	messageWidth, fontHeight);
      g.setColor(Color.black);
      g.drawString(message, messageTextStart, characterBaseLine);
    }
  }

  private void paintMessage(Graphics g) {
    g.setColor(Color.black);
    g.drawString(message, messageTextStart, characterBaseLine);
  }

  private void paintNumber(Integer numberInteger, int numberStart, 
    int numberWidth) {
    Graphics g;

    // Clears a rectangle of the cached digit width and font height before drawing, so fewer digits
    // don't leave old ones behind.
    if ((g = getGraphics()) != null) {
      g.clearRect(numberStart, insets.top + fieldInsets.top, 
	numberWidth, fontHeight);
      g.setColor(Color.black);
      g.drawString(numberInteger.toString(), numberStart, characterBaseLine);
    }
  }

  private void paintNumber(Graphics g, Integer numberInteger, int numberStart) {
    g.setColor(Color.black);
    g.drawString(numberInteger.toString(), numberStart, characterBaseLine);
  }

}
