import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Text field used to type commands and searches, with a separate history list for each. A request
 * method picks the mode and history, clears the field and takes focus; the caller then reads the
 * mode once through getSearchRequest and the text through getCommandString or getSearchString. Up
 * and Down walk the active history, and Enter stores the text in it.
 */
public class CommandLine extends TextField implements KeyListener
{
	static public final int NO_REQUEST = 0;
	static public final int SEARCH_FORWARD = 1;
	static public final int SEARCH_BACK = 2;
	static public final int PROCESS_COMMAND = 3;

CommandLine()
	{
	commandList.add("");
	searchList.add("");
	addKeyListener(this);
	}

CommandLine(int depth)
	{
	commandList.add("");
	searchList.add("");
	listSize = depth;
	addKeyListener(this);
	}

/**
 * Read-once: a second call returns NO_REQUEST until another request method runs.
 */
public int getSearchRequest()
	{
	int tmp;
	tmp = searchRequest;
	searchRequest = NO_REQUEST;
	return tmp;
	}

public void requestSearchForward()
	{
	searchRequest = SEARCH_FORWARD;
	// The key that opened the line still has its typed event to come, which keyTyped swallows.
	requestKeyPending = true;
	lineList = searchList;
	clear();
	requestFocus();
	}

public void requestCommand()
	{
	searchRequest = PROCESS_COMMAND;
	requestKeyPending = true;
	lineList = commandList;
	clear();
	requestFocus();
	}

public void requestSearchBack()
	{
	searchRequest = SEARCH_BACK;
	requestKeyPending = true;
	lineList = searchList;
	clear();
	requestFocus();
	}

public void setSaveDepth(int depth)
	{
	listSize = depth;
	lineList.first();
	// Drops entries from the front until at most depth remain.
	while (lineList.getSize() > listSize)
		{
		lineList.remove();
		}
	lineList.last();
	}

public String getSearchString()
	{
	// An empty field reuses the entry just before the last one in the search history.
	if (getText().length() == 0)
		{
		searchList.last();
		searchList.previous();
		return (String)searchList.get();
		}
	else
		{
		return getText();
		}
	}

public String getCommandString()
	{
	return getText();
	}

public void clear()
	{
	setText("");
	}

public void keyTyped(KeyEvent event)
	{
	// The typed key of the key that asked for the command line
	if (requestKeyPending == true)
		{
		event.consume();
		}
	}
public void keyReleased(KeyEvent event)
	{
	}

public void keyPressed(KeyEvent event)
	{
	Key key = new Key(event);
	boolean consume = false;
	requestKeyPending = false;

	if (key.getKeyChar() == '\0')
		{
		switch (key.getKeyCode())
			{
			case KeyEvent.VK_UP:
				{
				if (lineList.previous() )
					{
					setText((String)lineList.get());
					setCaretPosition(getText().length());
					}
				consume = true;
				break;
				}
			case KeyEvent.VK_DOWN:
				{
				if (lineList.next() )
					{
					setText((String)lineList.get());
					setCaretPosition(getText().length());
					}
				else
					{
					setText("");
					}
				consume = true;
				break;
				}
			default:
				{
				break;
				}
			}
		}
	else
		{
		switch (key.getKeyCode())
			{
			case '\n':
				{
				if (getText().length() != 0)
					{
					// With listSize 16 and 17 entries, the first is removed before the new text
					// goes in.
					if (lineList.getSize() > listSize)
						{
						lineList.first();
						lineList.remove();
						}
					lineList.last();
					lineList.insert(getText());
					}
				else
					{
					// Empty text is not stored.
					consume = true;
					}
				break;
				}
			case KeyEvent.VK_ESCAPE:
				{
				clear();
				break;
				}
			default:
				{
				break;
				}
			}
		}
	if (consume == true)
		{
		event.consume();
		}
	}

private LinkedList commandList = new LinkedList();
private LinkedList searchList = new LinkedList();

/**
 * Switched between commandList and searchList by the request methods.
 */
private LinkedList lineList = commandList;
private int listSize = 16;
private int searchRequest = NO_REQUEST;
private boolean requestKeyPending = false;

}
