/** repeat queue is used to store a queue of
  * commands and characters that will be used
  * by the repeat operation key.
 */

public class RepeatQueue {

	RepeatQueue()
	{
	}

	public void setCommandKey(Key cmd)
	{
		// While inhibitUpdate is set, no setter here changes anything. A new command key clears
		// both queues, so only the latest command is recorded.
		if (inhibitUpdate == false) {
			this.key = cmd;
			commandQueue.setLength(0);
			characterQueue.setLength(0);
		}
	}
	
	public void setCommandKey(Key cmd, int number)
	{
		if (inhibitUpdate == false) {
			// Unlike the one-argument form, this also replaces the count. The count starts at 1.
			this.key = cmd;
			this.number = number;
			commandQueue.setLength(0);
			characterQueue.setLength(0);
		}
	}
	
	public Key getCommandKey()
	{
		return key;
	}
	
	public void setCommandNumber(int number)
	{
		if (inhibitUpdate == false)
			this.number = number;
	}
	
	public int getCommandNumber()
	{
		return number;
	}

	/* Save the key and any argument. */

	public void setCommandQueue(String arg)
	{
		if (inhibitUpdate == false)
			commandQueue.append(arg);
	}

	public String getCommandQueue()
	{
		return commandQueue.toString();
	}

	/* Save a character typed in insert mode. */

	public void addCharacter(char ch)
	{
		if (inhibitUpdate == false)
			characterQueue.append(ch);
	}

	public char getCharacter(int offset)
	{
		if (offset < characterQueue.length())
			return characterQueue.charAt(offset);

		// Past the end it returns '\000', which cannot be told apart from a stored NUL.
		return '\000';
	}

	public void setInhibitUpdate(boolean inhibit)
	{
		inhibitUpdate = inhibit;
	}
	
	boolean inhibitUpdate = false;

	StringBuffer characterQueue = new StringBuffer();
	StringBuffer commandQueue   = new StringBuffer();
	
	private Key key;
	int number = 1;
}
