import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Modal yes/no prompt: Yes and No buttons sit at the bottom, with the message above as one label
 * or a stack of labels. Clicking a button or pressing Enter on it records the answer and hides the
 * dialog; Escape hides it and leaves the answer as it was. The caller shows it and reads
 * getDecision once the modal setVisible(true) call returns.
 */
class DecisionDialog extends CqDialog implements ActionListener, KeyListener, FocusListener
{

/**
 * With no message this constructor sets no size, so centering uses whatever size the dialog has at
 * this point.
 */
public DecisionDialog(Frame parent, String title)
	{
	super(parent, title);
	borderLayout = new BorderLayout();
	setLayout(borderLayout);
	Panel buttonPanel = new Panel();
	yesButton.addActionListener(this);
	noButton.addActionListener(this);
	yesButton.addKeyListener(this);
	defaultButton = yesButton;
	noButton.addKeyListener(this);
	buttonPanel.add(yesButton);
	buttonPanel.add(noButton);
	add("South", buttonPanel);
	setResizable(false);
	centerDialog();
	}

public DecisionDialog(Frame parent, String title, String text)
	{
	super(parent, title);
	Panel labelPanel = new Panel();
	Label label = new Label(text, Label.CENTER);
	labelPanel.add(label);
	add("Center", labelPanel);
	Panel buttonPanel = new Panel();
	yesButton.addActionListener(this);
	noButton.addActionListener(this);
	yesButton.addKeyListener(this);
	defaultButton = yesButton;
	noButton.addKeyListener(this);
	buttonPanel.add(yesButton);
	buttonPanel.add(noButton);
	add("South", buttonPanel);
	setSize(220, 150);
	setResizable(false);
	centerDialog();
	}

public void focusLost(FocusEvent event)
	{
	}

/**
 * Registered only by the constructors taking yesDefault; the first focus gain moves focus to the
 * chosen default button and later gains leave focus alone.
 */
public void focusGained(FocusEvent event)
	{
	if (firstFocus)
		{
		firstFocus = false;
		defaultButton.requestFocus();
		}
	}

public DecisionDialog(Frame parent, String title, String text, boolean yesDefault)
	{
	super(parent, title);
	Panel labelPanel = new Panel();
	Label label = new Label(text, Label.CENTER);
	labelPanel.add(label);
	add("Center", labelPanel);
	
	addFocusListener(this);
	Panel buttonPanel = new Panel();
	yesButton.addActionListener(this);
	noButton.addActionListener(this);
	yesButton.addKeyListener(this);
	noButton.addKeyListener(this);
	buttonPanel.add(yesButton);
	buttonPanel.add(noButton);
	if (yesDefault)
		{
		defaultButton = yesButton;
		}
	else
		{
		defaultButton = noButton;
		}
	add("South", buttonPanel);
	setSize(220, 150);
	setResizable(false);
	centerDialog();
	}

public DecisionDialog(Frame parent, String title, String[] text, boolean yesDefault)
	{
	super(parent, title);
	Panel labelPanel = new Panel();
	GridPanel layoutPanel = new GridPanel();
	// Each string becomes its own centered label, added to the grid panel at index i.
	for (int i=0; i < text.length; i++)
		{
		Label label = new Label(text[i], Label.CENTER);
		layoutPanel.add(label, 0, i);
		}
	add("Center", layoutPanel);
	addFocusListener(this);
	Panel buttonPanel = new Panel();
	yesButton.addActionListener(this);
	noButton.addActionListener(this);
	yesButton.addKeyListener(this);
	noButton.addKeyListener(this);
	buttonPanel.add(yesButton);
	buttonPanel.add(noButton);
	if (yesDefault)
		{
		defaultButton = yesButton;
		}
	else
		{
		defaultButton = noButton;
		}
	add("South", buttonPanel);
	setSize(320, 280);
	setResizable(false);
	centerDialog();
	}

/**
 * Stays false unless Yes was chosen, so Escape or closing the window reads as No; it is not reset
 * between showings.
 */
public boolean getDecision()
	{
	return decision;
	}

public void actionPerformed(ActionEvent event)
	{
	if (event.getSource() == yesButton)
		{
		decision = true; 
		setVisible(false); 
		}
	else
		{
		if (event.getSource() == noButton)
			{
			decision = false; 
			setVisible(false); 
			}
		}
	}
public void keyTyped(KeyEvent event) 
	{
	}

public void keyReleased(KeyEvent event) 
	{
	}

/**
 * Enter on the focused button acts as clicking it, while Escape hides the dialog without touching
 * decision.
 */
public void keyPressed(KeyEvent event)
	{
	if (event.getSource() == yesButton)
		{
		if (event.getKeyCode() == KeyEvent.VK_ENTER)
			{
			decision = true; 
			setVisible(false); 
			}
		else
			{
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
				setVisible(false); 
				}
			}
		}
	else
		{
		if (event.getSource() == noButton)
			{
			if (event.getKeyCode() == KeyEvent.VK_ENTER)
				{
				decision = false; 
				setVisible(false); 
				}
			else
				{
				if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
					setVisible(false); 
					}
				}
			}
		}
	}

protected BorderLayout borderLayout;
protected Button yesButton = new Button("Yes");
protected Button noButton = new Button("No");
protected boolean decision = false;
/**
 * Cleared by the first focusGained, so the default-button focus happens once per dialog.
 */
boolean firstFocus = true;
Button defaultButton;

}
