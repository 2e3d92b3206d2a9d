package oracle.sysman.oii.oiil;

/**
 * Stand-in for the installer's query exception, which is not to be had: getMessage() is the
 * message it was built with.
 */
public class OiilQueryException extends Exception {
	public String name;
	public int severity;

	public OiilQueryException(String name, String message, int severity) {
		super(message);
		this.name = name;
		this.severity = severity;
	}
}
