package oracle.sysman.oii.oiii;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stand-in for the installer's library ID, which is not to be had: it keeps what it is given.
 */
public class OiiiLibraryID implements Serializable {
	public String name;
	public OiiiVersion version;
	public Vector platforms;
	public OiiiVersion otherVersion;

	public OiiiLibraryID(String name, OiiiVersion version, Vector platforms, OiiiVersion otherVersion) {
		this.name = name;
		this.version = version;
		this.platforms = platforms;
		this.otherVersion = otherVersion;
	}
}
