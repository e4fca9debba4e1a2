package com.chen.util;

/* C-style format **/
@SuppressWarnings("unused")
public class StringFormat {
	private static final String TAG="StringFormat";
	/**
	 * null gives 0; a non-number is parsed from its toString.
	 */
	private static long toLong(Object object) {
		if (object != null) {
			if (object instanceof Number) {
				return ((Number) object).longValue();
			} else {
				return NumTool.atol(object.toString());
			}
		}
		return 0L;
	}

	private static double toDouble(Object object) {
		if (object != null) {
			if (object instanceof Number) {
				return ((Number) object).doubleValue();
			} else {
				return NumTool.atod(object.toString());
			}
		}
		return 0D;
	}

	private static String toString(Object object) {
		return object != null ? object.toString() : "";
	}

	/**
	 * A missing argument reads as 0 or "" instead of failing, so the format may hold more
	 * specifiers than there are arguments.
	 */
	private static long toLong(Object[] args, int argOff) {
		if (argOff < args.length) {
			return toLong(args[argOff]);
		}
		return 0L;
	}

	private static double toDouble(Object[] args, int argOff) {
		if (argOff < args.length) {
			return toDouble(args[argOff]);
		}
		return 0D;
	}

	private static String toString(Object[] args, int argOff) {
		if (argOff < args.length) {
			return toString(args[argOff]);
		}
		return "";
	}

	public static String format(String format, ArgumentGetter args) {
		if (StringTool.isNotEmpty(format) && args != null) {
			StringBuilder sb = new StringBuilder(64);
			char a;
			int len = format.length();
			char[] chars = new char[len];
			format.getChars(0, len, chars, 0);
			for (int i = 0; i < len; i++) {
				a = chars[i];
				switch (a) {
					case '%':
						// Skips past the specifier letter; a % at the very end is written as-is.
						i++;
						if (i >= chars.length) {
							sb.append('%');
							break;
						}
						switch (chars[i]) {
							case 'd':
							case 'i':
								sb.append(toLong(args.next()));
								break;
							case 'l':
								if (i + 1 >= chars.length) {
									sb.append("%l");
									continue;
								}
								if (chars[i + 1] == 'd') {
									sb.append(toLong(args.next()));
									i++;
								} else if (chars[i + 1] == 'l' && chars[i + 2] == 'd') {
									sb.append(toLong(args.next()));
									i = i + 2;
								} else {
									sb.append('%');
									// An unknown letter writes the % and steps back so the letter
									// is written as plain text on the next pass.
									i--;
								}
								break;
							case 'u':
								// Masking with all ones leaves the value unchanged, so %u prints
								// the same signed number as %d.
								sb.append(toLong(args.next()) & ~0L);
								break;
							case 'o':
								sb.append(Long.toOctalString(toLong(args.next())));
								break;
							case 'x':
							case 'p':
								sb.append(Long.toHexString(toLong(args.next())));
								break;
							case 'X':
								sb.append(Long.toHexString(toLong(args.next())).toUpperCase());
								break;
							case 'f':
								// %f and %e both use Java's default double text, not C's fixed or
								// exponent form.
								sb.append(toDouble(args.next()));
								break;
							case 'e':
								sb.append(toDouble(args.next()));
								break;
							case 's':
							case 'S':
								sb.append(toString(args.next()));
								break;
							case '.':
								// Handles one precision digit only, as in "%.2f". With 'f',
								// trailing zeros and then a bare dot are removed: 3.10 becomes
								// 3.1, 3.00 becomes 3. With 'F' the padded text is kept. Other
								// letters write nothing and consume no argument.
								if (chars[i + 2] == 'f') {
									String s = String.format("%." + chars[i + 1] + "f", toDouble(args.next()));
									int dotOff = s.indexOf('.');
									if (dotOff > 0) {
										int end = s.length() - 1;
										// Stops at the dot at the latest, since dotOff > 0 means a
										// non-zero character exists to its left.
										while (s.charAt(end) == '0') {
											end--;
										}
										if (s.charAt(end) != '.') end++;
										sb.append(s, 0, end);
									} else {
										sb.append(s);
									}
									i = i + 2;
								} else if (chars[i + 2] == 'F') {
									String s = String.format("%." + chars[i + 1] + "f", toDouble(args.next()));
									sb.append(s);
									i = i + 2;
								}
								break;
							default:
								sb.append('%');
								i--;
								break;
						}
						break;
					default:
						sb.append(a);
						break;
				}
			}
			format = sb.toString();
		}
		return format;
	}

