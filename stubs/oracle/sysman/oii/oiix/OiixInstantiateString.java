package oracle.sysman.oii.oiix;

/**
 * Stand-in for the installer's string instantiation, which is not to be had.
 */
public class OiixInstantiateString {
	/**
	 * Returns the text with each variable replaced by the value at the same index.
	 */
	public static String processString(String text, String[] variables, String[] values) {
		for (int i = 0; i < variables.length; i++)
			text = text.replace(variables[i], values[i]);
		return text;
	}
}
