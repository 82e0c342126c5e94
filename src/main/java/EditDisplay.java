import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** EditDisplay class
 */

public class EditDisplay extends Canvas implements FocusListener,
	AdjustmentListener, MouseListener, MouseMotionListener, TimedEventInt {
    
    /** Construct a new EditDisplay.
	@param session the session notified of mark area changes
	@param fileList the LinkedList of lines for the file being viewed
	@param editEngine the edit engine to use
	@param options the options controlling the display parameters
	@param horizontalScrollbar the horizontal scrollbar
	@param verticalScrollbar the vertical scrollbar
	*/
    
    EditDisplay(EditDisplayInt session, LinkedList fileList,
		EditEngine editEngine, Options options,
		Scrollbar horizontalScrollbar, Scrollbar verticalScrollbar) {
	
	this.options = options;
	
	this.horizontalScrollbar = horizontalScrollbar;
	this.session = session;
	horizontalScrollbar.setUnitIncrement(HORIZONTAL_UNIT_INCREMENT);
	this.verticalScrollbar = verticalScrollbar;
	
	horizontalScrollbar.addAdjustmentListener(this);
	verticalScrollbar.addAdjustmentListener(this);
	
	if (options.isFontBold()) {
	    defaultFont = new Font(options.getFontName(),
				   Font.BOLD, options.getFontPoint());
	} else {
	    defaultFont = new Font(options.getFontName(),
				   Font.PLAIN, options.getFontPoint());
	}
	
	setFont(defaultFont);
	
	this.fileList = fileList;
	this.editEngine = editEngine;
	setupNumberOfLines();
	setupNumberOfColumns();
	addFocusListener(this);
	addMouseListener(this);
	// This lets Tab reach the component as a key event instead of moving focus.
	setFocusTraversalKeysEnabled(false);
	// markAreaValid starts false, so this call sends no notification.
	markAreaSetEnabled(false);
	cursor = new EditCursor(this);
	cursor.setBlinkEnabled(true);
	// The cursor stays inhibited until the first paint or focus gain.
	cursor.setInhibit(true);
	cursor.start();
	scrollEvent = new TimedEvent(this, 0, 50);
	scrollEvent.start();
    }
    
    /** Process the FocusEvent e.
     This method is called when the window gains focus.
     @param e the FocusEvent that has ocurred
     */
    
    public void focusGained(FocusEvent e) {
	// The cursor is inhibited around the draw so the blink does not draw at the same time.
	cursor.setInhibit(true);
	cursor.setEnabled(true);
	writeCursor();
	cursor.setInhibit(false);
    }
    
    /** Process the FocusEvent e.
     This method is called when the window loses focus.
     @param e the FocusEvent that has ocurred
     */
    
    public void focusLost(FocusEvent e) {
	cursor.setEnabled(false);
	cursor.erase();
    }
    
    /** Disable the cursor.
	*/
    
    public void disableCursor() {
	cursor.setInhibit(true);
	cursor.setEnabled(false);
    }
    
    /** Update the contents of the edit display.
     This will be called by the repaint() method of the canvas.
     @param g the graphics context in which to update
     @see java.awt.Canvas.update
     */
    
    public void update(Graphics g) {
	// Fallback buffer in case update() runs before paint(). createImage returns null while the
	// component is not displayable, hence the second check.
	if (imageBuffer == null) {
	    imageBuffer = createImage(800, 600);
	    imageGraphics = imageBuffer.getGraphics();
	}
	
	if (imageBuffer == null) {
	    return;
	}
	
	// The cursor blink is inhibited and auto-scroll ticks are deferred while the buffer and screen
	// are redrawn.
	cursor.setInhibit(true);
	inhibitAutoScroll = true;
	cursor.erase(g);
	
	if (metricsChanged) {
	    setupMetrics();
	}
	
	// This may set windowNeedsUpdate when the caret leaves the view, so it must run before the
	// test below.
	setupHorizontalOffset(g);
	
	if (windowNeedsUpdate) {
	    drawAllLines(imageGraphics);
	    windowNeedsUpdate = false;
	    
	    // A full redraw wipes the highlight, so it is reapplied over the whole range (false means
	    // not incremental).
	    if (markAreaValid) {
		setMarkedArea(false);
		highlightMarkedArea(imageGraphics, false);
	    }
	    
	    g.drawImage(imageBuffer, 0, 0, this);
	} else if (lineNeedsUpdate != -1) {
	    drawLine(imageGraphics, g);
	    lineNeedsUpdate = -1;
	}
	
	// In scroll mode the scrollbars are the source of the position, so writing them back would
	// fight the user's drag.
	if (!scrollMode) {
	    // A maximum of size + numberOfLines - 1 with a visible amount of numberOfLines lets the
	    // value reach size - 1. That lets the last line scroll to the top of the window.
	    verticalScrollbar.setValues(windowStartLine, numberOfLines, 0,
					fileList.getSize()
					+ numberOfLines - 1);
	    horizontalScrollbar.setValues(horizontalOffset, bubble, 0,
					  horizontalSize);
	}
	
	writeCursor(g);
	
	cursor.setInhibit(false);
	inhibitAutoScroll = false;
    }
    
    /** Process the TimedEvent queued.
	This is normally right after the MouseEvent causes a timed
	scroll to occur.  It checks the position of the mouse stored
	when the timer was begun, then scroll left, right, up, or down appropriately
	causing the caret's position to become updated, then repaint the window.
	@param i the event ID
	*/
    
    public void processTimedEvent(int i) {
	boolean scrolled = false;
	int step;
	
	// While update() is redrawing, ticks are counted instead of acted on. The next tick scales its
	// step by the missed ticks, so two skipped ticks give a step of 3 lines, or 3 * fontWidth
	// pixels.
	if (inhibitAutoScroll) {
	    scrollRetryCount++;
	    return;
	}
	
	step = 1 + scrollRetryCount;
	scrollRetryCount = 0;
	
	if (scrollEventX < insets.left) {
	    if (horizontalOffset > 0) {
		scrolled = true;
		horizontalOffset -= fontWidth * step;
		if (horizontalOffset < 0) {
		    horizontalOffset = 0;
		}
	    }
	} else {
	    Dimension d;
	    
	    d = getSize();
	    if (scrollEventX > d.width - insets.right) {
		scrolled = true;
		horizontalOffset += fontWidth * step;
		if (horizontalOffset + d.width > horizontalSize) {
		    horizontalOffset = horizontalSize - d.width;
		}
	    }
	}
	
	if (scrollEventLine < windowStartLine) {
	    if (windowStartLine > 0) {
		scrolled = true;
		windowStartLine -= step;
		if (windowStartLine < 0) {
		    windowStartLine = 0;
		}
	    }
	} else if (scrollEventLine >= windowStartLine + numberOfLines) {
	    scrolled = true;
	    windowStartLine += step;
	}
	
	if (scrolled) {
	    cursor.setInhibit(true);
	    editEngine.setWindowPosition(windowStartLine);
	    // The mark end is recomputed from the stored mouse position, so the selection follows the
	    // scrolled text even when the mouse does not move.
	    setMouseMarks(scrollEventX, scrollEventY);
	    endMarkAreaColumn = mouseMarkColumn;
	    endMarkAreaAbsoluteX = mouseMarkAbsoluteX;
	    endMarkAreaLine = mouseMarkLine;
	    windowNeedsUpdate = true;
	    
	    cursor.setInhibit(false);
	    repaint();
	    // Once the button is up, the timer stops after this last scroll. mouseInBounds is reset
	    // because setMouseMarks only resumes the timer when it is true.
	    if (mouseButtonPressed == false) {
		scrollEvent.suspendEvent();
		mouseInBounds = true;
	    }
	} else {
	    // Nothing scrolled, so stop the timer if the button is up or the mouse is back inside the
	    // window.
	    if ((mouseButtonPressed == false) || (mouseInBounds == true)) {
		repaint();
		scrollEvent.suspendEvent();
	    }
	}
    }
    
    /** Determine various metric fields.
	This method should be called after anything that could change them, such
	as changing the font or resizing the window.
	*/
    
    private void setupMetrics() {
	metricsChanged = false;
	setFontMetrics();
	setCursorMetrics();
	setupNumberOfLines();
	setupNumberOfColumns();
	setScrollMetrics();
	editEngine.setWindowSizeInLines(numberOfLines);
        windowStartLine = editEngine.getWindowStartLine();
    }
    
    /** Paint the edit display.
	@param g the graphics context on which to paint
	@see java.awt.Canvas.paint.
	*/
    
    public void paint(Graphics g) {
	// Metrics are recomputed on every paint because resizes and font changes arrive as paints.
	setupMetrics();
	
	checkImageBuffer();	// Insure that image is big enough for paint
	
	if (imageBuffer == null) {
	    return;
	}
	
	cursor.setInhibit(true);
	
	cursor.reset();

	setupHorizontalOffset(g);
	
	drawAllLines(imageGraphics);
	
	if (markAreaValid) {
	    setMarkedArea(false);
	    highlightMarkedArea(imageGraphics, false);
	}
	
	g.drawImage(imageBuffer, 0, 0, this);
	 
	writeCursor(g);
	
	cursor.setInhibit(false);
	
	verticalScrollbar.setValues(windowStartLine, numberOfLines, 0,
				    fileList.getSize()
				    + numberOfLines - 1);
	horizontalScrollbar.setValues(horizontalOffset, bubble, 0,
				      horizontalSize);
    }
    
    /** Set up the horizontal offset of the caret in the current line.
	@param g the graphics context on which to paint
	*/
    
    private void setupHorizontalOffset(Graphics g) {
	String s;
	int x;
	int w;
	int horizontalOffset = this.horizontalOffset;
	
	fileList.push();
	fileList.setTo(cursorLine);
	s = ((Line)fileList.get()).getText();
	fileList.pop();
	
	if (s.length() == 0) {
	    // Columns beyond the text are measured as spaces. For "abc" of width 21, with cursorColumn
	    // 5 and spaceWidth 7, x becomes 35.
	    x = spaceWidth * cursorColumn - s.length();
	    w = spaceWidth;
	} else if (cursorColumn < s.length()) {
	    x = fontMetrics.stringWidth(s.substring(0, cursorColumn));
	    w = fontMetrics.charWidth(s.charAt(cursorColumn));
	} else {
	    x = fontMetrics.stringWidth(s) + spaceWidth *
		(cursorColumn - s.length());
	    w = spaceWidth;
	}
	
	// Following the caret is skipped while scrolling by scrollbar or dragging, otherwise the view
	// would snap back to the caret.
	if ((scrollMode == false) && (mouseButtonPressed == false)) {
	    if (insets.left + x + w + insets.right > horizontalOffset +
		getSize().width) {
		horizontalOffset = insets.right + x + w + insets.right -
		    getSize().width;
		windowNeedsUpdate = true;
	    } else if (x < horizontalOffset) {
		horizontalOffset = x;
		windowNeedsUpdate = true;
	    }
	}
	
	  cursorHorizontalOffset = x;
	  this.horizontalOffset = horizontalOffset;
    }
    
    /** Draw the entire window.
	@param g the graphics context on which to draw the window
	*/
    
    private void drawAllLines(Graphics g) {
	Line l;
	int i;
	int y;
	int height;
	Dimension d;
	int horizontalOffset;
	
	if (g == null) {
	    return;
	}
	
	y = insets.top;
	height = fontHeight;
	// The engine owns the window position, so it is re-read before drawing.
	windowStartLine = editEngine.getWindowStartLine();
	horizontalOffset = this.horizontalOffset;
	
	// setTo moves the list position; here as elsewhere it is paired with push before and pop
	// after.
	fileList.push();
	fileList.setTo(windowStartLine);
	
	i = 0;
	d = getSize();
	g.clearRect(0, 0, d.width, d.height);
	
	l = (Line)fileList.get();
	while ((l != null) && (i < numberOfLines)) {
	    g.drawString(l.getText(), insets.left - horizontalOffset,
			 y + baseLineOffset);
	    y += height;
	    l = (Line)fileList.getNext();
	    i++;
	}
	
	fileList.pop();
	
	// Rows past the end of the file show fillText, which is not shifted by the horizontal offset.
	while (i++ < numberOfLines) {
	    g.drawString(fillText, insets.left, y + baseLineOffset);
	    y += height;
	}
    }
    
    /** Draw a single line.
	@param g2 the graphics context on which to draw the line
	@param g the graphics context on which to paint
	*/
    
    private void drawLine(Graphics g2, Graphics g) {
	Line l;
	int height;
	int y;
	Dimension d;
	String s;
	int horizontalOffset;
	
	if (g2 == null) {
	    return;
	}
	
	height = fontHeight;
	windowStartLine = editEngine.getWindowStartLine();
	horizontalOffset = this.horizontalOffset;
	
	fileList.push();
	fileList.setTo(lineNeedsUpdate);
	
	d = getSize();
	
	l = ((Line)fileList.get());
	
	fileList.pop();
	if ((l == null) || (lineNeedsUpdate - windowStartLine >
			    numberOfLines)) {
	    return;
	}
	
	s = l.getText();
	
	y = insets.top + height * (lineNeedsUpdate - windowStartLine);
	g2.clearRect(0, y, d.width, fontHeight);
	
	g2.setColor(Color.black);
	
	g2.drawString(s, insets.left - horizontalOffset, y + baseLineOffset);
	
	// Only this row's band is copied from the buffer to the screen.
	g.drawImage(imageBuffer, 0, y, d.width, y + height, 0, y, d.width,
		    y + height, this);
    }
    
    /** Copy a line's region from the image buffer to graphics context
	@param g the graphics context in which to paint
	@param lineNumber the line number whose region is to be copied
	*/
    
    private void copyLineArea(Graphics g, int lineNumber) {
	int height;
	int y;
	Dimension d;
	
	if (g == null) {
	    return;
	}
	
	height = fontHeight;
	windowStartLine = editEngine.getWindowStartLine();
	
	if (lineNumber - windowStartLine > numberOfLines) {
	    return;
	}
	
	d = getSize();
	
	y = insets.top + height * (lineNumber - windowStartLine);
	g.drawImage(imageBuffer, 0, y, d.width, y + height, 0, y, d.width,
		    y + height, this);
    }
    
    /** Find out how many lines are in the edit display window.
	@return the number of lines in the edit display window
	*/
    
    public int lineCount() {
	setFontMetrics();
	return numberOfLines;
    }
    
    /** Highlight a region in the edit display window; does nothing.
	@param x the column to start highlighting from
	@param y the y position to start highlighting from
	@param endX the column to start highlighting to
	@param endY the y position to end highlighting to
	*/
    
    public void highlight(int x, int y, int endX, int endY) {
    }
    
    /** Set the line to be updated.
	@param lineNumber the line to be updated.
	*/
    
    public void setLineUpdate(int lineNumber) {
	if (markAreaValid) {
	    markAreaSetEnabled(false);
	    windowNeedsUpdate = true;
	}
	
	// In scroll mode the view may not show the edited line, so the whole window is redrawn.
	if (scrollMode) {
	    scrollMode = false;
	    windowNeedsUpdate = true;
	} else {
	    // Only one pending line is tracked. A second request before update() falls back to a full
	    // redraw.
	    if (this.lineNeedsUpdate == -1) {
		this.lineNeedsUpdate = lineNumber;
	    } else {
		windowNeedsUpdate = true;
		this.lineNeedsUpdate = -1;
	    }
	}
    }
    
    /** Set window to be updated.
	*/
    
    public void setWindowUpdate() {
	markAreaSetEnabled(false);
	scrollMode = false;
	windowNeedsUpdate = true;
    }
    
    /** Set cursor position and update the display.
	@param x the line of the cursor
	@param y the column of the cursor
	*/
    
    public void setCursor(int x, int y) {
	setCursor(x, y, true);
    }
    
    /** Set the cursor position without updating the display.
	This method does not update the window.  It is only used
	for when the edit engine moves the cursor and then calls
	setLineUpdate().
	@param x the line of the cursor
	@param y the column of the cursor
	@param resetMarks if true the mark areas will be reset, if not they won't
	*/
    
    private void setCursor(int x, int y, boolean resetMarks) {
	if ((resetMarks == true) && ((markAreaValid == true) ||
				     (scrollMode == true))) {
	    markAreaSetEnabled(false);
	    scrollMode = false;
	    windowNeedsUpdate = true;
	}
	cursorLine = x;
	cursorColumn = y;
    }
    
    /** Write a cursor at the given position.
	@param g the graphics context on which to paint
	*/
    
    private void writeCursor(Graphics g) {
	int x;
	int y;
	int horizontalOffset;
	int cursorHorizontalOffset;
	int cursorLine;
	int windowStartLine;
	
	if (g == null) {
	    return;
	}
	
	horizontalOffset = this.horizontalOffset;
	cursorHorizontalOffset = this.cursorHorizontalOffset;
	windowStartLine = editEngine.getWindowStartLine();
	
	cursorLine = (this.cursorLine - windowStartLine) * fontHeight;
	
	y = insets.top + cursorLine + baseLineOffset;
	x = insets.left + cursorHorizontalOffset - horizontalOffset;
	
	cursor.draw(g, x, y);
    }
    
    /** Write a cursor at the position stored in the current fields of this
	instance of the EditDisplay class.
	*/
    
    private synchronized void writeCursor() {
	Graphics g;
	
	g = getGraphics();
	if (g == null) {
	    return;
	}
	
	writeCursor(g);
	
	g.dispose();
    }
    
    /** Set various font metric fields.
	This method sets a number of font metric fields that will vary depending
	on the currently selected font.  These metrics should be calculated
	using this method whenever the font or window is changed.
	*/
    
    private void setFontMetrics() {
	Graphics g;
	
	g = getGraphics();
	if (g == null) {
	    return;
	}
	
	fontMetrics = g.getFontMetrics();
	g.dispose();
	if (fontMetrics == null) {
	    return;
	}
	
	// The width of 'A' serves as the column width for horizontal scroll steps.
	fontWidth = fontMetrics.charWidth('A');
	spaceWidth = fontMetrics.charWidth(' ');
	baseLineOffset = fontMetrics.getAscent();
	fontHeight = fontMetrics.getHeight();
	getSize();
    }
    
    /** Set various scroll bar metric fields. */
    
    private void setScrollMetrics() {
	// The extent covers MAX_COLUMN columns plus the insets. For example, 512 * 8 + 8 = 4104.
	horizontalSize = MAX_COLUMN * fontWidth + insets.left + insets.right;
	bubble = getSize().width;
	horizontalScrollbar.setUnitIncrement(fontWidth);
	horizontalScrollbar.setBlockIncrement(fontWidth * 8);
	verticalScrollbar.setUnitIncrement(1);
	// Paging by numberOfLines - 1 keeps one line of overlap.
	verticalScrollbar.setBlockIncrement(numberOfLines - 1);
    }
    
    /** Get the character at the specified position
	@param x the line to get the character from
	@param y the column to get the character from
	@return the character at the specified position
	*/
    
    private char getCharacter(int x, int y) {
	Line line;
	
	fileList.push();
	if (fileList.setTo(x) == false) {
	    // Lines past the end of the file read from fillLine.
	    line = fillLine;
	} else {
	    line = ((Line)fileList.get());
	}
	fileList.pop();
	
	return line.getCharacter(y);
    }
    
    /** Draw a single character.
	@param g the graphics context on which to draw the character
	@param x the line of the character to draw.
	@param y the column of the character to draw.
	*/
    
    private void writeCharacter(Graphics g, int x, int y) {
	char[] c = new char[1];
	int xc;
	int yc;
	String s;
	int horizontalOffset = this.horizontalOffset;
	int columnOffset;
	
	fileList.push();
	fileList.setTo(x);
	s = ((Line)fileList.get()).getText();
	fileList.pop();
	
	// A value of 0 marks a column past the text. In that case a space-wide cell is cleared and
	// nothing is drawn.
	c[0] = 0;
	
	if (s.length() == 0) {
	    columnOffset = spaceWidth * y - s.length();
	} else if (y < s.length()) {
	    columnOffset = fontMetrics.stringWidth(s.substring(0, y));
	    c[0] = s.charAt(y);
	} else {
	    columnOffset = fontMetrics.stringWidth(s) +
		spaceWidth * (y - s.length());
	}
	
	yc = insets.top + (x - editEngine.getWindowStartLine()) * fontHeight;
	xc = insets.left + columnOffset - horizontalOffset;
	
	// x is reused as the width of the character cell to clear
	if (c[0] == 0) {
	    x = fontMetrics.charWidth(' ');
	} else {
	    x = fontMetrics.charWidth(c[0]);
	}
	
	g.clearRect(xc, yc, x, fontHeight);
	if (c[0] != 0) {
	    g.drawChars(c, 0, 1, xc, yc + baseLineOffset);
	}
    }
    
    /** Set up the number of lines that will fit in the window. */
    
    private void setupNumberOfLines() {
	Dimension d = getSize();

	// Until font metrics exist, rows fall back to 12 pixels high, and columns below fall back to 9
	// pixels wide.
	if (fontHeight == 0) {
	    numberOfLines = (d.height - insets.top - insets.bottom) / 12;
	} else {
	    numberOfLines = (d.height - insets.top - insets.bottom) /
		fontHeight;
	}
    }
    
    /** Set up the number of columns that will fit in the window. */
    
    private void setupNumberOfColumns() {
	Dimension d = getSize();

	if (fontWidth == 0) {
	    numberOfColumns = (d.width - insets.left - insets.right) / 9;
	} else {
	    numberOfColumns = (d.width - insets.left - insets.right) / fontWidth;
	}
    }
    
    /** Set cursor metrics. */
    
    private void setCursorMetrics() {
	cursor.setStyle(cursorStyle, fontMetrics);
    }
    
    /** Set the cursor style.
     @param cursorStyle the cursor style to display
     @see EditDisplay.CURSOR_VERTICAL_BAR
     @see EditDisplay.CURSOR_UNDERLINE
     */
    
    public void setCursorStyle(int cursorStyle) {
	this.cursorStyle = cursorStyle;
	setCursorMetrics();
    }
    
    /** Scroll the window to the positions of the scroll bars. */
    
    public void adjustmentValueChanged(AdjustmentEvent e) {
	// Scroll mode stops update() from resetting the scrollbars and stops the view snapping to the
	// caret. It is cleared by the next edit, window update, reset cursor move or press.
	scrollMode = true;
	windowStartLine = verticalScrollbar.getValue();
	editEngine.setWindowPosition(windowStartLine);
	horizontalOffset = horizontalScrollbar.getValue();
	windowNeedsUpdate = true;
	repaint();
    }
    
    /** Process the MouseEvent e.
     This method is called when the mouse is clicked on the edit screen with
     a button.
     @param e the MouseEvent that has ocurred
     */
    
    public void mouseClicked(MouseEvent e) {
    }
    
    /** Process the MouseEvent e.
     This method is called when the mouse is dragged on the edit screen with
     a mouse button held down.
     @param e the MouseEvent that has ocurred
     */
    
    public void mouseDragged(MouseEvent e) {
	Graphics g;
	boolean extend = true;
	
	g = getGraphics();
	if (g == null) {
	    return;
	}
	
	// The first drag event starts a fresh selection and highlights it fully. Later events only
	// toggle the change.
	if (markAreaValid == false) {
	    markAreaSetEnabled(true);
	    extend = false;
	}
	
	markAreaSetEnabled(true);
	setMouseMarks(e.getX(), e.getY());
	endMarkAreaColumn = mouseMarkColumn;
	endMarkAreaAbsoluteX = mouseMarkAbsoluteX;
	endMarkAreaLine = mouseMarkLine;
	windowNeedsUpdate = true;
	setMarkedArea(extend);
	highlightMarkedArea(g, extend);
	
	g.dispose();
    }
    
    /** Process the MouseEvent e.
     This method is called when the mouse is moved on the edit screen.  The
     mouse motion listener is removed at the end of this call.
     @param e the MouseEvent that has ocurred
     */
    
    public void mouseMoved(MouseEvent e) {
	removeMouseMotionListener(this);
    }
    
    /** Update the options. */
    
    public void updateOptions() {
	markAreaSetEnabled(false);
	scrollMode = false;
	if (options.isFontBold()) {
	    defaultFont = new Font(options.getFontName(),
				   Font.BOLD, options.getFontPoint());
	} else {
	    defaultFont = new Font(options.getFontName(),
				   Font.PLAIN, options.getFontPoint());
	}
	setFont(defaultFont);
	metricsChanged = true;
	windowNeedsUpdate = true;
	repaint();
	
    }

    /** Process the MouseEvent e.
     This method is called when the mouse enters the edit display.
     @param e the MouseEvent that has ocurred
     */
    
    public void mouseEntered(MouseEvent e) {
    }
    
    /** Process the MouseEvent e.
     This method is called when the mouse exits the edit display.
     @param e the MouseEvent that has ocurred
     */
    
    public void mouseExited(MouseEvent e) {
    }
    
    /** Process the MouseEvent e.
     This method is called when one of the mouse buttons is pressed.
     @param e the MouseEvent that has ocurred
     */
    
    public void mousePressed(MouseEvent e) {
	// Extra presses while a button is held are ignored.
	if (mouseButtonPressed) {
	    return;
	}
	
	scrollMode = false;
	
	if (markAreaValid) {
	    // Shift-click extends the existing selection from its start to the click point.
	    if (e.isShiftDown()) {
		Graphics g;
		
		g = getGraphics();
		if (g == null) {
		    return;
		}
		
		setMouseMarks(e.getX(), e.getY());
		
		endMarkAreaColumn = mouseMarkColumn;
		endMarkAreaAbsoluteX = mouseMarkAbsoluteX;
		endMarkAreaLine = mouseMarkLine;
		
		setMarkedArea(true);
		highlightMarkedArea(g, true);
		
		g.dispose();
		
		mouseButtonPressed = true;
		addMouseMotionListener(this);
		return;
	    } else {
		markAreaSetEnabled(false);
		windowNeedsUpdate = true;
		repaint();
	    }
	}
	
	// Any other press sets a new anchor. The motion listener tracks the drag until the first plain
	// move removes it.
	mouseButtonPressed = true;
	addMouseMotionListener(this);
	markAreaSetEnabled(false);
	
	setMouseMarks(e.getX(), e.getY());
	startMarkAreaColumn = mouseMarkColumn;
	startMarkAreaAbsoluteX = mouseMarkAbsoluteX;
	startMarkAreaLine = mouseMarkLine;
    }
    
    /** Set up mouse markings depending on the position of the mouse
	@param x the x position of the mouse
	@param y the y position of the mouse
	*/

    private synchronized void setMouseMarks(int x, int y) {
	Dimension d;
	int horizontalOffset;
	int i;
	int u;
	String s;
	boolean withinBounds = false;
	int markAreaLine;
	int markAreaAbsoluteX;
	int previousX;
	
	horizontalOffset = this.horizontalOffset;
	
	// Needs fontHeight already set by setFontMetrics. For example, y = 50, top 2 and fontHeight 16
	// give row 3 below windowStartLine. The result is clamped to the last file line.
	markAreaLine = (y - insets.top) / fontHeight + windowStartLine;
	if (markAreaLine >= fileList.getSize()) {
	    markAreaLine = fileList.getSize() - 1;
	}
	
	// The raw position and unclamped line are kept so the timer can tell which way the mouse lies
	// outside the window.
	scrollEventX = x;
	scrollEventY = y;
	scrollEventLine = markAreaLine;
	    
	if (markAreaLine < windowStartLine) {
	    markAreaLine = windowStartLine;
	    // mouseInBounds acts as a latch. The timer is resumed only on the move from inside to
	    // outside, not on every drag event outside.
	    if ((mouseButtonPressed == true) && (mouseInBounds == true)) {
		scrollEvent.resumeEvent();
		scrollRetryCount = 0;
		mouseInBounds = false;
	    }
	} else if (markAreaLine >= windowStartLine + numberOfLines) {
	    if (windowStartLine + numberOfLines < fileList.getSize()) {
		markAreaLine = windowStartLine + numberOfLines - 1;
		if ((mouseButtonPressed == true) && (mouseInBounds == true)) {
		    scrollEvent.resumeEvent();
		    scrollRetryCount = 0;
		    mouseInBounds = false;
		}
	    }
	} else {
	    withinBounds = true;
	}
	
	fileList.push();
	fileList.setTo(markAreaLine);
	
	s = ((Line)fileList.get()).getText();
	
	fileList.pop();
	
	d = getSize();
	
	if (x < insets.left) {
	    if (x < 0) {
		x = 0;
	    }
	    if ((mouseButtonPressed == true) && (mouseInBounds == true)) {
		mouseInBounds = false;
		scrollEvent.resumeEvent();
		scrollRetryCount = 0;
	    }
	} else if (x > d.width - insets.right) {
	    x = d.width;
	    if ((mouseButtonPressed == true) && (mouseInBounds == true)) {
		mouseInBounds = false;
		scrollEvent.resumeEvent();
		scrollRetryCount = 0;
	    }
	} else if (withinBounds == true) {
	    mouseInBounds = true;
	}
	
	x += (horizontalOffset - insets.left);
	
	u = -1;
	markAreaAbsoluteX = 0;
	i = s.length();
	// Adds character widths until the sum passes x, treating columns past the text as spaces. The
	// loop runs at least once, so u is never below 0. For "ab" with widths 7 and x = 16, u ends at
	// 2 and previousX at 14.
	do {
	    previousX = markAreaAbsoluteX;
	    u++;
	    if (u < i) {
		markAreaAbsoluteX += fontMetrics.charWidth(s.charAt(u));
	    } else {
		markAreaAbsoluteX += spaceWidth;
	    }
	} while (markAreaAbsoluteX <= x);
	
	mouseMarkColumn = u;
	mouseMarkLine = markAreaLine;
	mouseMarkAbsoluteX = previousX;
    }
    
    /** Process the MouseEvent e.
     This method is called when one of the mouse buttons is released.
     @param e the MouseEvent that has ocurred
     */
    
    public void mouseReleased(MouseEvent e) {
	// setMouseMarks needs font metrics, so a release before the first paint is ignored.
	if (fontMetrics == null) {
	    return;
	}
	
	if (mouseButtonPressed == false) {
	    return;
	}
	
	mouseButtonPressed = false;
	
	// The view offset is synced with the scrollbar before the mouse position is mapped to a
	// column.
	horizontalOffset = horizontalScrollbar.getValue();
	
	setMouseMarks(e.getX(), e.getY());
	editEngine.setWindowCursorPosition(numberOfLines, windowStartLine, mouseMarkLine, mouseMarkColumn);
	
	if (e.getClickCount() == 1) {
	    endMarkAreaColumn = mouseMarkColumn;
	    endMarkAreaAbsoluteX = mouseMarkAbsoluteX;
	    endMarkAreaLine = mouseMarkLine;
	} else if (e.getClickCount() == 2) {
	    markCurrentWord(mouseMarkLine, mouseMarkColumn);
	}
	
	// false keeps the selection that was just made.
	setCursor(mouseMarkLine, mouseMarkColumn, false);
	
	windowNeedsUpdate = true;
	repaint();
    }
    
    /** Set the marked area.
	@param modeValid true if mark mode is currently valid. false otherwise
	*/
    
    private void setMarkedArea(boolean modeValid) {
	// With modeValid false the whole area is ordered so the start comes first. With modeValid true
	// only the span between the previous end and the new end is chosen. Under XOR, toggling that
	// span adds it when the selection grows and removes it when it shrinks.
	if (modeValid == false) {
	    if ((startMarkAreaLine < endMarkAreaLine) ||
		((startMarkAreaLine == endMarkAreaLine) && (startMarkAreaAbsoluteX < endMarkAreaAbsoluteX))) {
		markHighlightStartLine = startMarkAreaLine;
		markHighlightStartX = startMarkAreaAbsoluteX;
		markHighlightEndLine = endMarkAreaLine;
		markHighlightEndX = endMarkAreaAbsoluteX;
	    } else {
		markHighlightStartLine = endMarkAreaLine;
		markHighlightStartX = endMarkAreaAbsoluteX;
		markHighlightEndLine = startMarkAreaLine;
		markHighlightEndX = startMarkAreaAbsoluteX;
	    }
	} else {
	    if ((endMarkAreaLine > lastEndMarkAreaLine) ||
		((endMarkAreaLine == lastEndMarkAreaLine) && (endMarkAreaAbsoluteX > lastEndMarkAreaAbsoluteX))) {
		markHighlightStartLine = lastEndMarkAreaLine;
		markHighlightStartX = lastEndMarkAreaAbsoluteX;
		markHighlightEndLine = endMarkAreaLine;
		markHighlightEndX = endMarkAreaAbsoluteX;
	    } else {
		markHighlightStartLine = endMarkAreaLine;
		markHighlightStartX = endMarkAreaAbsoluteX;
		markHighlightEndLine = lastEndMarkAreaLine;
		markHighlightEndX = lastEndMarkAreaAbsoluteX;
	    }
	}
	
	// The end is remembered here so the next incremental call can toggle from it.
	lastEndMarkAreaAbsoluteX = endMarkAreaAbsoluteX;
	lastEndMarkAreaLine = endMarkAreaLine;
    }
    
    /** Highlight marked area.
	@param g the graphics context on which to draw the marked area
	@param modeValid true if mark mode is currently valid.  false otherwise
	*/
    
    private void highlightMarkedArea(Graphics g, boolean modeValid) {
	int start, end, col, len;
	int windowStartLine = editEngine.getWindowStartLine();
	int horizontalOffset = this.horizontalOffset;
	Dimension d;
	int yp;
	int middleHeight;
	int windowEndLine;
	
	
	d = getSize();
	
	windowEndLine = windowStartLine + numberOfLines;
	
	start = markHighlightStartLine;
	col = markHighlightStartX - horizontalOffset;
	end = markHighlightEndLine;
	len = markHighlightEndX - horizontalOffset;
	
	if (!((start < windowStartLine + numberOfLines) &&
	      (end >= windowStartLine))) {
	    // Paint mode is restored even when nothing is drawn, since the caller may pass the shared
	    // imageGraphics.
	    g.setPaintMode();
	    return;
	}
	
	// XOR with white lets the same rectangle be drawn twice to restore the original pixels. That
	// is how a drag grows or shrinks the highlight by toggling only the changed span. Every return
	// below first goes back to paint mode, because imageGraphics is shared and later text drawing
	// must not be XORed.
	g.setXORMode(Color.white);
	
	if (start >= windowStartLine) {
	    yp = insets.top + ((start - windowStartLine) * fontHeight);
	    if (start == end) {
		// On a single line this width reduces to len - col, from the start X to the end X.
		g.fillRect(col + insets.left, yp, d.width - col - (d.width - len),
			   fontHeight);
		g.setPaintMode();
		return;
	    } else {
		g.fillRect(col + insets.left, yp, d.width - col, fontHeight);
	    }
	    if (start + 1 == windowEndLine) {
		g.setPaintMode();
		return;
	    }
	}
	
	// The rows between the first and last are filled fully. end is clamped to the window bottom so
	// the rectangle stays inside the window.
	if (start + 1 != end) {
	    if (end > windowEndLine) {
		end = windowEndLine;
		middleHeight = (end - (start + 1)) * fontHeight;
	    } else {
		middleHeight = (end - (start + 1)) * fontHeight;
	    }
	    yp = insets.top + (((start + 1) - windowStartLine) * fontHeight);
	    g.fillRect(insets.left, yp, d.width, middleHeight);
	}
	
	// The last, partial row is drawn only when it lies inside the window. Its width runs to the
	// end X.
	if (end < windowEndLine) {
	    yp = insets.top + ((end - windowStartLine) * fontHeight);
	    g.fillRect(insets.left, yp, len, fontHeight);
	}
	
	g.setPaintMode();
	return;
    }
    
    /** Set a new font for display
	This method should be overridden in a font specific subclass.
	@param thisFont a new font to use for display
	@see java.awt.Canvas.setFont
	*/
    
    public void setFont(Font thisFont) {
	// Lines are drawn into the buffer, so its Graphics must use the same font as the component.
	if (imageGraphics != null) {
	    imageGraphics.setFont(thisFont);
	}
	super.setFont(thisFont);
    }
    
    /** Handle mark area setting of enabled.
	This method calls the session's editDisplayMarkAreaSetEnabled method if the
	markAreaValid field changes states.  It should always be called whenever the
	mark area is altered.
	@param newstate the state to set mark area to
	*/
    
    public void markAreaSetEnabled(boolean newstate) {
	// The session is told only on a real change of state.
	if (newstate != markAreaValid) {
	    session.editDisplayMarkAreaSetEnabled(newstate);
	    markAreaValid = newstate;
	}
    }
    
    /** Returns whether or not the mark area is valid.
	@return whether or not the mark area is valid
	*/
	
    public boolean isMarkAreaValid() {
	return markAreaValid;
    }
    
    /** Check to see if the mark area start is before or after the mark area end.
	Since the mark area's start or end can be attached to a position different
	than the mouse click which it was derived from depending on the direction
	with which the cursor moves over the window, it must be determined whether
	the start position of the cursor is before the end position or not.
	@return true if the mark area's start position is before the end position, false if not
	*/
    
    private boolean markAreaStartBeforeEnd() {
	if (startMarkAreaLine < endMarkAreaLine) {
	    return true;
	} else if (startMarkAreaLine > endMarkAreaLine) {
	    return false;
	}
	
	if (startMarkAreaColumn < endMarkAreaColumn) {
	    return true;
	} else {
	    return false;
	}
    }
    
    /** Get the starting column of the marked area.
	@return the column of the start of the marked area
	*/
    
    public int getMarkAreaStartColumn() {
	if (markAreaStartBeforeEnd()) {
	    return startMarkAreaColumn;
	} else {
	    return endMarkAreaColumn;
	}
    }
    
    /** Get the starting line of the marked area.
	@return the starting line of the marked area
	*/
    
    public int getMarkAreaStartLine() {
	if (markAreaStartBeforeEnd()) {
	    return startMarkAreaLine;
	} else {
	    return endMarkAreaLine;
	}
    }
    
    /** Get the ending column of the marked area.
	This method returns the column at which to end the marked area.
	Any use of this method in algorithms should be in terms of the
	equation <PRE>for (i = startColumn; i &lt;= endColumn; i++)</PRE>
	thus insuring the correct results.
	@return the column of the end of the marked area
	*/
    
    public int getMarkAreaEndColumn() {
	if (markAreaStartBeforeEnd()) {
	    // The stored end column is one past the last marked character, so 1 is subtracted to make
	    // it inclusive. A word in columns 3..6 is stored with end 7 and returns 6.
	    return endMarkAreaColumn - 1;
	} else {
	    return startMarkAreaColumn - 1;
	}
    }
    
    /** Get the ending line of the marked area.
	@return the ending line of the marked area
	*/
    
    public int getMarkAreaEndLine() {
	if (markAreaStartBeforeEnd()) {
	    return endMarkAreaLine;
	} else {
	    return startMarkAreaLine;
	}
    }
    
    /** Checks to see if the image buffer is the right size.
	This code checks to see if the frame (window) is larger than the image
	buffer.  If it is, the image buffer is reallocated to a new size to accommodate
	it.  This method should be called once before each paint.
	*/
    
    public void checkImageBuffer() {
	boolean changed;
	
	changed = false;
	
	// The buffer only ever grows, so it always covers the window. The old image and its Graphics
	// are released before being replaced.
	if (getSize().width > imageBufferWidth) {
	    imageBufferWidth = getSize().width;
	    changed = true;
	}

	if (getSize().height > imageBufferHeight) {
	    imageBufferHeight = getSize().height;
	    changed = true;
	}
	
	if (changed == false) {
	    return;
	}
	
	if (imageBuffer != null) {
	    imageBuffer.flush();
	    imageGraphics.dispose();
	}
	
	imageBuffer = createImage(imageBufferWidth, imageBufferHeight);
	imageGraphics = imageBuffer.getGraphics();
    }
    
    /** Mark current word.
	This method will mark the current word, defined as a run of characters
	bounded by spaces.  If the mouse click is on a space, the surrounding
	run of spaces will be marked instead.
	@param line the line being marked
	@param column the column where the mouse clicked
	*/
    
    private void markCurrentWord(int line, int column) {
	String s;
	int i;
	int end;
	int start;
	
	fileList.push();
	fileList.setTo(line);
	
	s = ((Line)fileList.get()).getText();
	
	fileList.pop();
	
	// A double click past the end of the text marks nothing.
	if (column >= s.length()) {
	    return;
	}
	
	start = column;
	end = column;
	
	// The scan runs left and right while characters stay in the same class, space or non-space.
	// For "ab cd" with column 4, start is 3 and end is 4.
	if (s.charAt(column) == ' ') {
	    for (i = column; (i > 0) && (s.charAt(i - 1) == ' '); i--) {
	    }
	    start = i;
	    for (i = column; (i < s.length() - 1) &&
		     (s.charAt(i + 1) == ' '); i++) {
	    }
	    end = i;
	    if ((start == 0) && (end >= s.length())) {
		return;
	    }
	} else {
	    for (i = column; (i > 0) && (s.charAt(i - 1) != ' '); i--) {
	    }
	    start = i;
	    for (i = column; (i < s.length() - 1) && (s.charAt(i + 1) != ' ');
		 i++) {
	    }
	    end = i;
	    if ((start == 0) && (end >= s.length())) {
		return;
	    }
	}
	
	startMarkAreaColumn = start;
	startMarkAreaAbsoluteX = fontMetrics.stringWidth(s.substring(0, start));
	startMarkAreaLine = line;
	endMarkAreaColumn = end + 1;
	// The end X is the right edge of the character at end.
	endMarkAreaAbsoluteX = fontMetrics.stringWidth(s.substring(0, end)) + fontMetrics.charWidth(s.charAt(end));
	endMarkAreaLine = line;
	
	markAreaSetEnabled(true);
	windowNeedsUpdate = true;
	repaint();
    }
    
    /** Mark an area within a line.
	@param startLine the line number to start marking from
	@param startColumn the column to start marking from
	@param length the length of the area to mark
	*/
    
    public void setMarkArea(int startLine, int startColumn, int length) {
	String s;
	int start;
	int end;
	
	fileList.push();
	fileList.setTo(startLine);
	
	s = ((Line)fileList.get()).getText();
	
	fileList.pop();
	
	// An empty length or a start past the text leaves the mark unchanged.
	if ((startColumn >= s.length()) || (length == 0)) {
	    return;
	}
	
	start = startColumn;
	// For start 2 and length 3, end is 4 and the stored end column is 5.
	end = startColumn + length - 1;
	
	startMarkAreaColumn = start;
	startMarkAreaAbsoluteX = fontMetrics.stringWidth(s.substring(0, start));
	startMarkAreaLine = startLine;
	endMarkAreaColumn = end + 1;
	endMarkAreaAbsoluteX = fontMetrics.stringWidth(s.substring(0, end)) + fontMetrics.charWidth(s.charAt(end));
	endMarkAreaLine = startLine;
	
	markAreaSetEnabled(true);
	windowNeedsUpdate = true;
	repaint();
    }
    
    /** Reset the mark area. */
    
    public void resetMarkArea() {
	if (isMarkAreaValid()) {
	    markAreaSetEnabled(false);
	    windowNeedsUpdate = true;
	    repaint();
	}
    }
    
    /** The area to highlight in mark mode. */

    private boolean markHighlightStartValid = false;
    private int markHighlightStartLine;
    private int markHighlightStartX;
    private boolean markHighlightEndValid = false;
    private int markHighlightEndLine;
    private int markHighlightEndX;
    
    /** The default font. */
    
    private Font defaultFont;
    /** The metrics for the current font. */
    private FontMetrics fontMetrics;
    /** Text displayed on the rows past the end of the file. */
    private String fillText = new String("~");
    /** A special line to use if the one requested does not exist. */
    private Line fillLine = new Line(fillText);
    
    /** The current line being edited. */
    private int cursorLine;
    /** The current column being edited. */
    private int cursorColumn;
    /** The current horizontal offset. */
    private int horizontalOffset;
    /** The number of lines in the window. */
    private int numberOfLines;
    /** The number of columns in the window. */
    private int numberOfColumns;
    /** The width of a character in the font. */
    private int fontWidth;
    /** The width of a space in the font. */
    private int spaceWidth;
    /** The height of a character in the font. */
    private int fontHeight;
    /** The offset of the font's base line from the top of the cell. */
    private int baseLineOffset;
    /** The horizontal offset of where the cursor is in the line. */
    private int cursorHorizontalOffset;
    /** The list of lines to display. */
    private LinkedList fileList;
    /** The editor engine used for editing. */
    private EditEngine editEngine;
    /** The line number that is being displayed at the top of the window. */
    private int windowStartLine;
    /** The options framework that determines display parameters */
    private Options options;
    
    /** The insets of the edit display. */
    private Insets insets = new Insets(2, 4, 2, 4);
    
    static final int CURSOR_UNDERLINE = 1;
    static final int CURSOR_VERTICAL_BAR = 0;
    private int cursorStyle;
    
    /** True if the window needs to be updated. */
    private boolean windowNeedsUpdate = false;
    /** The line that needs to be updated, -1 if none. */
    private int lineNeedsUpdate = -1;
    
    /** The horizontal scrollbar object. */
    private Scrollbar horizontalScrollbar;
    /** The vertical scrollbar object. */
    private Scrollbar verticalScrollbar;
    /** Whether or not the display is in scroll mode. */
    private boolean scrollMode = false;
    
    private static int MAX_COLUMN = 512;
    /**
     * This is replaced by setScrollMetrics once the font width is known.
     */
    private int horizontalSize = MAX_COLUMN * 8;
    private int bubble;
    private static int HORIZONTAL_UNIT_INCREMENT = 8;
    
    private boolean markAreaValid = false;
    private int startMarkAreaColumn;
    private int endMarkAreaColumn;
    private int startMarkAreaAbsoluteX;
    private int endMarkAreaLine;
    private int endMarkAreaAbsoluteX;
    private int lastEndMarkAreaLine;
    private int lastEndMarkAreaAbsoluteX;
    private int startMarkAreaLine;
    private int mouseMarkColumn;
    private int mouseMarkAbsoluteX;
    private int mouseMarkLine;
    private boolean mouseButtonPressed = false;
    
    private Image imageBuffer;
    private int imageBufferWidth;
    private int imageBufferHeight;
    private Graphics imageGraphics;
    
    /** The session notified of mark area changes. */
    private EditDisplayInt session;
    
    private EditCursor cursor;
    
    /** true if the metrics have changed and update() must call setupMetrics(). */
    private boolean metricsChanged = true;
    
    private int scrollEventX;
    private int scrollEventY;
    private int scrollEventLine;
    
    private TimedEvent scrollEvent;
    
    private boolean inhibitAutoScroll = false;
    
    /**
     * Latch used by setMouseMarks so the timer is resumed once per exit from the window.
     */
    boolean mouseInBounds = true;
    
    /**
     * Timer ticks skipped while update() was running, used to enlarge the next step.
     */
    int scrollRetryCount;
}