	/* %s %d %u %o %x %lu %lx %f %e %.0f %.1f .. .5f*/
	public static String formatSingle(String format, Object arg) {
		if (StringTool.isNotEmpty(format) && format.length() > 1) {
			// A leading '-' negates the value, so the type letter is read one place later, as in
			// "-%d".
			boolean neg=format.startsWith("-");
			switch (format.charAt(neg?2:1)) {
				case 'd':
				case 'i':
					format = String.valueOf(neg?-toLong(arg):toLong(arg));
					break;
				case 'l':
					// With a single argument, 'l' is taken as hex output.
					format = Long.toHexString(toLong(arg));
					break;
				case 'u':
					format = String.valueOf(toLong(arg) & ~0L);
					break;
				case 'o':
					format = Long.toOctalString(toLong(arg));
					break;
				case 'x':
				case 'p':
					format = Long.toHexString(toLong(arg));
					break;
				case 'X':
					format = Long.toHexString(toLong(arg)).toUpperCase();
					break;
				case 'f':
					format = String.valueOf(neg ? -toDouble(arg) : toDouble(arg));
					break;
				case 'e':
					format = String.valueOf(toDouble(arg));
					break;
				case 's':
				case 'S':
					format = toString(arg);
					break;
				case '.':
					// The whole format is given to String.format here, so any precision form Java
					// accepts works, unlike in format.
					if (format.endsWith("f")) {
						if(neg)format=format.substring(1);
						String s = String.format(format, neg ? -toDouble(arg) : toDouble(arg));
						int dotOff = s.indexOf('.');
						if (dotOff > 0) {
							int end = s.length() - 1;
							while (s.charAt(end) == '0') {
								end--;
							}
							if (s.charAt(end) != '.') end++;
							format = s.substring(0, end);
						} else {
							format = s;
						}
					} else if (format.endsWith("F")) {
						if(neg)format=format.substring(1);
						format = String.format(format.replace('F', 'f'), neg ? -toDouble(arg) : toDouble(arg));
					}
					break;
				default:
					break;
			}
		}
		return format;
	}

	public static String format(String format, Object... args) {
		// With no arguments the format is returned unchanged, % signs included.
		if (StringTool.isNotEmpty(format) && args != null && args.length > 0) {
			StringBuilder sb = new StringBuilder(64);
			char a;
			int len = format.length();
			char[] chars = new char[len];
			format.getChars(0, len, chars, 0);
			// Arguments are used in order, one per specifier; a literal % costs no argument.
			int argOff = 0;
			for (int i = 0; i < len; i++) {
				a = chars[i];
				switch (a) {
					case '%':
						i++;
						if (i >= chars.length) {
							sb.append('%');
							break;
						}
						switch (chars[i]) {
							case 'd':
							case 'i':
								sb.append(toLong(args, argOff++));
								break;
							case 'l':
								if (i + 1 >= chars.length) {
									sb.append("%l");
									continue;
								}
								if (chars[i + 1] == 'd') {
									sb.append(toLong(args, argOff++));
									i++;
								} else if (chars[i + 1] == 'l' && chars[i + 2] == 'd') {
									sb.append(toLong(args, argOff++));
									i = i + 2;
								} else {
									sb.append('%');
									i--;
								}
								break;
							case 'u':
								sb.append(toLong(args, argOff++) & ~0L);
								break;
							case 'o':
								sb.append(Long.toOctalString(toLong(args, argOff++)));
								break;
							case 'x':
							case 'p':
								sb.append(Long.toHexString(toLong(args, argOff++)));
								break;
							case 'X':
								sb.append(Long.toHexString(toLong(args, argOff++)).toUpperCase());
								break;
							case 'f':
								sb.append(toDouble(args, argOff++));
								break;
							case 'e':
								sb.append(toDouble(args, argOff++));
								break;
							case 's':
							case 'S':
								sb.append(toString(args, argOff++));
								break;
							case '.':
								if (chars[i + 2] == 'f') {
									String s = String.format("%." + chars[i + 1] + "f", toDouble(args, argOff++));
									int dotOff = s.indexOf('.');
									if (dotOff > 0) {
										int end = s.length() - 1;
										while (s.charAt(end) == '0') {
											end--;
										}
										if (s.charAt(end) != '.') end++;
										sb.append(s, 0, end);
									} else {
										sb.append(s);
									}
									i = i + 2;
								} else if (chars[i + 2] == 'F') {
									String s = String.format("%." + chars[i + 1] + "f", toDouble(args, argOff++));
									sb.append(s);
									i = i + 2;
								}
								break;
							default:
								sb.append('%');
								i--;
								break;
						}
						break;
					default:
						sb.append(a);
						break;
				}
			}
			format = sb.toString();
		}
		return format;
	}

	
	private static void test() {
		String format = "%s __ %d __ %f __ %f __ %.0f __ %.1f __ %f %.1f %.1f %.5f %.5f";
		Object[] args = new Object[]{"呢超低空", 666, 222f, 333.444D, 111.222D, 555.666D, 888.999d, 333.4D, 333.0D, 444, 444.77D};
		Log.d(TAG,"2. %s",format(format, args));
	}

	private static void test1(int time, String format, Object[] args) {
		TimeCount tc = new TimeCount();
		tc.startCount();
		for (int i = 0; i < time; i++) {
			String.format(format, args);
		}
		tc.printTime("String.format");
	}

	private static void test2(int time, String format, Object[] args) {
		TimeCount tc = new TimeCount();
		tc.startCount();
		for (int i = 0; i < time; i++) {
			format(format, args);
		}
		tc.printTime("StringFormat.format");
	}


	public static void main(String args[]) {
		Log.initLog(TAG);
		test();
		Log.closeLog();
	}
}
