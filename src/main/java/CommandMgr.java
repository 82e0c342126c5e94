/**
 * Registry mapping command names to char codes, resolving typed text by prefix, with UNSUPPORTED
 * when nothing matches.
 */
public class CommandMgr
{

public final static char UNSUPPORTED = '\0';

CommandMgr()
	{
	}

public void addCommand(String name, char command)
	{
	CommandMap commandMap = new CommandMap(name, command);
	commandMapList.add(commandMap);
	}

public char getCommand(String command)
	{
	if (setTo(command))
		{
		return ((CommandMap)commandMapList.get()).getCommand();
		}
	else
		{
		return UNSUPPORTED;
		}
	}

/**
 * Stops at the first name, in registration order, with this prefix, so an abbreviation shared by
 * several names resolves to the earliest added.
 */
private boolean setTo(String commandString)
	{
	boolean item;

	item = commandMapList.first();
	while (item)
		{
		CommandMap commandMap = (CommandMap)commandMapList.get();
		if (commandMap.isMatch(commandString))
			{
			return true;
			}
		item = commandMapList.next();
		}
	return false;
	}

private LinkedList commandMapList = new LinkedList();
}
