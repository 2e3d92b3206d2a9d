package oracle.sysman.oii.oiii;

import java.io.Serializable;

/**
 * Stand-in for the installer's version, which is not to be had: it keeps the dotted version
 * string.
 */
public class OiiiVersion implements Serializable {
	public String version;

	public OiiiVersion(String version) {
		this.version = version;
	}
}
