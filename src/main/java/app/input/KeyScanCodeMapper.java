/*
 * Translates a typed character or an Android key code into a one-byte PC keyboard scan code in set
 * 1 numbering, where 0x1E is A and 0x39 is Space, and returns -100 when there is no mapping. Each
 * mapping call also leaves a flag in the instance. toScanCode records whether Shift must be held,
 * and toScanCodeFromVirtualKey records whether the key is an extended one. A caller maps first,
 * then reads isShiftRequired or isExtendedKey before the next call on the same instance.
 */
package app.input;

public final class KeyScanCodeMapper
{
	/**
	 * Each supported case of toScanCode writes this, but a -100 result does not. After an
	 * unsupported character it still holds the value for the previous character, and it is false
	 * on a new instance.
	 */
	private boolean shiftRequired = false;

	/**
	 * Only toScanCodeFromVirtualKey writes this, and it clears it on entry; toScanCode never
	 * changes it.
	 */
	private boolean extendedKey = false;

	public KeyScanCodeMapper()
	{
		super();
	}

	// Maps a character to a scan code and records whether shift is needed for it.
	public final byte toScanCode(char c)
	{
		// Many characters share a code, and the flag is what separates them: 'q' and 'Q' both give
		// 0x10, with shiftRequired false and true. Punctuation follows a Japanese (JIS) placement
		// rather than a US one. For example, '@' is the unshifted 0x1A key with '`' as its shifted
		// form, and '=' is Shift on 0x0C, the key that gives '-'.
		switch (c)
		{
		case '`':
			shiftRequired = true;
			return 0x1A;
		case '~':
			shiftRequired = true;
			return 0x0D;
		case '!':
			shiftRequired = true;
			return 0x02;
		case '@':
			shiftRequired = false;
			return 0x1A;
		case '#':
			shiftRequired = true;
			return 0x04;
		case '$':
			shiftRequired = true;
			return 0x05;
		case '%':
			shiftRequired = true;
			return 0x06;
		case '^':
			shiftRequired = false;
			return 0x0D;
		case '&':
			shiftRequired = true;
			return 0x07;
		case '*':
			shiftRequired = true;
			return 0x28;
		case '(':
			shiftRequired = true;
			return 0x09;
		case ')':
			shiftRequired = true;
			return 0x0A;
		case '_':
			shiftRequired = true;
			return 0x73;
		case '-':
			shiftRequired = false;
			return 0x0C;
		case '+':
			shiftRequired = true;
			return 0x27;
		case '=':
			shiftRequired = true;
			return 0x0C;
		case '{':
			shiftRequired = true;
			return 0x1B;
		case '[':
			shiftRequired = false;
			return 0x1B;
		case '}':
			shiftRequired = true;
			return 0x2B;
		case ']':
			shiftRequired = false;
			return 0x2B;
		case '|':
			shiftRequired = true;
			return 0x7D;
		case '\\':
			shiftRequired = false;
			return 0x7D;
		case ':':
			shiftRequired = false;
			return 0x28;
		case ';':
			shiftRequired = false;
			return 0x27;
		case '"':
			shiftRequired = true;
			return 0x03;
		case '\'':
			shiftRequired = true;
			return 0x08;
		case '<':
			shiftRequired = true;
			return 0x33;
		case ',':
			shiftRequired = false;
			return 0x33;
		case '>':
			shiftRequired = true;
			return 0x34;
		case '.':
			shiftRequired = false;
			return 0x34;
		case '?':
			shiftRequired = true;
			return 0x35;
		case '/':
			shiftRequired = false;
			return 0x35;
		// Digits 1 to 9 and 0 take the consecutive codes 0x02 to 0x0B. The shifted symbols on
		// those keys reuse them with the flag set, e.g. '!' is 0x02 and '#' is 0x04 with Shift.
		case '1':
			shiftRequired = false;
			return 0x2;
		case '2':
			shiftRequired = false;
			return 0x3;
		case '3':
			shiftRequired = false;
			return 0x4;
		case '4':
			shiftRequired = false;
			return 0x5;
		case '5':
			shiftRequired = false;
			return 0x6;
		case '6':
			shiftRequired = false;
			return 0x7;
		case '7':
			shiftRequired = false;
			return 0x8;
		case '8':
			shiftRequired = false;
			return 0x9;
		case '9':
			shiftRequired = false;
			return 0xA;
		case '0':
			shiftRequired = false;
			return 0xB;
		// Letters run row by row: q to p give 0x10 to 0x19, a to l give 0x1E to 0x26, and z to m
		// give 0x2C to 0x32. Each capital reuses its lowercase code with Shift.
		case 'q':
			shiftRequired = false;
			return 0x10;
		case 'Q':
			shiftRequired = true;
			return 0x10;
		case 'w':
			shiftRequired = false;
			return 0x11;
		case 'W':
			shiftRequired = true;
			return 0x11;
		case 'e':
			shiftRequired = false;
			return 0x12;
		case 'E':
			shiftRequired = true;
			return 0x12;
		case 'r':
			shiftRequired = false;
			return 0x13;
		case 'R':
			shiftRequired = true;
			return 0x13;
		case 't':
			shiftRequired = false;
			return 0x14;
		case 'T':
			shiftRequired = true;
			return 0x14;
		case 'y':
			shiftRequired = false;
			return 0x15;
		case 'Y':
			shiftRequired = true;
			return 0x15;
		case 'u':
			shiftRequired = false;
			return 0x16;
		case 'U':
			shiftRequired = true;
			return 0x16;
		case 'i':
			shiftRequired = false;
			return 0x17;
		case 'I':
			shiftRequired = true;
			return 0x17;
		case 'o':
			shiftRequired = false;
			return 0x18;
		case 'O':
			shiftRequired = true;
			return 0x18;
		case 'p':
			shiftRequired = false;
			return 0x19;
		case 'P':
			shiftRequired = true;
			return 0x19;
		case 'a':
			shiftRequired = false;
			return 0x1E;
		case 'A':
			shiftRequired = true;
			return 0x1E;
		case 's':
			shiftRequired = false;
			return 0x1F;
		case 'S':
			shiftRequired = true;
			return 0x1F;
		case 'd':
			shiftRequired = false;
			return 0x20;
		case 'D':
			shiftRequired = true;
			return 0x20;
		case 'f':
			shiftRequired = false;
			return 0x21;
		case 'F':
			shiftRequired = true;
			return 0x21;
		case 'g':
			shiftRequired = false;
			return 0x22;
		case 'G':
			shiftRequired = true;
			return 0x22;
		case 'h':
			shiftRequired = false;
			return 0x23;
		case 'H':
			shiftRequired = true;
			return 0x23;
		case 'j':
			shiftRequired = false;
			return 0x24;
		case 'J':
			shiftRequired = true;
			return 0x24;
		case 'k':
			shiftRequired = false;
			return 0x25;
		case 'K':
			shiftRequired = true;
			return 0x25;
		case 'l':
			shiftRequired = false;
			return 0x26;
		case 'L':
			shiftRequired = true;
			return 0x26;
		case 'z':
			shiftRequired = false;
			return 0x2C;
		case 'Z':
			shiftRequired = true;
			return 0x2C;
		case 'X':
			shiftRequired = true;
			return 0x2D;
		case 'x':
			shiftRequired = false;
			return 0x2D;
		case 'c':
			shiftRequired = false;
			return 0x2E;
		case 'C':
			shiftRequired = true;
			return 0x2E;
		case 'V':
			shiftRequired = true;
			return 0x2F;
		case 'v':
			shiftRequired = false;
			return 0x2F;
		case 'b':
			shiftRequired = false;
			return 0x30;
		case 'B':
			shiftRequired = true;
			return 0x30;
		case 'n':
			shiftRequired = false;
			return 0x31;
		case 'N':
			shiftRequired = true;
			return 0x31;
		case 'm':
			shiftRequired = false;
			return 0x32;
		case 'M':
			shiftRequired = true;
			return 0x32;
		case ' ':
			shiftRequired = false;
			return 0x39;
			
		case '\u00A5':
			shiftRequired = false;
			return 0x7D;

		}
		// Every code returned above lies between 0x02 and 0x7D, so the negative -100 cannot be
		// mistaken for a key. Tab, newline and any non-ASCII character other than U+00A5 end up
		// here.
		return -100; // A unsupported character
	}

