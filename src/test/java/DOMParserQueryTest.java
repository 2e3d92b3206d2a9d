/*
 * Writes small XML documents to a temporary config.xml, runs a DOMParserQuery for the name port on
 * each, and compares the list of values it collects with the values the test expects, in document
 * order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DOMParserQueryTest {
	@TempDir
	Path dir;

	/**
	 * Each call overwrites the same config.xml, so the cases in one test do not see each other's
	 * documents. The query runs before its results are read.
	 */
	private Object results(String xml) throws Exception {
		Path file = Files.writeString(dir.resolve("config.xml"), xml);
		DOMParserQuery query = new DOMParserQuery(file.toString(), "port");
		query.performDOMQuery();
		return query.getQueryResults();
	}

	@Test
	void collectsMatchingAttributesElementsAndText() throws Exception {
		// The test expects every attribute of httpport (both host and number), only the sslport
		// attribute of listener, and the text of the port element. Line breaks inside tags must
		// not disturb parsing.
		assertEquals(List.of("h", "23300", "23301", "23302"), results("<?xml version=\"1.0\"?>\n<config>\n"
				+ "<httpport host=\"h\"\nnumber=\"23300\"/>\n<listener name=\"s\" sslport=\"23301\"/>\n"
				+ "<port>23302</port>\n</config>\n"));
		assertEquals(List.of("40000"),
				results("<?xml version=\"1.0\"?><config><listener port=\"40000\"/></config>"));
		// An XML declaration split over two lines must still parse.
		assertEquals(List.of("40001"),
				results("<?xml version=\"1.0\"\nencoding=\"UTF-8\"?>\n<config><listener port=\"40001\"/></config>"));
	}
}
