package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * Stand-in for the installer's query interface, which is not to be had: the installer calls
 * performQuery with a Vector of OiilActionInputElement inputs.
 */
public interface OiilQuery {
	Object performQuery(Vector inputs) throws OiilQueryException;
}
