import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Searches for a free port within the range given by lowerPortNumber and upperPortNumber.
 * Ports listed in the services files, ports found in the configuration files of the other
 * registered Oracle homes, and ports handed out by earlier queries (kept in the
 * getFreePort_portlist system property) are skipped.
 * 
 * This also contains support for static ports. The property oracle.static.ports can be
 * specified to contain the location of a static configuration file; otherwise
 * install/staticports.ini under the current Oracle home is used. This file is of the format:
 * 
 * property=xxxx
 * ...
 * 
 * Where, property is the property name requested, and xxxx is the number of the port requested.
 * If the requested port name is found in this file, its value is returned without searching.
 * 
 * Optional parameters: ``configurationPath'' is the full path of a configuration file inside
 * the current Oracle home, ``attributeName'' is the attribute whose port values are read from
 * that file, and ``oracleHomes'' lists the Oracle homes in which the same file is read.
 */

public class getFreePort implements OiilQuery {
	private boolean firstInstall;
	private String propertyID;
	private String storedValues;
	private boolean isUnix = false;
	private String sysRoot = null;
	private String staticFilePath = null;

	/**
	 * The getFreePort_portlist system property lives for the whole JVM, so a later instance sees
	 * the ports earlier queries handed out. firstInstall is true only when no query in this JVM
	 * has published that property yet.
	 */
	public getFreePort() {
		propertyID = "getFreePort_portlist";
		storedValues = "";
		String testIfFirst = System.getProperty(propertyID);
		staticFilePath = System.getProperty("oracle.static.ports");
		if (testIfFirst == null)
			firstInstall = true;
		else
			firstInstall = false;
		// Any os.name not starting with "Windows" is treated as Unix. Only on Windows is the
		// system directory looked up for the services file.
		String os = System.getProperty("os.name");
		if (!os.startsWith("Windows"))
			isUnix = true;
		if (!isUnix)
			sysRoot = getWindowsSystemDirectory();
	}

	private String getWindowsSystemDirectory() {
		WindowsGPortQueriesClassw32 sysClass = new WindowsGPortQueriesClassw32();
		String retVal = null;
		try {
			retVal = sysClass.ssgetWindowsSystemDirectoryw32();
		} catch (OiilNativeException e) {
		}
		return retVal;
	}

	/**
	 * The port counts as free when a datagram socket can be bound to it on the wildcard address.
	 * The host lookups only gate that bind: an UnknownHostException skips it, so the port is then
	 * reported as not free.
	 */
	private boolean isUDPPortFree(int portnum) {
		boolean success = false;
		InetAddress hostInetAddress = null;
		InetAddress localInetAddress = null;
		InetAddress[] allHostInetAddresses = null;
		DatagramSocket s;

		try {
			localInetAddress = InetAddress.getByName("127.0.0.1");

			hostInetAddress = InetAddress.getLocalHost();
			String hostName = hostInetAddress.getHostName();
			allHostInetAddresses = InetAddress.getAllByName(hostName);

			// Open the UDP port. If the port succeeds in being opened, we will
			// get here.
			s = new DatagramSocket(portnum);
			success = true;
			s.close();
			s = null;
			System.gc();

		} catch (SocketException e) {
		} catch (UnknownHostException uhe) {
			System.err.println("Caught UnknownHostException: "
					+ uhe.getMessage());
		}

		s = null;

		if (!success)
			return false;
		else
			return true;

	}

	private boolean isTCPPortFree(int portnum) {
		boolean interfaceSuccess = false;
		boolean localSuccess = false;
		boolean success = false;
		InetAddress hostInetAddress = null;
		InetAddress localInetAddress = null;
		InetAddress[] allHostInetAddresses = null;
		ServerSocket s;

		try {
			localInetAddress = InetAddress.getByName("127.0.0.1");

			hostInetAddress = InetAddress.getLocalHost();
			String hostName = hostInetAddress.getHostName();
			allHostInetAddresses = InetAddress.getAllByName(hostName);
		} catch (UnknownHostException uhe) {
			System.err.println("Caught UnknownHostException: "
					+ uhe.getMessage());
		}

		try {

			// If the host addresses could not be resolved, interfaceSuccess stays false, so the
			// port is reported busy even when the later binds succeed.
			if (allHostInetAddresses != null) {
				for (int i = 0; i < allHostInetAddresses.length; i++) {
					// Open a port for every interface on the machine
					s = new ServerSocket(portnum, 0, allHostInetAddresses[i]);
					interfaceSuccess = true;
					s.close();
					s = null;
					System.gc();
				}

			}

			if (localInetAddress != null) {
				s = new ServerSocket(portnum, 0, localInetAddress);
				localSuccess = true;
				s.close();
				s = null;
				System.gc();
			}

			// Open one more port explicitly for INADDR_ANY. If any of these
			// ports fail, we won't get here.
			s = new ServerSocket(portnum);
			success = true;
			s.close();
			s = null;
			System.gc();
		} catch (IOException e) {
		}

		s = null;

		if (!localSuccess || !interfaceSuccess || !success)
			return false;
		else
			return true;
	}

