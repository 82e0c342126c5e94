/*
 * Named buffer stores a copy of a single line or multiple
 * lines of data.
 */

public class NamedBuffer {

	/**
	 * The name is the single character that buffer lookups compare against in isName.
	 */
	NamedBuffer(char name)
	{
		this.name = name;
	}

	/*
	 * Return true if the buffer name is equal to
	 * given name, otherwise false.
	 */	 
	public boolean isName(char name)
	{
		if (this.name == name)
			return true;
		else
			return false;
	}

	/*
	 * Return the buffer name.
	 */	 
	public char getName()
	{
		return name;
	}

	/*
	 * Put a single line or multiple lines into the
	 * named buffer.
	 */
	public void putBuffer(ListElement buffer,
						boolean wholeLine)
	{
		this.wholeLine = wholeLine;
		// Keeps the chain by reference, so later changes to those nodes show up here. WholeLine
		// tells whole-line content apart from part-line content.
		data = buffer;
	}

	/*
	 * Return whether or not this is a whole line buffer.
	 */
	public boolean isWholeLine()
	{
		return wholeLine;
	}

	/*
	 * Return the buffer.
	 */
	public ListElement getBuffer()
	{
		return data;
	}
	
	private char name;
	private ListElement data;
	private boolean wholeLine;
}
