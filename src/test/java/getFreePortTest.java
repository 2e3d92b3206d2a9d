/*
 * Drives getFreePort over small ranges in a temporary Oracle home and checks the port it returns.
 * Ports held by a socket or handed out by earlier calls are expected to be skipped, and UDPFlag
 * switches the check to UDP. A port named in install/staticports.ini wins over the range, ports
 * listed in another home's configuration are skipped, and bad ranges give usage messages.
 * Handed-out ports live in the JVM-wide property getFreePort_portlist, so each test starts by
 * clearing it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQueryException;

// The ports used here are not listed in /etc/services.
class getFreePortTest {
	@TempDir
	Path home;

	/**
	 * Without this, ports handed out in one test would still count as taken in the next.
	 */
	@BeforeEach
	void clearHandedOutPorts() {
		System.clearProperty("getFreePort_portlist");
	}

	/**
	 * portName is always http. The staticports test expects a match with the entry HTTP, so case
	 * is ignored.
	 */
	private Vector inputs(String lower, String upper, String currentHome) {
		Vector inputs = new Vector();
		inputs.addElement(new OiilActionInputElement("lowerPortNumber", lower));
		inputs.addElement(new OiilActionInputElement("upperPortNumber", upper));
		inputs.addElement(new OiilActionInputElement("currentOracleHome", currentHome));
		inputs.addElement(new OiilActionInputElement("portName", "http"));
		return inputs;
	}

	private Object query(Vector inputs) throws OiilQueryException {
		return new getFreePort().performQuery(inputs);
	}

	@Test
	void searchSkipsHeldAndHandedOutPorts() throws Exception {
		// The second call gets 23101 because 23100 was handed out by the first. After clearing,
		// 23101 comes back only because 23100 is held.
		assertEquals("23100", query(inputs("23100", "23110", home.toString())));
		assertEquals("23101", query(inputs("23100", "23110", home.toString())));
		clearHandedOutPorts();
		try (ServerSocket held = new ServerSocket(23100)) {
			assertEquals("23101", query(inputs("23100", "23110", home.toString())));
		}
	}

	@Test
	void udpFlagSearchesUdpPorts() throws Exception {
		// A held UDP port does not block a TCP search, which still returns 23120. With UDPFlag
		// set, the same port is skipped.
		try (DatagramSocket held = new DatagramSocket(23120)) {
			assertEquals("23120", query(inputs("23120", "23125", home.toString())));
			clearHandedOutPorts();
			Vector udp = inputs("23120", "23125", home.toString());
			udp.addElement(new OiilActionInputElement("UDPFlag", Boolean.TRUE));
			assertEquals("23121", query(udp));
		}
	}

	@Test
	void staticPortIsReturnedForItsName() throws Exception {
		Files.createDirectories(home.resolve("install"));
		// The comment line is ignored, and 23130, named HTTP, is returned although it lies outside
		// 23100 to 23110.
		Files.writeString(home.resolve("install/staticports.ini"), "# ssl and http ports\nssl = 23131\nHTTP = 23130\n");
		assertEquals("23130", query(inputs("23100", "23110", home.toString())));
	}

	@Test
	void portsInTheOtherHomesConfigurationAreSkipped() throws Exception {
		// configurationPath points under h1, which is never created, while the files sit under h2.
		// The test expects the same relative path to be read in the other home and its ports to be
		// skipped.
		Path current = home.resolve("h1"), other = home.resolve("h2");
		Files.createDirectories(other.resolve("conf"));
		Files.writeString(other.resolve("conf/p.xml"),
				"<?xml version=\"1.0\"?>\n<config>\n<listener port=\"23140\"/>\n</config>\n");
		Files.writeString(other.resolve("conf/p.conf"), "Listen port=23140 and 23141\n");
		for (String file : new String[] { "conf/p.xml", "conf/p.conf" }) {
			clearHandedOutPorts();
			Vector inputs = inputs("23140", "23150", current.toString());
			inputs.addElement(new OiilActionInputElement("oracleHomes",
					new String[] { current.toString(), other.toString() }));
			inputs.addElement(new OiilActionInputElement("configurationPath", current.resolve(file).toString()));
			inputs.addElement(new OiilActionInputElement("attributeName", "port"));
			// From the XML only the port attribute 23140 is skipped, giving 23141. In the text
			// file both numbers on the line are skipped, giving 23142.
			assertEquals(file.endsWith("xml") ? "23141" : "23142", query(inputs));
		}
	}

	@Test
	void rangeOutsideTheRulesIsAUsageException() {
		// A lower bound above the upper one, and a lower bound of 0, each give their own message.
		OiilQueryException e = assertThrows(OiilQueryException.class,
				() -> query(inputs("23110", "23100", home.toString())));
		assertEquals("Begin port must be less than end port.", e.getMessage());
		e = assertThrows(OiilQueryException.class, () -> query(inputs("0", "10", home.toString())));
		assertEquals("Port numbers must be within range 1-65536", e.getMessage());
	}
}
