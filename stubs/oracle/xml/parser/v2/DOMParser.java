package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stand-in for the maker's XML parser, which is not to be had: it hands on to the JDK's
 * javax.xml.parsers.
 */
public class DOMParser {
	private Document document;

	public void parse(Reader reader) throws ParserConfigurationException, SAXException, IOException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
	}

	public Document getDocument() {
		return document;
	}
}