	/**
	 * This test does not bind: it tries to connect to the port on the local host address, which
	 * needs no privilege for ports below 1024. Any exception, whether refused, timeout or lookup
	 * failure, counts as free.
	 */
	private boolean isRootPortFree(int portnum) {

		boolean success = false;
		Socket socket;
		try {
			InetAddress localInetAddress = InetAddress.getLocalHost();
			socket = new Socket(localInetAddress, portnum);
			socket.close();
		} catch (Exception e) {
			// Nothing accepted the connection, so the port counts as free.
			success = true;
		}
		return success;
	}

	/**
	 * This works the other way round from isRootPortFree: here a successful bind to the local host
	 * address means free.
	 */
	private boolean isRootUDPPortFree(int portnum) {
		boolean success = true;
		DatagramSocket ds;
		try {
			InetAddress localInetAddress = InetAddress.getLocalHost();
			ds = new DatagramSocket(portnum, localInetAddress);
			ds.close();
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	/**
	 * Reads the static port file line by line and returns the value assigned
	 * to portName (compared case-insensitively), or null if it has none.
	 * 
	 * @return the assigned port value, or null
	 * @throws IOException
	 */
	private String getAssignedPort(File portFile, String portName)
			throws IOException {
		BufferedReader portFileBr = null;
		String line = null;
		String portValue = null;
		int index = -1;
		// Names are matched case-insensitively.
		portName = portName.toLowerCase();
		try {
			portFileBr = new BufferedReader(new InputStreamReader(
					new FileInputStream(portFile)));

			// Read the property file, line by line
			do {
				line = portFileBr.readLine();
				if (line != null) {
					line = line.toLowerCase();
					// See if we have what we're looking for yet.
					index = line.indexOf(portName);

					// If we did, and the line assigns a value, process it.
					if (index != -1 && line.lastIndexOf("=") != -1) {
						String tPortName = line.substring(0, line
								.lastIndexOf("="));
						if (tPortName.trim().equals(portName)) {
							portValue = line
									.substring(line.lastIndexOf("=") + 1);
							portValue = portValue.trim();
						}
					}
				}

			} while (line != null);

			// Close the file
			portFileBr.close();
		} catch (FileNotFoundException e) {
		}
		return portValue;
	}

	/**
	 * Parses a non-XML configuration file. On every line containing the
	 * attribute, each run of digits following the attribute is added to
	 * allPorts, unless it is already there.
	 * 
	 * @param configFile
	 * @param attrib the attribute to look for (matched case-insensitively)
	 * @param allPorts
	 * @throws IOException
	 */
	private void parseConfigFile(String configFile, String attrib,
			Vector allPorts) throws IOException {
		int index = -1;
		boolean numberFound = false;
		
		attrib = attrib.toLowerCase();
		
		try {
			BufferedReader configBr = new BufferedReader(new InputStreamReader(
					new FileInputStream(configFile)));
			String line;
			// Read the element into an appliable buffer
			do {
				line = configBr.readLine();
				if (line != null) {
					line = line.toLowerCase();

					index = line.indexOf(attrib);

					// If we did, process it.
					if (index != -1) {
						StringBuffer numberBuf = new StringBuffer("");
						int arrayLength = line.length() - attrib.length()
								- index;
						// One extra slot so that a number at the end of the line is flushed
						char[] cbuf = new char[arrayLength+1];						
						StringReader sr = new StringReader(
								line
										.substring(index
												+ attrib
														.length()));
						sr.read(cbuf, 0, arrayLength);
						sr.close();
						// Collect every number following the attribute
						for (int i = 0; i < cbuf.length; i++) {
							if (Character.isDigit(cbuf[i])) {
								numberFound = true;
								numberBuf.append(cbuf[i]);
							}
							else if (numberFound) {
								if (!allPorts.contains(numberBuf.toString())) {
									allPorts.addElement(numberBuf.toString());
								}
									numberBuf = new StringBuffer("");
									numberFound = false;
								}
							}
					
					} // index -1
				}
			} while (line != null);
			// Close the file
			configBr.close();
		} catch (FileNotFoundException e) {
			// A missing configuration file is ignored.
		}
	}

	/**
	 * Returns the port assigned in the static port file, or else the first
	 * free port in the requested range that is not already in use.
	 * 
	 * @param inputs
	 * @return the port number as a String, or null if none was found
	 * @throws OiilQueryException
	 */
	public Object performQuery(Vector inputs) throws OiilQueryException {
		String errString = "";
		String s_lowerPort = null, s_upperPort = null, currentOH = null, configPath = null, configPathRelative = null, attribName = null, retVal = null, portName = null;
		boolean staticPortAssigned = false;
		Boolean UDPFlag;
		int lower_PORT = 0, upper_PORT = 0, searchPort = 0;
		int severity;
		boolean optionalParameterSet = false;
		Vector allPorts = new Vector();

		// Check in the inputs for the optional parameter
		s_lowerPort = (String) retItem(inputs, "lowerPortNumber");
		s_upperPort = (String) retItem(inputs, "upperPortNumber");
		currentOH = (String) retItem(inputs, "currentOracleHome");
		portName = (String) retItem(inputs, "portName");
		String[] oracleHomes = (String[]) retItem(inputs, "oracleHomes");
		configPath = (String) retItem(inputs, "configurationPath");
		attribName = (String) retItem(inputs, "attributeName");
		UDPFlag = (Boolean) retItem(inputs, "UDPFlag");
		
		boolean searchUDP = false;
		try {
			searchUDP = UDPFlag.booleanValue();
		} catch (NullPointerException npe) {
			// Default when the flag is missing
			UDPFlag = Boolean.FALSE;
		}

		// Make some validation checks.
		if ((s_lowerPort != null) && (s_upperPort != null)) {

			// Normal case, convert to int's if possible.
			lower_PORT = Integer.parseInt(s_lowerPort);
			upper_PORT = Integer.parseInt(s_upperPort);
		}

		try {
			// The plain Exception only jumps to the catch below, which turns errString into a
			// "Usage Exception" OiilQueryException with severity 2.
			if (lower_PORT > upper_PORT) {
				errString = "Begin port must be less than end port.";
				throw new Exception();
			}

			if ((lower_PORT < 1 || lower_PORT > 65536)) {
				errString = "Port numbers must be within range 1-65536";
				throw new Exception();
			}
		} // try
		catch (Exception e) {
			severity = 2;
			String variables[] = new String[1];
			String values[] = new String[1];
			variables[0] = "%1%";
			values[0] = "";
			String exName = "Usage Exception";
			String exString = OiixInstantiateString.processString(errString,
					variables, values);
			throw new OiilQueryException(exName, exString, severity);
		} // catch 

		if (oracleHomes != null && configPath != null && attribName != null) {
			if (oracleHomes.length != 0) {
				if ((configPath.equals("") || attribName.equals("")))
					;
				else {
					// Path of the configuration file relative to the current Oracle home.
					configPathRelative = configPath
							.substring(configPath.indexOf(currentOH)
									+ currentOH.length());
					optionalParameterSet = true;
				}
			}
		}

		// We now check for a static port file (standard or specified)
		if (staticFilePath == null) // We must still initialize to OH location.
			staticFilePath = currentOH + File.separator + "install"
					+ File.separator + "staticports.ini";
		File staticPortsFile = new File(staticFilePath);
		if (staticPortsFile.exists() && staticPortsFile.canRead()) {
			try {
				retVal = getAssignedPort(staticPortsFile, portName);
			} catch (IOException ioe) {
				// Perform notifcation
				severity = 2;
				String variables[] = new String[1];
				String values[] = new String[1];
				variables[0] = "%1%";
				values[0] = "";
				String exName = "IOException";
				errString = OiGeneralPortQueryRes.getString("IOException_desc");
				String exString = OiixInstantiateString.processString(
						errString, variables, values);
				throw new OiilQueryException(exName, exString, severity);
			}
		}

		// Remember the static port as handed out.
		if (retVal != null) {
			staticPortAssigned = true;
			storedValues += retVal + "\n";
		}

		// Don't search for ports if we have a static file.
		if (staticPortAssigned == false) {
			try {
				//	Here we need to scan services file and add all ports used by services in it 
				File unixServiceFile = new File("/etc/services");
				if (unixServiceFile.exists() && unixServiceFile.canRead()) {
					//	Note before opening any stream, the service file should exist
					BufferedReader sreader = new BufferedReader(
							new InputStreamReader(new FileInputStream(unixServiceFile)));
					String str = null;
					while ((str=sreader.readLine()) != null) {
						//	Read each line and look for a word with all digits
						String [] result = str.split("#");
						if (result!=null && result.length> 0)
						{
							Pattern p = Pattern.compile("\\d+");
							Matcher m = p.matcher(result[0]);
							if (m.find()) {
								String port = m.group(0);
								if (port != null && port.length() > 0) {
									if (!allPorts.contains(port))
										allPorts.addElement(port);
								}
							}
						}
					}
					sreader.close();
				}
				
				// On Unix sysRoot is null, so the fixed Windows path is probed and is normally
				// absent.
				File winServiceFile = null;
				if (sysRoot != null) 
					winServiceFile = new File(sysRoot + "\\drivers\\etc\\Services");
				else
					winServiceFile = new File("c:\\winnt\\system32\\drivers\\etc\\Services");
					
				if ( winServiceFile != null &&  winServiceFile.exists() && winServiceFile.canRead()) {
					//	Note before opening any stream, the service file should exist
					BufferedReader sreader = new BufferedReader(
							new InputStreamReader(new FileInputStream(winServiceFile)));
					StreamTokenizer st = new StreamTokenizer(sreader);
					st.commentChar('#');
					st.parseNumbers();
					while (StreamTokenizer.TT_EOF != st.nextToken()) {
						if (StreamTokenizer.TT_NUMBER == st.ttype) {
							int i = (int) st.nval;
							if (!allPorts.contains(Integer.toString(i)))
								allPorts.addElement(Integer.toString(i));
						}
					}
					sreader.close();
				}
					
			} 
			catch (Exception e)	{}
			
			try {
				int i, j;
				Vector v;
				DOMParserQuery parserQuery;

				// Before doing anything else, we scan the configuration file
				// of every other Oracle home for the given attribute
				if (optionalParameterSet) {
					if (oracleHomes.length != 0) {
						for (i = 0; i < oracleHomes.length; i++) {
							// Remove a trailing "," from this element
							if (oracleHomes[i].endsWith(","))
								oracleHomes[i] = oracleHomes[i].substring(0,
										oracleHomes[i].length() - 1);
							// We won't search the oracle home from which we're coming
							// from.
							if (!currentOH.equals(oracleHomes[i])) {
								// Create the configuration file object, and best part about
								// it is that '/home/foo/oracle' + '/apache/apache.xml' = the
								// correct sting for us
								String s_configFile = oracleHomes[i]
										+ configPathRelative;
								s_configFile = s_configFile.trim();
								File f_configFile = new File(s_configFile);
								if (f_configFile.exists() && f_configFile.canRead()) {
									// We've been supplied an XML configuration file
									if (configPath.endsWith("xml")) {
										// Using the supplied token(s), gather a vector of Strings
										// containing all of those new ports to test for
										// uniqueness
										parserQuery = new DOMParserQuery(
												s_configFile, attribName);
										parserQuery.performDOMQuery();
										v = parserQuery.getQueryResults();
										// Now parse entries into 'allPorts'
										if (v.size() != 0) {
											for (j = 0; j < v.size(); j++) {
												String s = (String) v.elementAt(j);
												if (s.length() > 0) {
													// Basic processing...trim and see what happens
													// downstream
													s = s.trim();
													int result;
													// Values that are not integers are skipped without a
													// message.
													try {
														result = Integer
																.parseInt(s);
													} catch (NumberFormatException nfe) {
														continue;
													}
													if ((result < 65535 || result > 0)
															&& (!allPorts
																	.contains(s)))
														allPorts.addElement(s);
												} // length
												else {
													System.err
															.println("Element "
																	+ j
																	+ " is an empty element");
												} // length else
											} // for v.size 
										} // for v size != 0
									} // xml 
									else {
										// Hey...no xml at all!
										parseConfigFile(s_configFile, attribName,
												allPorts);
									} // raw parse a file
								} // file exists and can read...
							} // currentOH != oracleHomes[i]
						} // oracle home loop
					} // Empty oracle homes
				} // configuration file defined

				// Ports handed out by earlier queries are added to the list
				// as well.
				if (!firstInstall) {
					storedValues = System.getProperty(propertyID);
					StringTokenizer st = new StringTokenizer(storedValues);
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						if (!allPorts.contains(token))
							allPorts.addElement(token);
					}
				}

				// We now have stored in a vector a list of pre-'used' ports that we
				// can selectively choose to avoid. Iterate across the requested range
				// and take the first one that isn't in the ``allPorts'' vector. We
				// then must populate this vector with this new port.
				for (searchPort = lower_PORT; searchPort <= upper_PORT; searchPort++) {
					if (allPorts.contains(Integer.toString(searchPort)))
						continue; // Can't use this one.
					else {
						// On Unix, ports below 1024 are checked by trying to
						// connect to them (TCP) or binding the local host address (UDP).
						if ((searchPort < 1024) && (isUnix)) {
							if (searchUDP ? isRootUDPPortFree(searchPort) : isRootPortFree(searchPort)) {
								// Write it to the property list
								allPorts.addElement(Integer.toString(searchPort));
								retVal = Integer.toString(searchPort);
								storedValues += Integer.toString(searchPort)
										+ "\n";
								break;
							} // isRootPort
						} else {
							// Other ports are checked by binding TCP server
							// sockets (or UDP sockets, with UDPFlag) to them.
							if (searchUDP ? isUDPPortFree(searchPort) : isTCPPortFree(searchPort)) {
								// Write it to the property list
								allPorts.addElement(Integer.toString(searchPort));
								retVal = Integer.toString(searchPort);
								storedValues += Integer.toString(searchPort)
										+ "\n";
								break;
							} // tcp
							if (!(searchUDP ? isUDPPortFree(searchPort) : isTCPPortFree(searchPort)))
								allPorts.addElement(Integer.toString(searchPort));
						} // less than 1024 else
					} // else in the vector
				} // for ports
				// The property is rewritten even when no port was found. Later instances in this
				// JVM then skip every port published here.
				System.setProperty(propertyID, storedValues);
				return retVal;
			}// try
			catch (FileNotFoundException fnfe) {
				// Perform notifcation
				severity = 2;
				String variables[] = new String[1];
				String values[] = new String[1];
				variables[0] = "%1%";
				values[0] = "";
				String exName = "FileNotFoundException";
				errString = OiGeneralPortQueryRes
						.getString("FileNotFoundException_desc");
				String exString = OiixInstantiateString.processString(
						errString, variables, values);
				throw new OiilQueryException(exName, exString, severity);

			}// catch fnfe 
			catch (IOException ioe) {
				// Perform notifcation
				severity = 2;
				String variables[] = new String[1];
				String values[] = new String[1];
				variables[0] = "%1%";
				values[0] = "";
				String exName = "IOException";
				errString = OiGeneralPortQueryRes.getString("IOException_desc");
				String exString = OiixInstantiateString.processString(
						errString, variables, values);
				throw new OiilQueryException(exName, exString, severity);
			}// catch ioe
		}
		else
			return retVal;
		} // performQuery
	// **************************************************************************
	// A method to assist in retrieving items from the input
	// Vector.
	// **************************************************************************
	Object retItem(Vector inputs, String param) {
		int pos = OiixVectorOps.vectIndexOf(inputs, param);
		if (pos == -1) {
			return null;
		} else {
			OiilActionInputElement aie = (OiilActionInputElement) inputs
					.elementAt(pos);
			return aie.getObject();
		}
	} // retItem

	/**
	 * Simple main wrapper program to test this capability.
	 * @param argv [lower port] [upper port] [current oracle home] [port name]
	 * [configuration path] [attribute name] [comma separated list of oracle homes]
	 */
	public static void main(String[] argv) {
		String retVal = null;
		getFreePort obj = new getFreePort();
		Vector inputs = new Vector();
		String lowerPortNum, upperPortNum, coh;
		String portName, configPath, attribName;
		String ohs;
		StringTokenizer st = null;
		lowerPortNum = argv[0];
		upperPortNum = argv[1];
		coh = argv[2];
		portName = argv[3];
		configPath = argv[4];
		attribName = argv[5];
		ohs = argv[6];
		st = new StringTokenizer(ohs, ",");
		int numTokens = st.countTokens();
		String[] homes = new String[numTokens];
		for (int i = 0; i < numTokens; i++)
			homes[i] = st.nextToken();
		inputs.addElement(new OiilActionInputElement("portName", portName));
		inputs.addElement(new OiilActionInputElement("currentOracleHome", coh));
		inputs
				.addElement(new OiilActionInputElement("lowerPortNumber",
						lowerPortNum));
		inputs.addElement(new OiilActionInputElement("upperPortNumber",
				upperPortNum));
		inputs.addElement(new OiilActionInputElement("configurationPath",
				configPath));
		inputs.addElement(new OiilActionInputElement("attributeName", attribName));
		inputs.addElement(new OiilActionInputElement("oracleHomes", homes));
		try {
			retVal = (String) obj.performQuery(inputs);
			System.out.println("That port is: " + retVal);
		} catch (OiilQueryException e) {
		}

	}

}
