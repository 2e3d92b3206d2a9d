package oracle.sysman.oii.oiil;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the installer's description of one action, which is not to be had: it keeps
 * what Write hands it through OiilActionTable.
 */
public class OiilActionInfo implements Serializable {
	public String name;
	public Class returnType;
	public String descKey;
	public int[] platforms;
	public String actionName;
	/** platform ID to {action name, native libraries, classes} */
	public Hashtable platActionNames = new Hashtable();
	/** each {name, type, name key, description key, default value, optional} */
	public Vector arguments = new Vector();
	/** each {name key, description key, exception name} */
	public Vector exceptions = new Vector();

	OiilActionInfo(String name, Class returnType, String descKey) {
		this.name = name;
		this.returnType = returnType;
		this.descKey = descKey;
	}

	public void setPlatforms(int[] platforms) {
		this.platforms = platforms;
	}
}
