/**
 * Undo record for one edit of a line list: editLineCount lines at startLine now in the list, and
 * saved lines in newList that belong at newStartLine. Each undo swaps the two, so a second call
 * redoes the edit.
 */
public class EditAtom
{

EditAtom(LinkedList textList, int editAtomStart)
	{
	editList = textList;
	startLine = editAtomStart;
	newStartLine = startLine;
	editLineCount = 1;
	newList = new LinkedList();
	}

public void undo()
	{
	ListElement tmp = null;
	editList.setTo(startLine);
	if (editLineCount > 0)
		{
		tmp = editList.cut(editLineCount);
		}
	  
	editList.setTo(newStartLine);
	if (newLineCount > 0)
		{
		// At or past the list's end the saved lines are appended; otherwise they go in at
		// newStartLine.
		if (newStartLine >= editList.getSize())
			{
			editList.add(newList.cut());
			}
		else
			{
			editList.insert(newList.cut());
			}
		}
	if (editLineCount > 0)
		{
		newList.add(tmp);
		}
	// Swapping counts and starts makes the fields describe the new contents, ready for the next
	// undo.
	int temp = newLineCount;
	newLineCount = editLineCount;
	editLineCount = temp;
	temp = newStartLine;
	newStartLine = startLine;
	startLine = temp;
	}

public void incrementEditLineCount()
	{
	editLineCount++;
	}
public void incrementEditLineCount(int count)
	{
	editLineCount += count;
	}
public void decrementEditLineCount()
	{
	editLineCount--;
	}
public void decrementEditLineCount(int count)
	{
	editLineCount -= count;
	}

public void setEditLineCount(int lineCount)
	{
	editLineCount = lineCount;
	}

public void increment()
	{
	}

public void decrement()
	{
	}

public void stop()
	{
	}

public void setEditStartLine(int lineNumber)
	{
	startLine = lineNumber;
	}

public int getEditStartLine()
	{
	return startLine;
	}

public void addSaveLine(Line line)
	{
	// Copies text and mark into a new Line, so later edits to the original leave the record
	// unchanged.
	Line tmp = new Line();
	String text = new String(line.getText());
	tmp.setText(text);
	tmp.setMark(line.getMark());
	newList.add(tmp);
	newLineCount++;
	}

public void addSaveLine(ListElement item)
	{
	int lines = newList.add(item);
	newLineCount += lines;
	}

private LinkedList editList;
private LinkedList newList;

private int startLine;
private int newStartLine;
private int editLineCount;
private int newLineCount;

}
