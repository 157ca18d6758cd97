/*
 * Number n maps to array slot n - 1, and a reverse lookup returns the slot plus 1, so reordering
 * either array changes the number of every name after the moved one.
 */
package protocol;

/**
 * Names on the wire of the request commands (1..4) and response statuses (1..9), shared by the
 * client and the Wake-on-LAN agent. The numbers are fixed by the code; the names only need to
 * agree on both sides and fit the command (12) and status (19) line lengths.
 */
public final class WolNames
{
	private static final String[] COMMANDS = { "Hello", "PcList", "PowerOn", "ChangePass" };
	private static final String[] STATUSES = { "Success", "ServerBusy", "Error", "AccessDenied",
			"NotExistPc", "IncorrectPassword", "InvalidRequest", "InternalError", "MagicPacketError" };

	private WolNames() {}

	public static String command(int command)
	{
		// Numbers outside 1..4 throw ArrayIndexOutOfBoundsException, as command(0) does.
		return COMMANDS[command - 1];
	}

	public static String status(int status)
	{
		return STATUSES[status - 1];
	}

	/** The command number of a name; IllegalArgumentException if unknown. */
	public static int commandOf(String name)
	{
		return indexOf(COMMANDS, name);
	}

	/** The status number of a name; IllegalArgumentException if unknown. */
	public static int statusOf(String name)
	{
		return indexOf(STATUSES, name);
	}

	private static int indexOf(String[] names, String name)
	{
		for (int i = 0; i < names.length; i++)
		{
			// Exact, case-sensitive match, so "PowerOn" gives 3; null matches nothing and ends in
			// the exception.
			if (names[i].equals(name)) return i + 1;
		}
		throw new IllegalArgumentException(name);
	}
}
