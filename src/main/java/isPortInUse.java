/*
 * Answers whether one port on this machine is occupied, through the OiilQuery installer interface.
 * performQuery reads the port number and an optional UDP flag from the input Vector with retItem,
 * then hands off to one of two checks. UDP is judged by trying to bind a datagram socket, and TCP
 * by trying to connect to the port as a client. The result is kept in the inUse field and returned
 * as the string "true" or "false". Nothing stays reserved, so the answer can change once the
 * sockets close.
 */
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class isPortInUse implements OiilQuery {

	private String port;

	/**
	 * Holds the port parsed by the most recent performQuery. Like inUse, it is overwritten on each
	 * call, so concurrent queries on one instance share it.
	 */
	private int PORT;

	/**
	 * This field is overwritten on every query.
	 */
	private boolean inUse = false;

	/**
	 * Checks whether the port given as "portNumber" is in use, over UDP if
	 * "UDPorNot" is true and over TCP otherwise.
	 * 
	 * @return "true" if the port is in use, "false" otherwise
	 * @param inputs
	 * @exception OiilQueryException
	 */
	public Object performQuery(Vector inputs) throws OiilQueryException {

		String port = (String) retItem(inputs, "portNumber");
		// Integer.parseInt throws NumberFormatException when portNumber is missing (null) or not a
		// decimal number. That exception is not wrapped in OiilQueryException.
		PORT = Integer.parseInt(port);
		Boolean UDPorNot = (Boolean) retItem(inputs, "UDPorNot");
		String result = "";

		// A missing UDPorNot input falls back to the TCP check, the same as Boolean.FALSE.
		if (UDPorNot != null) {
			System.out.println("\ntrue = UDP, false = TCP: value = "
					+ UDPorNot.toString());
			if (UDPorNot.equals(Boolean.TRUE)) {
				inUse = isUDPPortInUse(PORT);
				if (!inUse)
					result = "false";
				else
					result = "true";
			} else {
				inUse = isTCPPortInUse(PORT);
				if (!inUse)
					result = "false";
				else
					result = "true";
			}
		} else {
			inUse = isTCPPortInUse(PORT);
			if (!inUse)
				result = "false";
			else
				result = "true";
		}
		return result;
	}

	// **************************************************************************
	// A method to assist in retrieving items from the input
	// Vector.
	// **************************************************************************
	Object retItem(Vector inputs, String param) {
		int pos = OiixVectorOps.vectIndexOf(inputs, param);
		if (pos == -1)
			return null;
		else
			return ((OiilActionInputElement) inputs.elementAt(pos)).getObject();
	}

	/**
	 * Binds a DatagramSocket to portnum on the wildcard address, and a successful bind means the
	 * port is free. The resolved host addresses are only printed. If the lookup throws
	 * UnknownHostException, the bind is never tried, success stays false, and the port is reported
	 * as in use.
	 */
	private boolean isUDPPortInUse(int portnum) {
		System.out.println("I'm executing a UDP search on:");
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

			System.out.println(hostInetAddress.toString());
			System.out.println(localInetAddress.toString());
			System.out.println("I'm looking on port " + portnum);
			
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

		// The port is in use when it could not be bound.
		if (!success) {
			System.out
					.println("Returning true - true means the port is in use.");
			return true;
		} else {
			System.out
					.println("Returning false - false means the port is available.");
			return false;
		}

	}

	/**
	 * Counts the port as in use if any client connection to it succeeds, rather than trying to
	 * bind it.
	 */
	private boolean isTCPPortInUse(int portnum) {
		System.out.println("I'm executing a TCP search:");
		System.out.println("I'm looking on port " + portnum);
		boolean interfaceSuccess = false;
		boolean localSuccess = false;
		boolean success = false;
		InetAddress hostInetAddress = null;
		InetAddress localInetAddress = null;
		InetAddress[] allHostInetAddresses = null;
		Socket s;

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
			if (allHostInetAddresses != null) {
				for (int i = 0; i < allHostInetAddresses.length; i++) {
					// Each host address gets its own try, so a refused connection on one address
					// does not stop the attempts on the others.
					try {
						s = new Socket(allHostInetAddresses[i], portnum);
						interfaceSuccess = true;
						s.close();
						s = null;
						System.gc();
					} catch (IOException e) {
					}
				}
			}

			// A refused loopback connection here throws to the outer catch and skips the repeat
			// connection below, which goes to the same loopback address.
			if (localInetAddress != null) {
				s = new Socket(localInetAddress, portnum);
				localSuccess = true;
				s.close();
				s = null;
				System.gc();
			}

			// Connect once more on the loopback address. If the loopback
			// connection fails, we won't get here.
			s = new Socket(localInetAddress, portnum);
			success = true;
			s.close();
			s = null;
			System.gc();
		} catch (IOException e) {
		}

		s = null;

		// The port is in use when any of the connections succeeded.
		if (!localSuccess && !interfaceSuccess && !success) {
			System.out
					.println("Returning false - false means the port is available.");
			return false;
		} else {
			System.out
					.println("Returning true - true means the port is not available.");
			return true;
		}
	}

	public static void main(String[] argv) {
		isPortInUse obj = new isPortInUse();// Program to test
		Vector inputs = new Vector();
		String retVal = "richtig";
		String portNum = argv[0];
		// Boolean.valueOf gives TRUE only for "true" in any letter case, so any other second
		// argument selects the TCP check. Fewer than two arguments throw
		// ArrayIndexOutOfBoundsException.
		Boolean UDPorNot = Boolean.valueOf(argv[1]);
		inputs.addElement(new OiilActionInputElement("portNumber", portNum));
		inputs.addElement(new OiilActionInputElement("UDPorNot", UDPorNot));

		try {
			retVal = (String) obj.performQuery(inputs);

		} catch (OiilQueryException e) {
		}
		// retVal starts as a value other than "true", so if performQuery throws OiilQueryException
		// the port is reported free.
		if (retVal.equalsIgnoreCase("true")) {
			System.out.println("Port " + portNum + " is not free.");
		} else {
			System.out.println("Port " + portNum + " is free.");
		}
	}
}
