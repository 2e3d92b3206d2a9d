/*
 * Holds a TCP port and a UDP port open and asks isPortInUse about each and about its free
 * neighbour. It expects the strings true or false, with UDPorNot choosing the protocol.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import oracle.sysman.oii.oiil.OiilActionInputElement;

class isPortInUseTest {
	private Object query(int port, Boolean udp) throws Exception {
		Vector inputs = new Vector();
		inputs.addElement(new OiilActionInputElement("portNumber", Integer.toString(port)));
		inputs.addElement(new OiilActionInputElement("UDPorNot", udp));
		return new isPortInUse().performQuery(inputs);
	}

	@Test
	void answersTrueForAPortInUse() throws Exception {
		// Both sockets stay open for all four queries, so 23200 and 23202 are taken and 23201 and
		// 23203 are not.
		try (ServerSocket tcp = new ServerSocket(23200); DatagramSocket udp = new DatagramSocket(23202)) {
			assertEquals("true", query(23200, Boolean.FALSE));
			assertEquals("false", query(23201, Boolean.FALSE));
			assertEquals("true", query(23202, Boolean.TRUE));
			assertEquals("false", query(23203, Boolean.TRUE));
		}
	}
}