	// Maps an Android key code to a scan code and records whether it is an extended key.
	public final byte toScanCodeFromVirtualKey(int virtualKey)
	{
		// This is cleared first because only the extended cases set it. Without the reset, a true
		// left by an earlier call would also mark a plain key or an unmapped code.
		this.extendedKey = false;
		// Some Android codes share a scan code, and only the flag separates them. 19 (DPAD_UP)
		// gives 0x48 with extendedKey true, while 152 (NUMPAD_8) gives 0x48 with it false. Left
		// Ctrl 113 versus right Ctrl 114 works the same way.
		switch (virtualKey)
		{
		case 81:
			return 0x27;
		case 120:
			return 0x54;
		case 160:
			extendedKey = true;
			return 0x1C;
		case 211:
			return 0x29;
		case 92:
			extendedKey = true;
			return 0x49;
		case 93:
			extendedKey = true;
			return 0x51;
		// Android codes 7 to 16 are the digits 0 to 9, so 7 becomes 0x0B and 8 to 16 become 0x02
		// to 0x0A.
		case 7:
			return 0xB;
		case 8:
			return 0x2;
		case 9:
			return 0x3;
		case 10:
			return 0x4;
		case 11:
			return 0x5;
		case 12:
			return 0x6;
		case 13:
			return 0x7;
		case 14:
			return 0x8;
		case 15:
			return 0x9;
		case 16:
			return 0xA;
		case 19:
			extendedKey = true;
			return 0x48;
		case 20:
			extendedKey = true;
			return 0x50;
		case 21:
			extendedKey = true;
			return 0x4B;
		case 22:
			extendedKey = true;
			return 0x4D;
		// Codes 29 to 54 are the letters A to Z in alphabetical order, so the scan codes here jump
		// between keyboard rows: 29 (A) gives 0x1E and 30 (B) gives 0x30.
		case 29:
			return 0x1E;
		case 30:
			return 0x30;
		case 31:
			return 0x2E;
		case 32:
			return 0x20;
		case 33:
			return 0x12;
		case 34:
			return 0x21;
		case 35:
			return 0x22;
		case 36:
			return 0x23;
		case 37:
			return 0x17;
		case 38:
			return 0x24;
		case 39:
			return 0x25;
		case 40:
			return 0x26;
		case 41:
			return 0x32;
		case 42:
			return 0x31;
		case 43:
			return 0x18;
		case 44:
			return 0x19;
		case 45:
			return 0x10;
		case 46:
			return 0x13;
		case 47:
			return 0x1F;
		case 48:
			return 0x14;
		case 49:
			return 0x16;
		case 50:
			return 0x2F;
		case 51:
			return 0x11;
		case 52:
			return 0x2D;
		case 53:
			return 0x15;
		case 54:
			return 0x2C;
		case 55:
			return 0x33;
		case 56:
			return 0x34;
		case 57:
			return 0x38;
		case 58:
			extendedKey = true;
			return 0x38;
		case 59:
			return 0x2A;
		case 60:
			return 0x36;
		case 61:
			return 0xF;
		case 62:
			return 0x39;
		case 66:
			return 0x1C;
		case 67:
			return 0x0E;
		case 68:
			return 0x29;
		case 69:
			return 0xC;
		case 70:
			return 0xD;
		case 71:
			return 0x1A;
		case 72:
			return 0x1B;
		case 73:
			return 0x2B;
		case 74:
			return 0x27;
		case 75:
			return 0x28;
		case 76:
			return 0x35;
		case 77:
			return 0x1A;
		case 111:
			return 0x01;
		case 112:
			extendedKey = true;
			return 0x53;
		case 113:
			return 0x1D;
		case 114:
			extendedKey = true;
			return 0x1D;
		case 115:
			return 0x3A;
		case 116:
			return 0x46;
		case 117:
			extendedKey = true;
			return 0x5B;
		case 118:
			extendedKey = true;
			return 0x5C;
		case 122:
			extendedKey = true;
			return 0x47;
		case 123:
			extendedKey = true;
			return 0x4F;
		case 124:
			extendedKey = true;
			return 0x52;
		// F1 to F10 (131 to 140) take the consecutive codes 0x3B to 0x44, while F11 and F12 (141,
		// 142) jump to 0x57 and 0x58.
		case 131:
			return 0x3B;
		case 132:
			return 0x3C;
		case 133:
			return 0x3D;
		case 134:
			return 0x3E;
		case 135:
			return 0x3F;
		case 136:
			return 0x40;
		case 137:
			return 0x41;
		case 138:
			return 0x42;
		case 139:
			return 0x43;
		case 140:
			return 0x44;
		case 141:
			return 0x57;
		case 142:
			return 0x58;
		case 143:
			return 0x45;
		// Numpad digits 144 to 153 return the same codes as the navigation keys but leave the flag
		// false. For example, 145 (NUMPAD_1) gives 0x4F, as 123 (MOVE_END) does with the flag
		// true.
		case 144:
			return 0x52;
		case 145:
			return 0x4F;
		case 146:
			return 0x50;
		case 147:
			return 0x51;
		case 148:
			return 0x4B;
		case 149:
			return 0x4C;
		case 150:
			return 0x4D;
		case 151:
			return 0x47;
		case 152:
			return 0x48;
		case 153:
			return 0x49;
		case 154:
			extendedKey = true;
			return 0x35;
		case 155:
			return 0x37;
		case 156:
			return 0x4A;
		case 157:
			return 0x4E;
		case 158:
			return 0x53;
		// Codes 213 to 217 are Android's Japanese-keyboard keys: Muhenkan, Henkan,
		// Katakana/Hiragana, Yen and Ro. 216 and 217 give 0x7D and 0x73, the same codes toScanCode
		// uses for '\\' and '_'.
		case 213:
			return 0x7B;
		case 214:
			return 0x79;
		case 215:
			return 0x70;
		case 216:
			return 0x7D;
		case 217:
			return 0x73;
		}
				
		return -100;
	}

	/**
	 * Holds the result of the latest toScanCode call that found a mapping.
	 */
	public final boolean isShiftRequired()
	{
		return shiftRequired;
	}

	/**
	 * Holds the result of the latest toScanCodeFromVirtualKey call, whether or not it found a
	 * mapping.
	 */
	public final boolean isExtendedKey()
	{
		return extendedKey;
	}
}
