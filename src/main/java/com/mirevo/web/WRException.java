package com.mirevo.web;

/**
 * The unchecked exception of the web client and its services. It carries a numeric error code:
 * the high half names the area (1 file, 2 remote, 3 format, 4 login, ...), the low half the
 * error; the client shows it as "C" and seven hexadecimal digits, and looks its text up under
 * "MSG_" plus that string.
 */
public class WRException extends RuntimeException {
	private static final long serialVersionUID = -3415782201943157806L;

	private int errorCode;
	private String[] errorParams;

	public WRException(int errorCode) {
		// The message is the code string: 0x40002 gives "C0040002".
		super(intToErrString(errorCode));
		this.errorCode = errorCode;
	}

	public WRException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		// Only this constructor sets errorParams, with the message as its one value.
		this.errorParams = new String[] { message };
	}

	public WRException(int errorCode, Throwable cause) {
		// The message becomes the cause's toString.
		super(cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * The values that fill the localized message, or null.
	 */
	public String[] getErrorParams() {
		return errorParams;
	}

	/**
	 * 196609 (0x30001) gives "C0030001".
	 */
	public static String intToErrString(int errorCode) {
		String hex = Integer.toHexString(errorCode).toUpperCase();
		StringBuilder builder = new StringBuilder("C");
		// Pads to seven digits only; a negative code keeps all eight digits, so -1 gives
		// "CFFFFFFFF".
		for (int i = hex.length(); i < 7; i++)
			builder.append('0');
		return builder.append(hex).toString();
	}
}
