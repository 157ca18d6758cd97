/*
 * Reads one frame from a stream: "Begin: " with a decimal size and CRLF, a CRLF-terminated command
 * or status line, the body, then CRLF, "End" and CRLF. readFrom checks the bytes and passes the
 * line, then the body, to three hooks that subclasses override. The line hook runs first, so a
 * subclass can parse the body according to it.
 */
package protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FramedMessage
{
	public static final class FormatException extends Exception
	{
		public FormatException(String msg)
		{
			super(msg);
		}
	}

	public static final class EndOfStreamException extends Exception {}

	/**
	 * Backslashes are doubled first so that those added before ";", CR and LF are not doubled
	 * again.
	 */
	protected static String escape(String text)
	{
		String ret = text.replace("\\", "\\\\");
		ret = ret.replace(";", "\\;");
		ret = ret.replace("\r", "\\\r");
		return ret.replace("\n", "\\\n");
	}

	private static byte readByte(InputStream in) throws IOException, EndOfStreamException
	{
		int ret = in.read();
		if (ret < 0) throw new EndOfStreamException();
		return (byte)ret;
	}

	protected static String unescape(String text)
	{
		String ret = text.replace("\\\\", "\\");
		ret = ret.replace("\\;", ";");
		ret = ret.replace("\\\r", "\r");
		return ret.replace("\\\n", "\n");
	}

	public final void readFrom(InputStream in) throws IOException, FormatException, EndOfStreamException
	{
		int index;

		byte[] checkBytes = "Begin: ".getBytes();
		for (index = 0; index < checkBytes.length; ++index)
		{
			if (this.readByte(in) == checkBytes[index])
			{
				continue;
			}
			throw new FormatException("invalid header");
		}

		// Decimal frame size, terminated by CRLF
		int dataSize = 0;
		while (true)
		{
			byte num = this.readByte(in);
			if (num == '\r')
			{
				break;
			}

			if (Character.isDigit((char)num))
			{
				int digit = Character.digit((char)num, 10);
				// The check comes before multiplying, so dataSize never overflows: with 214748364
				// and digit 8, (2147483647 - 8) / 10 is 214748363, so it throws.
				if (dataSize > (Integer.MAX_VALUE - digit) / 10)
				{
					throw new FormatException("header: invalid data size");
				}
				dataSize = (dataSize * 10) + digit;
			}
			else
			{
				throw new FormatException("header: invalid data size");
			}
		}
		if (this.readByte(in) != '\n')
		{
			throw new FormatException("header: LF not found");
		}

		int maxLength = this.getMaxCommandLength();
		boolean isFound = false;
		int length = 0;
		// The extra slot lets a line of exactly the maximum length still find its CRLF: with a
		// limit of 12, 12 bytes pass and a 13th ends the loop unfound.
		byte[] buffer = new byte[maxLength + 1];
		while (length < buffer.length)
		{
			byte b1 = this.readByte(in);
			if (b1 == '\r')
			{
				byte b2 = this.readByte(in);
				if (b2 == '\n')
				{
					isFound = true;
					break;
				}
			}

			buffer[length++] = b1;
		}
		if (!isFound) throw new FormatException("invalid command/status");
		String commandLine = new String(buffer, 0, length);
		// The header size counts the line, its CRLF and the body, so a 3-byte line with a 10-byte
		// body gives 15.
		length += 2;
		this.onCommandLine(commandLine);

		if (length > dataSize)
		{
			throw new FormatException("invalid data size.");
		}

		length = dataSize - length;
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream(chunk.length);
		index = 0;
		while (index < length)
		{
			// A read may return fewer bytes than asked, so this loops until the body is complete;
			// a zero-length body skips it.
			int numRead = in.read(chunk, 0, Math.min(chunk.length, length - index));
			if (numRead < 0) throw new EndOfStreamException();
			dataStream.write(chunk, 0, numRead);
			index += numRead;
		}
		byte[] dataBuffer = dataStream.toByteArray();

		String body;
		try
		{
			body = new String(dataBuffer, "MS932");
		}
		catch (UnsupportedEncodingException ex)
		{
			body = new String(dataBuffer);
		}
		this.onBody(body);

		if ((this.readByte(in) != '\r') || (this.readByte(in) != '\n'))
		{
			throw new FormatException("CRLF not found");
		}

		checkBytes = "End".getBytes();
		for (index = 0; index < checkBytes.length; ++index)
		{
			if (this.readByte(in) == checkBytes[index])
			{
				continue;
			}
			throw new FormatException("invalid footer");
		}

		if ((this.readByte(in) != '\r') || (this.readByte(in) != '\n'))
		{
			throw new FormatException("CRLF not found");
		}
	}

	protected int getMaxCommandLength()
	{ 
		// The base hooks always throw, so readFrom works only on a subclass that overrides all
		// three.
		throw new NullPointerException();
	}

	protected void onBody(String raw) throws FormatException
	{ 
		throw new NullPointerException();
	}

	protected void onCommandLine(String line) throws FormatException
	{ 
		throw new NullPointerException();
	}
}
