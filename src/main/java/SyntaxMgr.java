import java.io.FileInputStream;
import java.io.IOException;

public class SyntaxMgr
{
	private LinkedList syntaxList;
	
	//constructor
	SyntaxMgr()
	{
		syntaxList = new LinkedList();
	}

	//This method is used to add a new syntax to the syntaxList.
	public void add(String name, ListElement syntax)
	
	{
		Syntax s = new Syntax(name);
		s.putSyntax(syntax);
		syntaxList.add(s);
	}

	//This method takes in a keyword(or syntax name) as a String, and
	//returns the Syntax found in the syntaxList with the same name.
	public Syntax get(String name)
	{
		Syntax s;
		
		// This is a linear search from the start, and it moves the list cursor. With duplicate
		// names, the earliest added Syntax wins.
		boolean more = syntaxList.first();
		while(true)
		{
			if(!more)
				return(null);
			s = (Syntax)syntaxList.get();
			if(s.isName(name))
				return(s);
			more = syntaxList.next();
		}
	}

	private boolean setTo(String name)
	{
		boolean more = syntaxList.first();
		while(true)
		{
			if(!more)
				return(false);
			if(((Syntax)syntaxList.get()).isName(name))
				return(true);
			more = syntaxList.next();
		}
	}
	
	//This method takes in a file name, adds all Syntaxes in that file to the 
	//syntaxList of this SyntaxMgr, and returns true as a result.
	//A line starting with '.' followed by a name begins a Syntax, and a
	//line holding only '.' ends it. Returns false if the file can't be read
	//or a Syntax has no name.
	public boolean add(String fileName)
	{
		char ch;
		int i, j;
		int column;
		boolean begin;
		LinkedList list = new LinkedList();
		Syntax s = null;
		String str;
		StringBuffer buffer = new StringBuffer();
		FileInputStream inStream;
		
		try
		{
			inStream = new FileInputStream(fileName);
		}
		catch (IOException e)
		{
			return false;
		}
		
		column = 0;
		int numberLeft;
		try
		{
			numberLeft = inStream.available();
		}
		catch (IOException e)
		{
			return close(inStream, false);
		}
		
		begin = true;
		// The loop runs available()+1 times; that extra read returns -1 at end of file.
		while(--numberLeft > -2) //one more turn ends the last line
		{
			try
			{
				// Each byte becomes one char, so multi-byte characters are not decoded.
				i = inStream.read();
			}
			catch (IOException e)
			{
				return close(inStream, false);
			}
			if((char)i == '\r') //apparently the content read from a file
			{
				continue;		//includes this character '\r' in addition 
			}					// to '\n'
			
			// End of file (-1) also ends a line, so a last line without a newline is still
			// handled.
			if((char)i == '\n' || i == -1)
			{
				column = 0;
				if(begin == true)
				{
					if((buffer.length() == 0))
					{
						buffer.setLength(0);
						continue;
					}
					// Lines outside a syntax that don't start with '.' are skipped.
					if(buffer.charAt(0) != '.')
					{
						buffer.setLength(0);
						continue;
					}
					j = 1;
					while(j < buffer.length())
					{
						if(buffer.charAt(j) != ' ')
							break;
						j++;
					}
					// A header of only '.' and spaces has no name. Reading stops with false, and
					// syntaxes already added stay in the list.
					if(j >= buffer.length())
						return(close(inStream, false));
					StringBuffer nameBuffer = new StringBuffer();
					// The name ends at the first space; the rest of the header line is ignored.
					while(j < buffer.length())
					{
						if(buffer.charAt(j) == ' ')
							break;
						nameBuffer.append(buffer.charAt(j));
						j++;
					}
					s = new Syntax(nameBuffer.toString());
					begin = false;
					buffer.setLength(0);
				}
				else
				{
						// If the file ends before the closing '.', the open syntax is never added.
						if(buffer.length() == 1 && buffer.charAt(0) == '.')
						{
							s.putSyntax(list.cut());
							syntaxList.add(s);
							buffer.setLength(0);
							begin = true;
						}
						else
						{
							list.add(new Line(buffer.toString()));
							buffer.setLength(0);
						}
				}
				
				continue;
			}
			// column is the position modulo 8, so a tab pads to the next multiple of 8. After
			// "ab", column is 2, which gives 6 spaces.
			if((char)i == '\t')
			{
				for(column = 8 - column; column > 0; column--)
					buffer.append(' ');
				continue;
			}
			
			column++;
			if(column >= 8)
				column = 0;
							
			buffer.append((char)i);
		}
		return(close(inStream, true));
	}

	//Closes the syntax file and returns the given result.
	private boolean close(FileInputStream inStream, boolean result)
	{
		try
		{
			inStream.close();
		}
		catch (IOException e)
		{
		}
		return(result);
	}
}
