/**
 * Keeps copied text for later pasting. Every save goes to one primary buffer, and a save with a
 * name other than '\0' also stores a named buffer in a list, replacing any entry of that name. In
 * each method a name of '\0' selects the primary buffer, and named entries are found by a linear
 * scan that leaves the list positioned on the match.
 */
public class BufferMgr
{
	
BufferMgr()
	{
	}

public boolean isWholeLine(char name)
	{
	if (name != '\0')
		{
		return setTo(name) && ((NamedBuffer)namedBufferList.get()).isWholeLine();
		}
	return primaryBuffer.isWholeLine();
	}

public boolean isString()
	{
	return !primaryBuffer.isWholeLine();
	}

public void saveBuffer(char name, ListElement buffer, boolean wholeLine)
	{
	primaryBuffer.putBuffer(buffer, wholeLine);
	if (name != '\0')
		{
		NamedBuffer namedBuffer = new NamedBuffer(name);
		namedBuffer.putBuffer(buffer, wholeLine);
		// setTo leaves the list on the old entry with this name, so the cut acts on that entry
		// before the new one is added.
		if (setTo(name))
			{
			namedBufferList.cut(1);
			}
		namedBufferList.add(namedBuffer);
		}
	}

public ListElement getBuffer(char name)
	{
	if (name == '\0')
		{
		return copy(primaryBuffer.getBuffer());	
		}
	if (setTo(name))
		{
		return copy(((NamedBuffer)namedBufferList.get()).getBuffer());
		}
	return null;
	}

/**
 * Rebuilds every line as a new Line with the same text, so callers get lines apart from the stored
 * ones; the do-while reads before testing, so list must hold at least one line.
 */
private ListElement copy(ListElement list)
	{
	LinkedList temp = null;
	LinkedList copy = new LinkedList();
	temp = new LinkedList();
	temp.add(list);
	temp.first();
	do
		{
		Line line = new Line();
		line.setText(((Line)temp.get()).getText());
		copy.add(line);
		}
	while(temp.next());

	return copy.cut();
	}

public boolean isValid(char name)
	{
	if (name != '\0')
		{
		return setTo(name);
		}
	else
		{
		if (primaryBuffer.getBuffer() == null)
			{
			return false;
			}
		else
			{
			return true;
			}
		}
	}

private boolean setTo(char name)
	{
	boolean item;

	item = namedBufferList.first();
	while (item)
		{
		NamedBuffer namedBuffer = (NamedBuffer)namedBufferList.get();
		if (namedBuffer.isName(name))
			{
			return true;
			}
		item = namedBufferList.next();
		}
	return false;
	}

private LinkedList namedBufferList = new LinkedList();
private NamedBuffer primaryBuffer = new NamedBuffer('0');
}
