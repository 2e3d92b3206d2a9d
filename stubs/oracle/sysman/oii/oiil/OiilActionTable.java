package oracle.sysman.oii.oiil;

import java.io.Serializable;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiLibraryID;

/**
 * Stand-in for the installer's action table, which is not to be had: it keeps what Write hands
 * it, so that library.map holds the whole table.
 */
public class OiilActionTable implements Serializable {
	public OiiiLibraryID libraryID;
	public boolean flag;
	public String instVer;
	public Vector actions = new Vector();

	public OiilActionTable(OiiiLibraryID libraryID, boolean flag) {
		this.libraryID = libraryID;
		this.flag = flag;
	}

	public void setInstVer(String instVer) {
		this.instVer = instVer;
	}

	public OiilActionInfo createNewActionInfo(String name, Class returnType, String descKey) {
		return new OiilActionInfo(name, returnType, descKey);
	}

	public void setPlatSpecificActionName(OiilActionInfo info, String actionName) {
		info.actionName = actionName;
	}

	public void setPlatSpecificActionName(OiilActionInfo info, String actionName, int platform,
			String[] natLibNames, String[] classNames) {
		info.platActionNames.put(Integer.valueOf(platform), new Object[] { actionName, natLibNames, classNames });
	}

	public void addArgument(OiilActionInfo info, String name, Class type, String nameKey, String descKey) {
		addArgument(info, name, type, nameKey, descKey, null, false);
	}

	public void addArgument(OiilActionInfo info, String name, Class type, String nameKey, String descKey,
			String defaultValue, boolean optional) {
		info.arguments.addElement(new Object[] { name, type, nameKey, descKey, defaultValue, Boolean.valueOf(optional) });
	}

	public void addException(OiilActionInfo info, String nameKey, String descKey, String exceptionName) {
		info.exceptions.addElement(new String[] { nameKey, descKey, exceptionName });
	}

	public void addActionInfoToTable(OiilActionInfo info) {
		actions.addElement(info);
	}
}
