package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import com.selsarex.solinstandroidapp.loggers.LoggerType;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 
 * This is the base class for all logger types. Commands are sent and
 * received on the basis of the logger type once the logger has been discovered.
 * 
 */
public class Logger {
	protected SortedMap<Character, CmdParameters> cmdSettings;
	protected SortedMap<String, AddrParameters> memMap;
	protected String loggerName;
	public LoggerType mLoggerType;

	public Logger() {
		// Keys are compared by upper-cased text, so 'q' finds the 'Q' entry and adding 'A' would
		// replace 'a'. Iteration follows upper-case order, which puts '[' and ']' after 'Z'.
		cmdSettings = new TreeMap<Character, CmdParameters>(
				new CaseInsensitiveComparator());
		memMap = new TreeMap<String, AddrParameters>();
		loggerName = "LTG";
		mLoggerType = LoggerType.EDGE_LT;
		addCommand('a', "2F");
		addCommand('b', "2F");
		addCommand('c', "FF 000000");
		addCommand('d', "03 000000 01020304");
		addCommand('e', "");
		addCommand('f', "\"01/01/1970 00:00:00\"");
		addCommand('g', "");
		addCommand('h', "00");
		addCommand('i', "00 01");
		addCommand('j', "");
		addCommand('k', "35");
		addCommand('l', "00");
		addCommand('m', "");
		addCommand('n', "");
		addCommand('o', "06 00000000");
		addCommand('p', "\"01/01/1970 00:00:00\"");
		addCommand('Q', "FFFFFF 000000 65FF106B");
		addCommand('r', "\"01/01/1970 00:00:00\"");
		addCommand('s', "01");
		addCommand('t', "");
		addCommand('u', "");
		addCommand('v', "");
		addCommand('x', "09");
		addCommand('y', "35FE874A");
		// 'z' waits 180000 for its reply. Every other command uses the 300 default.
		addCommand('z', "04 00FF 0000", 180000);
		addCommand('[', "");
		addCommand(']', "");
	}

	public class CaseInsensitiveComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			String s1 = o1.toString().toUpperCase();
			String s2 = o2.toString().toUpperCase();
			return s1.compareTo(s2);
		}
	};

	/** get argument for command byte value */
	public String getParameter(char cmd) {
		CmdParameters cmdSet = cmdSettings.get(cmd);
		if (cmdSet == null)
			return "";

		return cmdSet.getArgument();

	}

	/**
	 * 
	 * Get delay associated with command byte value
	 * 
	 */
	public int getRXTime(char cmd) {
		CmdParameters cmdSet = cmdSettings.get(cmd);
		// An unknown command gets the same 300 delay that addCommand uses by default.
		if (cmdSet == null)
			return 300;
		else
			return cmdSet.getRXTime();
	}

	/** calculate number of bytes expected in reply */
	public int getRXSize(char cmd, String sRespond) {
		return getReplySize(cmd, ExtractSize(sRespond));
	}

	/** calculate number of bytes expected in reply (CMD lowercase) */
	public int getRXSize(char cmd, byte[] respond) {
		int size = 0;

		if ((respond != null) && (respond.length > 0)) {
			// The byte is read as unsigned, so -1 becomes 255.
			size = respond[0];
			if (size < 0)
				size += 256;
		}

		return getReplySize(cmd, size);
	}

	/** return all commands for this sorted logger typ */
	public Character[] getCommands() {
		return cmdSettings.keySet().toArray(new Character[0]);
	}

	/** add new command to the list with the given reply delay */
	public final void addCommand(Character cmd, String sArgument, int delay) {
		cmdSettings.put(cmd, new CmdParameters(sArgument, delay));
	}

	/** add new command to the list, using default timeout */
	public final void addCommand(Character cmd, String sArgument) {
		addCommand(cmd, sArgument, 300);
	}

	/** add a known memory location */
	public final void addMemoryLoc(String sLoc, int addr, int size) {
		memMap.put(sLoc, new AddrParameters(addr, size));
	}

	/**
	 * Take argument string and extract character count for command
	 */
	private int ExtractSize(String s) {
		// A quoted argument needs at least two characters. A lone quote mark passes both checks
		// and then charAt(1) throws.
		int size = 0;

		/* Begins and ends with a quote, first character is size. */
		if (s.startsWith("\"") && s.endsWith("\"")) {
			// This takes the character code, not its digit value, so "\"01/01/1970..." gives 48.
			size = s.charAt(1);
		} else {

			/* Remove spaces in string */
			s = s.replaceAll(" ", "");

			/* If string is empty */
			if (s.length() == 0) {
				return 0;
			} else {
				/* If string is only one character */
				String sz = "";
				if (s.length() == 1) {
					sz = "" + s.charAt(0);
				} else {
					/* First value is size expected */
					sz = "" + s.charAt(0);
					sz += s.charAt(1);
				}

				/* If there is a value, try to get number */
				try {
					// Two leading hex digits are parsed after the spaces are removed. "FF 000000"
					// gives 255 and "2F" gives 47. Non-hex text leaves the size at 0.
					size = Integer.parseInt(sz, 16);
				} catch (NumberFormatException e) {
				}
			}
		}
		return size;
	}

	/** tells the number of bytes expected in reply */
	protected int getReplySize(char cmd, int bytes) {
		// Command case is ignored here as well, so 'Q' and 'q' size the same way.
		switch (Character.toLowerCase(cmd)) {
		case 'a':
			// An 'a' size of 0 or 1 is raised to 127. "2F" gives 47 + 4 = 51.
			if ((bytes == 0) || (bytes == 1))
				bytes = 127;
			return bytes + 4;
		case 'b':
		case 'c':
		case 'k':
			return bytes + 4;
		case 'd':
		case 'f':
		case 'h':
		case 'i':
		case 'j':
		case 'l':
		case 'p':
		case 'r':
		case 's':
		case 'x':
			return 3;
		case 'e':
			return 22;
		case 'g':
			return 10;
		case 'm':
			return 28;
		case 'n':
		case 'u':
			return 9;
		case 'o':
		case 't':
		case 'y':
			return 4;
		case 'v':
			return 256;
		case 'z':
			if ((bytes == 4) || (bytes == 8))
				bytes = 3 + (bytes / 2);
			else
				bytes = 4;
			return bytes;
		case '[':
			return 3 + 9;
		case ']':
			return 3;
		default:
			// Commands not in this list return -1, so callers have to check for a negative size.
			return -1;
		}
	}

	/** get name of logger */
	public String getName() {
		return loggerName;
	}

	/** class to store specific logger command settings */
	public class CmdParameters {
		private String argument;
		private int rxTimeDelay;

		public CmdParameters(String arg, int delay) {
			argument = arg;
			rxTimeDelay = delay;
		}

		public String getArgument() {
			return argument;
		}

		public int getRXTime() {
			return rxTimeDelay;
		}
	}

	/** class to store address parameters */
	public class AddrParameters {
		private int address;
		private int size;

		public AddrParameters(int addr, int size) {
			address = addr;
			this.size = size;
		}

		public int getAddress() {
			return address;
		}

		public int getSize() {
			return size;
		}
	}
}
