package oracle.sysman.oii.oiio.oiiol;

/**
 * Stand-in for the installer's log, which is not to be had: each line goes to standard error.
 */
public class OiiolTextLogger {
	public static void appendText(String text) {
		System.err.println(text);
	}
}
