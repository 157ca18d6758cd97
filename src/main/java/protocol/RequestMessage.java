/*
 * Writes and parses request frames. write serialises the command and its fields, and readFrom
 * fills them through onCommandLine and onBody. Commands 1 and 2 carry no body, 3 carries one "pc;
 * hash" row, and 4 carries a pc row and two hash rows. write sends the MD5 digest of each hash
 * field, but parsing stores the received text unchanged. So the fields hold plain values before
 * sending and digests after reading.
 */
package protocol;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class RequestMessage extends FramedMessage
{
	private int command;
	private String pc;
	private String valueHash;
	private String firstHash;
	private String secondHash;

	public RequestMessage()
	{
		this.command = 0;
		this.pc = "";
		this.valueHash = "";
		this.firstHash = "";
		this.secondHash = "";
	}

	public RequestMessage(int command)
	{
		this.command = 0;
		this.pc = "";
		this.valueHash = "";
		this.firstHash = "";
		this.secondHash = "";
		this.command = command;
	}

	/**
	 * Returns the MD5 digest of the text's MS932 bytes as unwrapped Base64, or "" if MD5 or that
	 * charset is unavailable.
	 */
	protected static String md5Hash(String text)
	{
		String hash;

		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
			return "";
		}

		try
		{
			digest.update(text.getBytes("MS932"));
		}
		catch (UnsupportedEncodingException ex)
		{
			hash = "";
			return hash;
		}

		hash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);

		return hash;
	}

	@Override
	protected final int getMaxCommandLength()
	{
		// A command line of up to 12 bytes, not counting its CRLF, is accepted.
		return 12;
	}

	@Override
	protected final void onBody(String raw) throws FormatException
	{
		// Command numbers are shifted down by one, so case 0 is command 1 and case 3 is command 4.
		switch (this.command - 1)
		{
			case 0:
			case 1:
				if (raw.length() != 0)
				{
					throw new FormatException("invalid data body.");
				}
				return;
			case 2:
			{
				if (!raw.endsWith("\r\n"))
				{
					throw new FormatException("request body invalid end.");
				}

				// split drops the empty string after the final CRLF, so "pc; hash\r\n" yields
				// exactly one row.
				String[] rows = raw.split("\r\n");
				if (rows.length != 1)
				{
					throw new FormatException("request body size is invalid.");
				}

				// Split on "; " not preceded by an escaping backslash
				String[] items = rows[0].split("(?<!\\\\); ");
				if (items.length != 2)
				{
					throw new FormatException("request body is invalid.");
				}

				this.pc = FramedMessage.unescape(items[0]);
				// The hash is kept as received, without unescaping, unlike the pc name.
				this.valueHash = items[1];
				return;
			}
			case 3:
			{
				if (!raw.endsWith("\r\n"))
				{
					throw new FormatException("request body invalid end.");
				}

				String[] rows = raw.split("\r\n");
				if (rows.length != 3)
				{
					throw new FormatException("request body size is invalid.");
				}

				this.pc = FramedMessage.unescape(rows[0]);
				this.firstHash = rows[1];
				this.secondHash = rows[2];
				return;
			}
			default:
				throw new FormatException("unknown command.");
		}
	}

	@Override
	protected final void onCommandLine(String raw) throws FormatException
	{
		try
		{
			// An IllegalArgumentException from the name lookup is rethrown as a FormatException,
			// so callers see only format errors.
			this.command = WolNames.commandOf(raw);
		}
		catch (IllegalArgumentException ex)
		{
			throw new FormatException("unknown command: " + raw);
		}
	}

	public final int getCommand()
	{
		return this.command;
	}

	public final void setSecondHash(String value)
	{
		this.secondHash = value;
	}

	public final void setFirstHash(String value)
	{
		this.firstHash = value;
	}

	public final void setValueHash(String value)
	{
		this.valueHash = value;
	}

	public final void setPc(String value)
	{
		this.pc = value;
	}

	public final void write(OutputStream out) throws IOException, FormatException
	{
		StringBuilder sb = new StringBuilder();
		// Zero is what the no-argument constructor leaves, so the command must be set or read
		// before writing.
		if (this.command == 0)
		{
			throw new FormatException("command is invalid.");
		}
		sb.append(WolNames.command(this.command));
		sb.append("\r\n");

		switch (this.command - 1)
		{
			case 0:
			case 1:
				break;
			case 2:
				sb.append(FramedMessage.escape(this.pc));
				sb.append("; ");
				sb.append(md5Hash(this.valueHash));
				sb.append("\r\n");
				break;
			case 3:
				sb.append(FramedMessage.escape(this.pc));
				sb.append("\r\n");
				sb.append(md5Hash(this.firstHash));
				sb.append("\r\n");
				sb.append(md5Hash(this.secondHash));
				sb.append("\r\n");
				break;
			default:
				throw new FormatException("command is unknown.");
		}

		byte[] body;
		// Without MS932 the platform default charset is used, so the size in the header always
		// matches the bytes sent.
		if (Charset.isSupported("MS932"))
		{
			try
			{
				body = sb.toString().getBytes("MS932");
			}
			catch (UnsupportedEncodingException ex)
			{
				body = sb.toString().getBytes();
			}
		}
		else
		{
			body = sb.toString().getBytes();
		}

		int size = body.length;
		// The size covers the command line, its CRLF and the body, as readFrom expects: a 4-byte
		// command with no body gives "Begin: 6\r\n".
		byte[] header = String.format("%s%d%s", "Begin: ", size, "\r\n").getBytes();
		out.write(header);
		out.write(body);

		byte[] footer = String.format("%s%s%s", "\r\n", "End", "\r\n").getBytes();
		out.write(footer);

		out.flush();
	}
}
