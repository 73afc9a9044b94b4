package jet.server.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.server.log.ServiceLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XML doc operation utility.
 */
public class XMLUtil
{
    /**
     * Create a new document. 
     * 
     * @return	the new document.
     */
    public static Document newDocument()
    {
    	// Stays null when no builder can be configured; the error is only logged, so callers must
    	// check for null.
    	Document doc = null;
        try
        {
            // A default factory is enough here because no input is parsed, so the entity settings
            // used by the loaders do not apply.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.newDocument();
        }
        catch(ParserConfigurationException e)
        {
        	ServiceLogger.logError(e, 2);
        }
        return doc;
    }

    /**
     * Load an XML document from file. 
     * 
     * @param file			the xml file.
     * @return				the document.
     */
    public static Document loadDocument(File file)
    {
    	BufferedInputStream bis = null;
    	Document doc = null;
    	
        // A missing file skips parsing entirely, so no error is logged in that case.
        if(file.exists())
        {
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // These features keep the parser from resolving external entities or fetching DTDs
                // named in the input. A parser that does not know a feature name throws
                // ParserConfigurationException, which is logged and leaves the result null.
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The stream is opened only after the builder is configured, so a configuration
                // failure leaves nothing to close.
                bis = new BufferedInputStream(new FileInputStream(file));
                doc = db.parse(bis);
            }
            catch(FileNotFoundException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            catch(ParserConfigurationException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            catch(SAXException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            catch(IOException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            finally
            {
            	try
            	{
            		// Runs whether parsing succeeded or not. A failure to close is logged but does
            		// not discard a document that was already parsed.
            		if(bis != null) bis.close();
            	}
            	catch(IOException e)
            	{
            		ServiceLogger.logError(e, 3);
            	}
            }
        }
        return doc;
    }
    
    /**
     * Load an XML document from file. 
     * 
     * @param xmlFile		the xml file path.
     * @return				the document.
     */
    public static Document loadDocument(String xmlFile)
    {
    	BufferedInputStream bis = null;
    	Document doc = null;
    	
    	File file = new File(xmlFile);
        if(file.exists())
        {
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // The same entity and DTD restrictions as the File overload; keep the two
                // overloads in step.
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                bis = new BufferedInputStream(new FileInputStream(file));
                doc = db.parse(bis);
            }
            catch(FileNotFoundException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            catch(ParserConfigurationException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            catch(SAXException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            catch(IOException e)
            {
            	ServiceLogger.logError(e, 2);
            }
            finally
            {
            	try
            	{
            		// Closes the file handle even when parsing failed.
            		if(bis != null) bis.close();
            	}
            	catch(IOException e)
            	{
            		ServiceLogger.logError(e, 3);
            	}
            }
        }
        return doc;
    }

    /**
     * Create a xml document.
     * 
     * @return		the document.
     */
    public static Document createDocument()
    {
    	Document result = null;
    	
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.setXmlVersion("1.0");
            result = doc;
        }
        catch(ParserConfigurationException e)
        {
        	ServiceLogger.logError(e, 2);
        }
        return result;
    }

    /**
     * Load an XML document from buffer.
     * 
     * @param buffer		the xml buffer.
     * @return				the document.
     */
    public static Document loadDocument(byte buffer[])
    {
    	BufferedInputStream bis = null;
    	Document doc = null;
    	
        try
        {
            if(buffer != null)
            {
            	bis = new BufferedInputStream(new ByteArrayInputStream(buffer));
                // The stream overload also closes bis. Closing it again here is harmless for an
                // in-memory stream.
                doc = loadDocument(bis);
            }
        }
        finally
        {
        	try
        	{
        		if(bis != null) bis.close();
        	}
        	catch(IOException e)
        	{
        		ServiceLogger.logError(e, 3);
        	}
        }
        
        return doc;
    }

    /**
     * Load an XML document from a stream.
     * 
     * @param inputstream		the input stream.
     * @return					the document.
     */
    public static Document loadDocument(InputStream inputstream)
    {
    	Document result = null;
    	
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The builder is created before the null check, so a configuration error is logged
            // even when there is no input.
            if(inputstream != null)
            	result = db.parse(inputstream);
        }
        catch(ParserConfigurationException e)
        {
            ServiceLogger.logError(e, 2);
        }
        catch(SAXException e)
        {
            ServiceLogger.logError(e, 2);
        }
        catch(IOException e)
        {
			ServiceLogger.logError(e, 2);
        }
        finally
        {
        	try
        	{
        		// This closes the caller's stream as well, which is why the method takes ownership
        		// of it.
        		if(inputstream != null) inputstream.close();
        	}
        	catch(IOException e)
        	{
        		ServiceLogger.logError(e, 3);
        	}
        }
        return result;
    }

    /**
     * Save a document as byte buffer.
     * 
     * @param doc		the document.
     * @return			byte[] 
     */
    public static synchronized byte[] saveDocument(Document doc)
    {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	byte[] result = null;
    	
        try
        {
            TransformerFactory tf = TransformerFactory.newInstance();
            DOMSource source = new DOMSource(doc);
            StreamResult sr = new StreamResult(baos);
            Transformer transformer;
            transformer = tf.newTransformer();
            // The output property is named directly as "encoding", which matches
            // OutputKeys.ENCODING. It also sets the encoding written in the XML declaration.
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.transform(source, sr);
            // Read only after transform returns, so a failed transform leaves result null rather
            // than holding partial bytes.
            result = baos.toByteArray();
        }
        catch(TransformerConfigurationException e)
        {
        	ServiceLogger.logError(e, 2);
        }
        catch(TransformerException e)
        {
	  		ServiceLogger.logError(e, 2);
        }
        finally
        {
        	try
        	{
        		if(baos != null) baos.close();
        	}
        	catch(IOException e)
        	{
        	}
        }
        return result;
    }

    /**
     * Save document as file.
     * 
     * @param doc 		the document.
     * @param xmlFile	the xml file.
     */
    public static synchronized void saveDocument(Document doc, String xmlFile)
    {
    	OutputStreamWriter osw = null;
        try
        {
            TransformerFactory tf = TransformerFactory.newInstance();
            DOMSource source = new DOMSource(doc);
            File file = new File(xmlFile);
            
            File parent = file.getParentFile();
            // The result of mkdirs is not checked. If the directory cannot be created, the stream
            // constructor below raises FileNotFoundException.
            if(parent != null) parent.mkdirs();
            
            // The writer's charset and the declared encoding are both UTF-8. If they differed, the
            // bytes on disk would not match the declaration.
            osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            StreamResult result = new StreamResult(osw);
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty("encoding", "UTF-8");
            transformer.transform(source, result);
        }
        catch(FileNotFoundException e)
        {
        	ServiceLogger.logError(e, 2);
        }
        catch(TransformerConfigurationException e)
        {
			ServiceLogger.logError(e, 2);
        }
        catch(TransformerException e)
        {
			ServiceLogger.logError(e, 2);
        }
        catch(UnsupportedEncodingException e)
        {
            ServiceLogger.logError(e, 2);
        }
        finally
        {
        	try
        	{
        		// Closing flushes the writer. Without it, the buffered tail of the document would
        		// not reach the file.
        		if(osw != null) osw.close();
        	}
        	catch(IOException e)
        	{
        	}
        }
    }
    
    /**
     * Get all the child elements of a parent element.
     * 
     * @param parent		the parent element.
     * @return				the child element's array.
     */
    public static synchronized Element[] getChildElements(Element parent)
    {
    	if(parent == null) return null;

    	Vector v = new Vector();
        Node current = parent.getFirstChild();

        while(current != null)
        {
            if(current.getNodeType() == Node.ELEMENT_NODE)
                v.add(current);
            current = current.getNextSibling();
        }

        // The array is created as Element[], so the cast on return succeeds. Creating it as Node[]
        // would make the cast throw ClassCastException.
        Node[] elems = new Element[v.size()];
        v.toArray(elems);
        return (Element[])elems;
    }

    /**
     * Get all the child elements with specified name of a parent element.
     * 
     * @param parent		the parent element.
     * @param name			the name.
     * @return				the child element's array.
     */
    public static synchronized Element[] getChildElements(Element parent, String name)
    {
    	if(parent == null || name == null || name.length() == 0) return null;

    	Vector v = new Vector();
        Node current = parent.getFirstChild();

        while(current != null)
        {
            if(current.getNodeType() == Node.ELEMENT_NODE && current.getNodeName().equals(name))
                v.add(current);
            current = current.getNextSibling();
        }
        
        Node[] elems = new Element[v.size()];
        v.toArray(elems);
        return (Element[])elems;
    }

    /**
     * Get all the child nodes of a parent node.
     * 
     * @param parent		the parent node.
     * @return				the child nodes' array.
     */
    public static synchronized Node[] getChildNodes(Node parent)
    {
    	if(parent == null) return null;
    	
    	Vector v = new Vector();
        Node current = parent.getFirstChild();

        while(current != null)
        {
            v.add(current);
            current = current.getNextSibling();
        }

        Node[] elems = new Node[v.size()];
        v.toArray(elems);
        return elems;
    }

    /**
     * Get the first child element with specified name of a parent element.
     * 
     * @param parent		the parent element.
     * @param name			the name.
     * @return				the child element.
     */
    public static synchronized Element getChildElement(Element parent, String name)
    {
    	if(parent == null || name == null || name.length() == 0) return null;

    	Element e = null;
        Node current = parent.getFirstChild();

        while(current != null)
        {
            if(current.getNodeType() == Node.ELEMENT_NODE && current.getNodeName().equals(name))
            {
            	e = (Element)current;
            	break;
            }
            current = current.getNextSibling();
        }
        return e;
    }

    /**
     * Get the first child element of a parent element.
     * 
     * @param parent		the parent element.
     * @return				the child element.
     */
    public static synchronized Element getChildElement(Element parent)
    {
    	if(parent == null) return null;
    	
    	Element e = null;
        Node current = parent.getFirstChild();

        while(current != null)
        {
            if(current.getNodeType() == Node.ELEMENT_NODE)
            {
            	e = (Element)current;
            	break;
            }
            current = current.getNextSibling();
        }
        return e;
    }

    /**
	 * Get all the text values of an element.
	 * 
     * @param parent		the parent element.
     * @return				the text values.
	 */
    public static synchronized String[] getElenentValues(Element parent)
    {
    	if(parent == null) return null;
    	
    	Vector v = new Vector();
        Node current = parent.getFirstChild();

        while(current != null)
        {
            if(current.getNodeType() == Node.TEXT_NODE)
                v.add(current.getNodeValue());
            current = current.getNextSibling();
        }

        String[] ss = new String[v.size()];
        v.toArray(ss);
        return ss;
    }

    /**
	 * Get the first non-blank text value of an element.
	 * 
     * @param parent		the parent element.
     * @return				the text value.
	 */
    public static synchronized String getElenentValue(Element parent)
    {
    	if(parent == null) return null;
    	
    	String value = null;
        Node current = parent.getFirstChild();

        while(current != null)
        {
            if(current.getNodeType() == Node.TEXT_NODE)
            {
            	String str = current.getNodeValue();
            	if(str != null && str.length() != 0 && str.trim().length() != 0)
                    return str;
            }
            current = current.getNextSibling();
        }

        return value;
    }

    /**
	 * Get element by name. The first one found will be returned.
	 * 
     * @param parent		the parent element.
     * @param name			the name.
     * @return				the element found.
	 */
    public static synchronized Element getElementByName(Element parent, String name)
    {
    	if(parent == null || name == null || name.length() == 0) return null;

    	Node e = null;
    	
    	Element[] subElems = getChildElements(parent);
    	// Find in sub-elements
    	for(int i = 0; i < subElems.length; i++)
    	{
    		if(name.equals(subElems[i].getNodeName()))
    		{
    			return subElems[i];
    		}
    	}
    	
    	// If element not found in sub-elements
    	for(int i = 0; i < subElems.length; i++)
    	{
    		// Recursively search this sub-element
    		e = getElementByName(subElems[i], name);
    		if(e != null)
    			return (Element)e;
    	}
    	
    	return null;
    }

    /**
	 * Get element by attribute value, searching recursively. The first one found will be returned.
	 * 
     * @param parent		the parent element.
     * @param attr			the attribute's name.
     * @param value			the attribute's value.
     * @return				the element found.
	 */
    public static synchronized Element getElementByAttr(Element parent, String attr, String value)
    {
    	return getElementByAttr(parent, attr, value, true);
    }

    /**
	 * Get element by attribute value. The first one found will be returned.
	 * 
     * @param parent		the parent element.
     * @param attr			the attribute's name.
     * @param value			the attribute's value.
     * @param recursive		whether to search below the direct children.
     * @return				the element found.
	 */
    public static synchronized Element getElementByAttr(Element parent, String attr, String value, boolean recursive)
    {
    	if(parent == null || attr == null || attr.length() == 0 || value == null || value.length() == 0)
    		return null;
    	
    	Element elem = null;
    	Element[] subElems = getChildElements(parent);
    	for(int i = 0; i < subElems.length; i++)
    	{
    		if(value.equals(subElems[i].getAttribute(attr)))
    			return subElems[i];
    	}
    	if(recursive)
    	{
        	for(int i = 0; i < subElems.length; i++)
        	{
        		// The recursive call uses the three-argument overload, so levels below the first
        		// are always searched in full.
        		elem = getElementByAttr(subElems[i], attr, value);
        		if(elem != null)
        			return elem;
        	}
    	}
    	return null;
    }
    
    /**
     * Append an element as child to parent.
     * 
     * @param parent		the parent element.
     * @param child			the child element.
     */
    public static synchronized void appendElement(Element parent, Node child)
    {
    	if(parent == null || child == null) return;

    	Document doc = parent.getOwnerDocument();
        Node node = doc.importNode(child, true);

        parent.appendChild(node);
        // A newline and tab follow each appended element as a formatting text node. Callers that
        // count child nodes will see these extra nodes.
        parent.appendChild(doc.createTextNode("\n\t"));
    }

    /**
     * Insert an element as child to parent.
     * 
     * @param parent		the parent element.
     * @param child			the child element.
     */
    public static synchronized void insertElement(Element parent, Node child)
    {
        insertElement(parent, child, 0);
    }

    /**
     * Insert an element as child to parent.
     * 
     * @param parent	the parent element.
     * @param child		the child element.
     */
    public static synchronized void insertElement(Element parent, Node child, int index)
    {
    	if(parent == null || child == null) return;

    	Element[] childElems = getChildElements(parent);
        if(childElems == null || childElems.length == 0)
        {
            appendElement(parent, child);
            return;
        }
        
        int idx = index;
        if(idx <= 0) idx = 1;
        if(idx > childElems.length) idx = childElems.length;
        
        Document doc = parent.getOwnerDocument();
        Node node = doc.importNode(child, true);
        Element preElem = childElems[idx - 1];
        parent.insertBefore(node, preElem);
        // Inserted before the same reference element, so the text node lands between the new node
        // and preElem.
        parent.insertBefore(doc.createTextNode("\n\t"), preElem);
    }

	/**
	 * Set value to element's attribute.
	 * 
	 * @param elem		the element.
	 * @param name		the attribute's name.
	 * @param value		the attribute's value.
	 */
    public static synchronized void setAttribute(Element elem, String name, String value)
    {
    	// An empty or null value is ignored rather than setting an empty attribute, so this cannot
    	// be used to clear a value.
    	if(elem == null || name == null || name.length() == 0 || value == null || value.length() == 0)
    		return;

        elem.setAttribute(name, value);
    }

	/**
	 * Get value from a element's attribute.
	 * 
	 * @param elem		the element.
	 * @param name		the attribute's name.
	 * @return			the attribute's value.
	 */
    public static synchronized String getAttribute(Element elem, String name)
    {
    	return getAttribute(elem , name, null);
    }

	/**
	 * Get value from a element's attribute.
	 * 
	 * @param elem		the element.
	 * @param name		the attribute's name.
	 * @return			the attribute's value.
	 */
    public static synchronized String getAttribute(Element elem, String name, String defVal)
    {
    	if(elem == null || name == null || name.length() == 0)
    		return defVal;

    	return elem.hasAttribute(name) ? elem.getAttribute(name) : defVal;
    }
    
	/**
	 * Remove the children elements according to their names.
	 * 
     * @param parent		the parent element.
     * @param rmveNames		the list of the names.
	 */
    public static synchronized void removeElement(Element parent, String[] rmveNames)
    {
    	if(parent == null || rmveNames == null || rmveNames.length == 0) return;

    	// Matches are gathered first and removed afterwards, so removal never disturbs the
    	// snapshot being scanned. Only direct children are affected, and the formatting text nodes
    	// beside them stay.
    	Vector rmveNodes = new Vector();
    	
    	Element[] allChildNodes = getChildElements(parent);
        // Remove from the sub-elements
        for(int i = 0; i < rmveNames.length; i++)
        {
        	// Get the name to be removed
        	String rmveName = rmveNames[i];
        	// Validate the name
        	if(rmveName == null || rmveName.length() == 0) continue;
        	
        	// Find the name in all the children nodes
        	for(int j = 0; j < allChildNodes.length; j++)
        	{
        		if(rmveName.equals(allChildNodes[j].getNodeName()))
        		{
        			rmveNodes.add(allChildNodes[j]);
        		}
        	}
        }
        
        //Remove the specified elements from the children nodes
        for(int i = 0; i < rmveNodes.size(); i++)
        	parent.removeChild((Element)rmveNodes.get(i));
    }
    
	/**
	 * Remove the specified child element.
	 * 
     * @param parent		the parent element.
     * @param elemFilter	the element to be removed.
	 */
    public static synchronized void removeElement(Element parent, Element elemFilter)
    {
    	if(parent == null || elemFilter == null)
    		return;
        
        // elemFilter must be a direct child of parent; otherwise the DOM throws DOMException.
        parent.removeChild(elemFilter);
    }

	/**
	 * Remove a XML file.
	 * 
     * @param xmlFile		the XML file.
	 */
    public static synchronized void deleteXMLFile(String xmlFile)
    {
    	File file = new File(xmlFile);
    	// The result of delete is ignored, so a file that cannot be removed goes unreported.
    	if(file.exists())
    		file.delete();
    }
}
