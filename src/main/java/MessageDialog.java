/*
 * Shows a dialog with an OK button along the bottom and, depending on the constructor, nothing
 * else, one line of text or several centered lines. Clicking the button, or pressing Enter or
 * Escape while it has focus, hides the dialog with setVisible(false) rather than disposing of it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/*
 * Message dialog displays a simple message
 * and an OK button.
 */

class MessageDialog extends CqDialog implements ActionListener, KeyListener {

	/**
	 * Bare form for subclasses to fill in: it installs a BorderLayout so they can add components
	 * by region name, and it sets no size.
	 */
	public MessageDialog(Frame parent, String title)
	{
		super(parent, title);

		borderLayout = new BorderLayout();
		setLayout(borderLayout);

		Container p = new Panel();
		p.add(okButton);
		
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		
		add("South", p);

		this.setResizable(false);
		
		centerDialog();
	}
	
	public MessageDialog(Frame parent, String title, String message)
	{
		super(parent, title);
		
		Container centerPanel = new Panel();
		centerPanel.add(new Label(message));

		add("Center", centerPanel);
	
		Container buttonPanel = new Panel();
	
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		
		buttonPanel.add(okButton);

		add("South", buttonPanel);
	
		setSize(320, 150);
		
		this.setResizable(false);
		
		centerDialog();
		
		// Focus goes to the button because keyPressed acts only on key events whose source is that
		// button.
		okButton.requestFocus();
	}
	
	public MessageDialog(Frame parent, String title, String[] message)
	{	
		super(parent, title);
		
		GridPanel centerPanel = new GridPanel();
		
		for (int i = 0; i < message.length; ++i)
			centerPanel.add(new Label(message[i],
				Label.CENTER), 0, i);

		add("Center", centerPanel);
	
		Container buttonPanel = new Panel();

		okButton.addActionListener(this);
		okButton.addKeyListener(this);
	
		buttonPanel.add(okButton);

		add("South", buttonPanel);
	
		setSize(320, 200);

		this.setResizable(false);
		
		centerDialog();
		
		okButton.requestFocus();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
			setVisible(false);
	}

	public void keyTyped(KeyEvent ke)
	{
	}

	public void keyReleased(KeyEvent ke)
	{
	}

	public void keyPressed(KeyEvent ke)
	{
		if (ke.getSource() == okButton) {
			switch(ke.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_ENTER:
				/* Enter or Escape closes the dialog */
				setVisible(false);
				break;
			}
		}
	}
	
	Button okButton = new Button("OK");
	
	protected BorderLayout borderLayout;
}
