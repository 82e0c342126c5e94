import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Modal dialog base that can center itself over its parent and hides itself when its window is
 * closed.
 */
class CqDialog extends Dialog implements WindowListener
{

public CqDialog(Frame parent, String title)
	{
	super(parent, title, true);
	addWindowListener(this);
	}

/**
 * Centers on the parent's bounds using the dialog's current size, clamped at 0; a parent at
 * (100,50) sized 800x600 and a 200x100 dialog give (400,300).
 */
public void centerDialog()
	{
	Dimension dialogSize;
	Dimension frameSize;
	Point location;
	int x,y;
	dialogSize = getParent().getSize();
	location = getParent().getLocation();
	frameSize = getSize();
	x = location.x + (dialogSize.width/2) - (frameSize.width/2);
	y = location.y + (dialogSize.height/2) - (frameSize.height/2);
	if (x < 0)
		{
		x = 0;
		}
	if (y < 0)
		{
		y = 0;
		}
	setBounds(x, y, getSize().width, getSize().height);
	}

public void windowDeiconified(WindowEvent event)
	{
	}
public void windowIconified(WindowEvent event)
	{
	}
public  void windowActivated(WindowEvent event)
	{
	}
public void windowDeactivated(WindowEvent event)
	{
	}
public void windowOpened(WindowEvent event)
	{
	}
public void windowClosed(WindowEvent event)
	{
	}
public void windowClosing(WindowEvent event)
	{
	// Only hides the dialog, which ends a caller's modal setVisible(true) wait.
	setVisible(false);
	}
}
