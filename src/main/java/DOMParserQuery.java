import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This an example program demonstrating how to perform XML queries with
 * the Oracle XML parser v2 using DOM.  
 *
 * This example can be thought of a rudimentary use of XPath for java
 * for queries.  e.g., 
 * java DOMParserQuery file.xml selectionAttribute
 */

public class DOMParserQuery
{
    private String          searchString = "";
    private Vector          stringVector;
    private BufferedReader  br;
    private Reader          r; // replacement for Readers with standalone = 'yes' 

    /**
     * Returns the whole file as one in-memory reader whose XML declaration says standalone="yes".
     * Line breaks are kept between the lines.
     */
    private Reader modifyStream(BufferedReader b)
    {

	int 		sa_index = 0, subIndex = 0;
	int 		xml_index = 0;
	StringBuffer 	buf = null;
	boolean  	modified = false;
        CharArrayWriter caw = new CharArrayWriter();
        
        try
        {
	    String line = b.readLine(); 
	    if(line == null) line = "";
	    sa_index = line.indexOf("standalone");
	    xml_index = line.indexOf("<?xml");

	if(xml_index != -1)
	{
	    if(sa_index == -1 && line.indexOf("?>", xml_index) != -1)
	    {
	        // The declaration ends at its first "?>", and the text after it is kept. For example,
	        // <?xml version="1.0"?> becomes <?xml version="1.0" standalone="yes"?>. A declaration
	        // that goes on past this line is left unchanged.
	        subIndex = line.indexOf("?>", xml_index);
	        buf = new StringBuffer(line.substring(0,subIndex));
	        buf.append(" standalone=\"yes\"");
	        buf.append("?>" + line.substring(subIndex + 2));
	        modified = true;
	    }
	    else
	    {
	        // Only the exact double-quoted standalone="no" is rewritten. Any other value or
	        // quoting leaves the line unchanged.
	        subIndex = line.indexOf("standalone=\"no\"");
	        if(subIndex != -1)
	        {
		    // 15 is the length of standalone="no", so endString starts just after its closing
		    // quote.
		    String endString = line.substring(subIndex + 15);
		    // 12 is the length of standalone=", so the kept text ends at the opening quote and
		    // yes" completes the value.
		    buf = new StringBuffer(line.substring(0,sa_index + 12));
		    buf.append("yes\"");
		    buf.append(endString);
		    modified = true;
		}
    	    }
	}
	else
	     caw.write("<?xml version=\"1.0\" standalone=\"yes\"?>");

        if(modified)
            caw.write(buf.toString());
        else
            caw.write(line);
        line = b.readLine(); 
        while(line  != null)
        {
	    caw.write("\n" + line);
	    line = b.readLine(); 	    	
    	}
	b.close();
		
        }
    	catch (IOException ioe)
    	{
    	    System.out.println("caught one");
    	}
    	
        return new CharArrayReader(caw.toCharArray());
    }
    
    /**
     * Allocates a <code>DOMParserQuery</code> object with a string
     * representing the path to the XML file located in an URI and
     * the <code> searchParameter </code> for the XML query.
     */
    public DOMParserQuery(String uri, String searchParameter)
    {
        try
        {
            // A missing file is ignored here and leaves r null.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(uri)));
            r = modifyStream(br);
        }
        catch(FileNotFoundException e)
        {
        };

        searchString = searchParameter;
        stringVector = new Vector();
    }

    /**
     * Demonstrates how to navigate through a DOM tree structure
     * looking for user query terms held in searchString.
     */
    public void queryNode(Node node)
    {
        // Names are tested by case-sensitive substring, so "id" also matches "guid". Only element
        // nodes are descended into.
        switch (node.getNodeType())
        {
        case Node.DOCUMENT_NODE:        
            Document doc = (Document)node;
             queryNode(doc.getDocumentElement());
            break;
        case Node.ELEMENT_NODE:
            String name = node.getNodeName();
           
            /* If the element name matches, collect all of its attribute
             * values; otherwise collect the values of matching attributes.
             */
            NamedNodeMap attributes = node.getAttributes();

            // A matching element gives every attribute value, without testing the attribute names.
            if (name.indexOf(searchString) >= 0)
            {
                for (int i = 0; i < attributes.getLength(); i++) 
                {
                    Node current = attributes.item(i);
                    stringVector.addElement(current.getNodeValue());
                }
            }
            else
                for (int i = 0; i < attributes.getLength(); i++)
                {
                    Node current = attributes.item(i);

                    if (current.getNodeName().indexOf(searchString) >= 0)
                    {   
                        stringVector.addElement(current.getNodeValue());
                    }
                }
            
            /* Recursively cycle through the children of the node
             */   
            NodeList children = node.getChildNodes();
            if (children != null) {
                for (int i = 0; i < children.getLength(); i++) {
                    queryNode(children.item(i));
                }
            }
            break;
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:    
            // Only the direct parent is tested, so text nested deeper under a matching element is
            // collected only if its own parent matches.
            Node parent = node.getParentNode();
            if ( (parent != null ) && (parent.getNodeName().indexOf(searchString) >= 0) )
            {   
                stringVector.addElement(node.getNodeValue());
            }    
            break;
        }
    }

    /**
     * Returns the Vector of query results.
     */
    public Vector getQueryResults()    
    {
        // Callers may modify the returned copy without changing the collected results.
        return (Vector)stringVector.clone();    
    }

    /**
     * Instantiates the DOMParser and runs the query.
     */
    public void performDOMQuery()    
    {
        DOMParser parser = new DOMParser();
      
        try
        {
	    parser.parse(r);
            queryNode(parser.getDocument());    
        }
        catch (Exception e)    
        {
            System.err.println(e.getMessage());    
        }
    }
    
    public static void main (String[] argv)
    {
        // The file path and the search string are both required. Otherwise the program exits with
        // status 0.
        if (argv.length != 2)
        {
            System.out.println("Usage: java DOMParserQuery [XML URI]");
            System.exit (0);
        }    

        String uri = argv[0];
        String ss = argv[1];
    
        DOMParserQuery parserDemo = new DOMParserQuery(uri, ss);    
        parserDemo.performDOMQuery();    
        Vector v = parserDemo.getQueryResults();    
        System.out.println("And now the results: "+v.toString());  
    }
}
