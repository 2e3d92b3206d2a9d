package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

/**
 * Stand-in for the installer's Vector helpers, which are not to be had.
 */
public class OiixVectorOps {
	/**
	 * Returns the index of the input element with the given name, or -1 where there is none.
	 */
	public static int vectIndexOf(Vector inputs, String name) {
		for (int i = 0; i < inputs.size(); i++) {
			if (name.equals(((OiilActionInputElement) inputs.elementAt(i)).getName()))
				return i;
		}
		return -1;
	}
}
