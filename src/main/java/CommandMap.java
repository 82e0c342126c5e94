/**
 * Pairs a command name with its char code and matches typed text as a prefix of the name.
 */
public class CommandMap
	{
	private char command;
	private String name;

	CommandMap(String name, char command)
		{
		this.name = name;
		this.command = command;
		}
	
	public boolean isMatch(String command)
		{
		// Empty text never matches.
		if (command.length() == 0)
			{
			return false;
			}
		else
			{
			if (name.startsWith(command))
				{
				return true;	
				}
			else
				{
				return false;
				}
			}
		}
	
	public char getCommand()
		{
		return command;
		}
	}
