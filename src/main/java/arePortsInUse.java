import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixInstantiateString;

/**
 * Checks the ports of a file of Portname=Portnumber lines and returns, as a String[], the
 * entries whose port is in use. Without filePath the static ports file that getFreePort reads
 * is checked (property oracle.static.ports, else install/staticports.ini under the current
 * Oracle home).
 */
public class arePortsInUse implements OiilQuery {

	public Object performQuery(Vector inputs) throws OiilQueryException {
		// isPortInUse checks each port, and its retItem reads the inputs.
		isPortInUse portQuery = new isPortInUse();
		String currentOH = (String) portQuery.retItem(inputs, "currentOracleHome");
		String filePath = (String) portQuery.retItem(inputs, "filePath");
		if (filePath == null || filePath.trim().equals(""))
			filePath = System.getProperty("oracle.static.ports", currentOH
					+ File.separator + "install" + File.separator + "staticports.ini");
		String[] handedOut = System.getProperty("getFreePort_portlist", "").split("\\s+");
		Vector inUse = new Vector();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath)));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				// A line without "=" makes substring throw StringIndexOutOfBoundsException.
				String portName = line.substring(0, line.lastIndexOf("=")).trim();
				String portValue = line.substring(line.lastIndexOf("=") + 1).trim();
				if (portName.length() == 0)
					throw new StringIndexOutOfBoundsException();
				int port = Integer.parseInt(portValue);
				if (port < 1 || port > 65536)
					throw queryException("portValueOutOfRangeException", portValue);
				if (Arrays.asList(handedOut).contains(Integer.toString(port)))
					throw queryException("portValueReturnedException", "");
				Vector query = new Vector();
				query.addElement(new OiilActionInputElement("portNumber", Integer.toString(port)));
				if ("true".equals(portQuery.performQuery(query)))
					inUse.addElement(portName + "=" + portValue);
			}
			br.close();
		} catch (StringIndexOutOfBoundsException e) {
			throw queryException("StringIndexOutOfBoundsException", "");
		} catch (NumberFormatException e) {
			throw queryException("NumberFormatException", "");
		} catch (FileNotFoundException e) {
			throw queryException("FileNotFoundException", filePath);
		} catch (IOException e) {
			throw queryException("IOException", filePath);
		}
		String[] result = new String[inUse.size()];
		inUse.copyInto(result);
		return result;
	}

	/**
	 * Builds the query exception named exName, with severity 2 and the text of its _desc row,
	 * %1% replaced by value.
	 */
	private OiilQueryException queryException(String exName, String value) {
		String variables[] = { "%1%" };
		String values[] = { value };
		String exString = OiixInstantiateString.processString(
				OiGeneralPortQueryRes.getString(exName + "_desc"), variables, values);
		return new OiilQueryException(exName, exString, 2);
	}

	/**
	 * Arguments are the current Oracle home and the file of Portname=Portnumber lines.
	 */
	public static void main(String[] argv) {
		Vector inputs = new Vector();
		inputs.addElement(new OiilActionInputElement("currentOracleHome", argv[0]));
		inputs.addElement(new OiilActionInputElement("filePath", argv[1]));
		try {
			String[] inUse = (String[]) new arePortsInUse().performQuery(inputs);
			for (int i = 0; i < inUse.length; i++)
				System.out.println(inUse[i]);
		} catch (OiilQueryException e) {
			System.out.println(e.getMessage());
		}
	}
}
