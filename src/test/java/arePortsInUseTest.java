/*
 * Tests arePortsInUse against port files in a temporary Oracle home. One test holds a TCP port
 * open and expects only that entry back. The other feeds a malformed entry, a non-numeric port, a
 * port out of range, a port listed in getFreePort_portlist and a missing file, and compares each
 * OiilQueryException message with its expected text.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQueryException;

class arePortsInUseTest {
	@TempDir
	Path home;

	/**
	 * An empty filePath makes arePortsInUse fall back to install/staticports.ini under home,
	 * unless oracle.static.ports is set.
	 */
	private Object query(String filePath) throws OiilQueryException {
		Vector inputs = new Vector();
		inputs.addElement(new OiilActionInputElement("currentOracleHome", home.toString()));
		inputs.addElement(new OiilActionInputElement("filePath", filePath));
		return new arePortsInUse().performQuery(inputs);
	}

	/**
	 * createTempFile gives each call a new name, so several bad files can sit in one home.
	 */
	private String file(String text) throws Exception {
		Path file = Files.createTempFile(home, "ports", ".ini");
		Files.writeString(file, text);
		return file.toString();
	}

	@Test
	void returnsTheEntriesWhosePortIsInUse() throws Exception {
		Files.createDirectories(home.resolve("install"));
		// The blank line is skipped and the spaces around = are trimmed, giving busy=23210. Port
		// 23211 is left out because nothing holds it.
		Files.writeString(home.resolve("install/staticports.ini"), "busy = 23210\n\nfree=23211\n");
		try (ServerSocket held = new ServerSocket(23210)) {
			assertArrayEquals(new String[] { "busy=23210" }, (String[]) query(""));
		}
	}

	@Test
	void badEntriesAndFilesThrowTheirMessages() throws Exception {
		String syntax = OiGeneralPortQueryRes.getString("StringIndexOutOfBoundsException_desc");
		// Without "=", lastIndexOf gives -1 and substring throws. An empty name is thrown as the
		// same exception, so both give the same message.
		assertEquals(syntax, assertThrows(OiilQueryException.class, () -> query(file("http 23212\n"))).getMessage());
		assertEquals(syntax, assertThrows(OiilQueryException.class, () -> query(file("=23212\n"))).getMessage());
		assertEquals(OiGeneralPortQueryRes.getString("NumberFormatException_desc"),
				assertThrows(OiilQueryException.class, () -> query(file("http=x\n"))).getMessage());
		// 0 fails the 1 to 65536 check, and %1% in the resource text is replaced by 0.
		assertEquals("Port value must be between 1 and 65536. not 0 Please check your input file and click Retry",
				assertThrows(OiilQueryException.class, () -> query(file("http=0\n"))).getMessage());
		// Splitting on whitespace makes the trailing newline harmless. The property is JVM-wide,
		// so it is cleared in finally to keep it out of other tests.
		System.setProperty("getFreePort_portlist", "23213\n");
		try {
			assertEquals(OiGeneralPortQueryRes.getString("portValueReturnedException_desc"),
					assertThrows(OiilQueryException.class, () -> query(file("http=23213\n"))).getMessage());
		} finally {
			System.clearProperty("getFreePort_portlist");
		}
		String missing = home.resolve("none.ini").toString();
		// A missing file gives the FileNotFoundException text with the path put in.
		assertEquals("Error finding file " + missing,
				assertThrows(OiilQueryException.class, () -> query(missing)).getMessage());
	}
}
