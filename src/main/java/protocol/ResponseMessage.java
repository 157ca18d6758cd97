/*
 * Parses response frames: the status line becomes a status number, and onBody checks the body
 * against it. Only status 1 may have a body. That body is a group list followed by "pc; group"
 * rows and becomes a list of PcGroupEntry sorted by PC. Statuses 2 to 9 need an empty body.
 */
package protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResponseMessage extends FramedMessage
{
	private int status;
	private ArrayList entries;

	public ResponseMessage()
	{
		this.status = 0;
		// The list stays null unless a status-1 body with content is parsed, so getEntries can
		// return null.
		this.entries = null;
	}

	@Override
	protected final int getMaxCommandLength()
	{
		return 19;
	}

	@Override
	protected final void onBody(String raw) throws FormatException
	{
		switch (this.status - 1)
		{
			case 0:
				if (raw.length() == 0) return;

				if (!raw.endsWith("\r\n"))
				{
					throw new FormatException("response body invalid end.");
				}

				String[] rows = raw.split("\r\n");
				if (rows.length < 2)
				{
					throw new FormatException("response body size is invalid.");
				}

				int index = 0;
				int count = 0;
				try
				{
					count = Integer.parseInt(rows[index++]);
				}
				catch (NumberFormatException ex)
				{
					throw new FormatException("group size is invalid.");
				}
				// This leaves room for the group rows plus the PC count row. For
				// "2\r\nA\r\nB\r\n1\r\npc1; A\r\n" there are 5 rows: 2 ≤ 3, the count is read from
				// rows[3] and 4 + 1 equals 5.
				if (count > (rows.length - 2))
				{
					throw new FormatException("response body is invalid.");
				}

				ArrayList<String> groups = new ArrayList<String>();
				for (int i = 0; i < count; i++)
				{
					groups.add(FramedMessage.unescape(rows[index++]));
				}

				try
				{
					count = Integer.parseInt(rows[index++]);
				}
				catch (NumberFormatException ex)
				{
					throw new FormatException("pc size is invalid.");
				}
				if ((index + count) != rows.length)
				{
					throw new FormatException("response body is invalid.");
				}
				ArrayList<PcGroupEntry> entries = new ArrayList<PcGroupEntry>();
				for (int i = 0; i < count; i++)
				{
					String item = rows[index++];
					// Split once on "; " not preceded by an escaping backslash
					String[] items = item.split("(?<!\\\\); ", 2);
					if (items.length != 2)
					{
						throw new FormatException("pc info size is invalid.");
					}

					PcGroupEntry entry = new PcGroupEntry();
					entry.setPc(FramedMessage.unescape(items[0]));
					entry.setGroup(FramedMessage.unescape(items[1]));
					entries.add(entry);
				}
				Collections.sort(entries);
				this.entries = entries;
				return;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				if (raw.length() != 0)
				{
					throw new FormatException("invalid data body.");
				}
				return;
			default:
				throw new FormatException("unknown status.");
		}
	}

	@Override
	protected final void onCommandLine(String raw) throws FormatException
	{
		try
		{
			this.status = WolNames.statusOf(raw);
		}
		catch (IllegalArgumentException ex)
		{
			throw new FormatException("unknown status: " + raw);
		}
	}

	public final List<PcGroupEntry> getEntries()
	{
		return this.entries;
	}

	public final int getStatus()
	{
		return this.status;
	}
}
