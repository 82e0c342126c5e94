import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Blinking text cursor drawn on a canvas in XOR mode, so drawing the same rectangle twice restores
 * the pixels and displayed flips on each draw. Run as a thread, it toggles the cursor every 500 ms
 * while blinking and drawing are enabled and not inhibited; draw moves it, first removing the old
 * one if shown. Its size comes from setStyle and is zero before that.
 */
class EditCursor extends Thread
{
					public static final int VERTICAL_BAR = 0;
					public static final int UNDERLINE = 1;

public EditCursor(Canvas home)
	{
	canvas = home;
	cursor = new Rectangle();
	}

public void setBlinkEnabled(boolean blinkEnabled)
	{
	this.blinkEnabled = blinkEnabled;
	}

public void setEnabled(boolean enabled)
	{
	this.enabled = enabled;
	}

public void setInhibit(boolean inhibit)
	{
	this.inhibit = inhibit;
	}

public void erase(Graphics graphics)
	{
	if (displayed == true)
		{
		drawCursor(graphics, cursor);
		}
	}

public synchronized void erase()
	{
	if (displayed == true)
		{
		Graphics graphics = canvas.getGraphics();
		if (graphics != null)
			{
			drawCursor(graphics, cursor);
			graphics.dispose();
			}
		}
	}

public synchronized void draw(Graphics graphics, int x, int y)
	{
	if (displayed == true)
		{
		erase(graphics);
		}
	if (enabled)
		{
		cursor.height = cursorHeight;
		cursor.width = cursorWidth;
		cursor.x = x;
		// For the bar, y is the text baseline raised by the ascent to the top; the underline's
		// offset of 0 puts its top at y.
		cursor.y = y - cursorVerticalOffset;
		drawCursor(graphics, cursor);
		}
	}

/**
 * Clears the flag without drawing, so the next draw won't XOR over the old spot.
 */
public void reset()
	{
	displayed = false;
	}

public void run()
	{
	while (true)
		{
		try 
			{
			Thread.sleep(500);
			} 
		catch (InterruptedException e)
			{
			};
		blinkCursor();
		}
	}

private synchronized void blinkCursor()
	{
	if (blinkEnabled && enabled && !inhibit)
		{
		Graphics graphics = canvas.getGraphics();
		if (graphics != null)
			{
			drawCursor(graphics, cursor);
			graphics.dispose();
			}
		}
	}

private void drawCursor(Graphics graphics, Rectangle location)
	{
	if (graphics != null)
		{
		graphics.setColor(Color.black);
		graphics.setXORMode(Color.white);
		graphics.fillRect(location.x, location.y, location.width, location.height);
		graphics.setPaintMode();
		displayed = !displayed;
		}
	}

public void setStyle(int style, FontMetrics fontMetrics)
	{
	if (fontMetrics == null)
		{
		return;
		}
	switch (style)
		{
		case UNDERLINE:
			{
			cursorVerticalOffset = 0;
			cursorHeight = fontMetrics.getHeight() / 5;
			cursorWidth = fontMetrics.charWidth('a');
			break;
			}
		case VERTICAL_BAR: // fall through
		default:
			{
			cursorVerticalOffset = fontMetrics.getAscent();
			cursorHeight = fontMetrics.getHeight();
			cursorWidth = fontMetrics.charWidth('a') / 4;
			break;
			}
		}
	// Integer division can reach 0: charWidth 3 gives a bar 0 wide, raised to 1, and font height 4
	// gives an underline 0 high, raised to 2.
	if (cursorWidth == 0)
		{
		cursorWidth = 1;
		}
	if (cursorHeight <= 1)
		{
		cursorHeight = 2;
		}
	}

private	boolean displayed = false;
private	boolean blinkEnabled = false;
private	boolean enabled = false;
private	boolean inhibit = false;

private	Rectangle cursor;

private	int cursorHeight;
private	int cursorVerticalOffset;
private	int cursorWidth;

private Canvas canvas;
}
