//The beginning of the Syntax class definition. This class entails how
//all information is stored about each Syntax.
//Recall that there is a list of Syntax, one Syntax for each keyword.
public class Syntax
{
	//nonstatic means that the data/method is defined for each class object.
	
	//nonstatic class fields
	private String name;
	private ListElement data;
	private int columnOffset;
	private int lineOffset;
	private int columnWidth;
	private boolean validCursor;
	
	//constructor
	Syntax(String n)
	{
		name = new String(n);
		lineOffset = 0;
		columnOffset = 0;
		columnWidth = 0;
		validCursor = false;
	}

	//These are more nonstatic methods that belong to each class object.
	
	public boolean isName(String str)
	{
		if(name.compareTo(str) == 0)
			return true;
		return false;
	}
	
	public boolean isValidCursor() {
		return validCursor;
	}
	
	public boolean isText() {
		if (data == null)
			return false;
		return true;
	}
	
	public String getName() {
		return name;
	}
	
	//Stores the syntax text. An '@' marks the cursor position and is
	//removed; a '\\' is removed and the character after it is kept as is.
	public void putSyntax(ListElement s)
	{
		int i;
		String str;
		int column;
		int line;
		LinkedList list = new LinkedList();
		char ch;
		int prev;
		boolean skip;
	
		data = s;
		
		list.add(s);
		// With no lines, data is still replaced, but the cursor and width keep their previous
		// values.
		if (!list.first())
			return;
			
		StringBuffer buffer = new StringBuffer();
		line = 0;
		// prev is not reset per line, so a '\\' at the end of one line makes the first character
		// of the next line literal.
		prev = 0;
		skip = false;
		
		do
		{
			column = 0;
		
			buffer.setLength(0);
			i = 0;
			
			str = ((Line)list.get()).getText();
			
			while(i < str.length())
			{
				ch = str.charAt(i++);
				if(prev == 0)
					{
						switch (ch)
						{
							// With several '@', the cursor ends at the last one. The column counts
							// only kept characters, so "a\\@b@" gives text "a@b" and column 3.
							case '@':
								columnOffset = column;
								lineOffset = line;
								validCursor = true;
								skip = true;
								break;
							case '\\':
								prev = 1;
								skip = true;
								break;
							default:
								column++;
								// columnWidth is the longest line's length after the markers are
								// removed.
								if (column > columnWidth)
									columnWidth = column;
						}
					}
					else
					{
						prev = 0;
						column++;
						if (column > columnWidth)
							columnWidth = column;
					}
					
				if(skip == true)
				{
					skip = false;
					continue;
				}
					
				buffer.append(ch);
			}
			
			{
				((Line)list.get()).setText(buffer.toString());
			}
				
			line++;
			
		//This is a do while loop.
		//It is like a normal while loop, but
		// this one is guaranteed to run at least
		//once.
		} while (list.next());
		
	}
		
public ListElement getSyntax()
{ return data; }

public int getLine()
{ return lineOffset; }

public int getColumn()
{ return columnOffset; }


public int getColumnWidth()
{ return columnWidth; }



public ListElement getSyntax(int indent)
{
	LinkedList list = new LinkedList();
	LinkedList outlist = new LinkedList();
	Line line;
	
	// This returns null when nothing was stored or the stored text has no lines.
	if(data == null)
		return(null);
		
	list.add(data);
	if (!list.first())
		return(null);
	
	do
		{
			line = new Line();
			// Empty lines get no indent, so they carry no trailing spaces.
			if (((Line)list.get()).textLength() > 0)
			{
				line.fill(' ', indent);
				line.append(((Line)list.get()).getText());
		 	}
		 	else
		 		line.append("");
		 	
		 	outlist.add(line);
		} while (list.next());
		
	return(outlist.cut());
}

}  //this concludes the full description of what
   //information is held by a Syntax class object.
