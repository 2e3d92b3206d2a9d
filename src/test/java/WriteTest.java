/*
 * Runs Write.action, reads the OiilActionTable it leaves in library.map back in, and checks the
 * library name, the order of the three actions and the argument count of the first. It also checks
 * that every resource key the table names can be looked up in OiGeneralPortQueryRes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.jupiter.api.Test;

import oracle.sysman.oii.oiil.OiilActionInfo;
import oracle.sysman.oii.oiil.OiilActionTable;

class WriteTest {
	/**
	 * The relative path means library.map is read from the working directory, and each call writes
	 * it again before reading.
	 */
	private OiilActionTable written() throws Exception {
		new Write().action();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("library.map"))) {
			return (OiilActionTable) in.readObject();
		}
	}

	@Test
	void libraryMapHoldsTheThreeActions() throws Exception {
		OiilActionTable table = written();
		assertEquals("generalPortQueries", table.libraryID.name);
		assertEquals(3, table.actions.size());
		String[] names = { "getFreePort", "arePortsInUse", "isPortInUse" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((OiilActionInfo) table.actions.get(i)).actionName);
		assertEquals(8, ((OiilActionInfo) table.actions.get(0)).arguments.size());
	}

	@Test
	void everyKeyOfTheActionTableHasItsMessage() throws Exception {
		for (Object action : written().actions) {
			OiilActionInfo info = (OiilActionInfo) action;
			// The returned text is discarded, so this test fails only where a lookup throws.
			OiGeneralPortQueryRes.getString(info.descKey);
			for (Object argument : info.arguments) {
				// Indexes 2 and 3 of an argument row are its name key and description key, in the
				// order addArgument stores them.
				OiGeneralPortQueryRes.getString((String) ((Object[]) argument)[2]);
				OiGeneralPortQueryRes.getString((String) ((Object[]) argument)[3]);
			}
			for (Object exception : info.exceptions) {
				// Indexes 0 and 1 of an exception row are its keys. The exception name at index 2
				// is not looked up.
				OiGeneralPortQueryRes.getString(((String[]) exception)[0]);
				OiGeneralPortQueryRes.getString(((String[]) exception)[1]);
			}
		}
	}
}
