package jet.server.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// A simple XML writer based on the DOM API:
//
// - prints Document or Element nodes
// - indents nested elements
// - can inhibit printing of XML declaration
// - can choose between printing prefixed names or local names
public class XMLWriter 
{
	// simple output: no XML declaration, CDATA sections and entity
	// references written as content, line breaks escaped
	static private boolean simple = false;

	// setup XML writer to print prefixed names on elements, 
	// attributes and entity references.  -- by default 
	// prefixed names are printed.
	static private boolean qualifiedNames = true;

	// output encoding of the written file and the XML declaration
	static private String encoding="UTF-8";

	/**
	 * The whole document is built in memory before any of it is written.
	 */
	public static void write(Document doc, String file) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		print(doc, sb, 0);
		write(file, sb.toString());
	}

	public static void write(String xmlFile, String xml) throws IOException
	{
		BufferedWriter writer = null;
		try
		{
			File file = new File(xmlFile);
			// Uses the same encoding as the declaration written by print, so the two stay
			// consistent.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
			writer.write(xml);
			writer.flush();
		} 
		catch (IOException e)
		{
			// I/O errors are printed and passed on to the caller.
			e.printStackTrace();
			throw e;
		} finally
		{
			try
			{
				if (writer != null)
					writer.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}


	// print a DOM node and its children into the buffer, 
	// indented by the given level
	public static void print(Node node, StringBuffer sb, int level) 
	{
		short type;
		Attr attrs[];
		NodeList children;
		int length;

		// validate node
		if (node == null) return;

		// Cleared when an element has already been closed inline or self-closed, so no second
		// close tag is written after the switch.
		boolean tag_close = true;

		type = node.getNodeType();

		switch (type) 
		{

			// document -- print the XML declaration and the root element
			case Node.DOCUMENT_NODE: 
			{
				// The declaration is followed directly by the root element's CRLF, which puts the
				// root on its own line. Doctype and top-level comments are not printed.
				if (!simple)
					sb.append("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");

				Document doc =(Document)node;
				print(doc.getDocumentElement(),sb,level);
				break;
			} 

			// element
			case Node.ELEMENT_NODE: 
			{
				sb.append("\r\n");
				// Four spaces per level; for example, level 2 gives 8 spaces.
				for (int j =0; j < level * 4 ; j++) 
					sb.append (' ');

				sb.append ("<");
				if (qualifiedNames) 
				{
					sb.append(node.getNodeName());
				} 
				else 
				{
					sb.append(node.getLocalName());
				}

				attrs = sortAttributes(node.getAttributes());
				for (int i = 0; i < attrs.length; i++) 
				{
					Attr attr = attrs[i];
					sb.append (' ');
					if (qualifiedNames) 
					{
						sb.append(attr.getNodeName());
					} 
					else 
					{
						sb.append(attr.getLocalName());
					}
					sb.append("=\"");
					sb.append(escape(attr.getNodeValue()));
					sb.append('"');
				}

				children = node.getChildNodes();

				tag_close = true;

				// An element with no children is written as "<x />", with a space before the
				// slash.
				if (children == null || children.getLength() == 0)
				{
					tag_close = false;
					sb.append (' ')
						.append("/>");
					break;
				}

				sb.append('>');
				length = children.getLength();

				// do not put tags on new lines ...
				if (length == 1 && children.item(0).getNodeType() == Node.TEXT_NODE )
				{
					print(children.item(0),sb,0);
					sb.append("</");

					if (qualifiedNames) 
					{
						sb.append(node.getNodeName());
					} 
					else 
					{
						sb.append(node.getLocalName());
					}
					sb.append('>');
					tag_close = false;
					break;
				}

				// otherwise just print them out
				for (int i = 0; i < length; i++) 
				{
					print(children.item(i),sb,level + 1);
				}

			}
			break;

			// entity reference -- print the entity name as a reference
			case Node.ENTITY_REFERENCE_NODE: 
			{
				if (simple) 
				{
					// simple -- print contents
					children = node.getChildNodes();
					if (children != null) 
					{
						length = children.getLength();
						for (int i = 0; i < length; i++) 
						{
							print(children.item(i),sb,level + 1);
						}
					}
				} 
				else 
				{
					// not simple -- print entity reference
					sb.append ('&');
					if (qualifiedNames) 
					{
						sb.append (node.getNodeName());
					} 
					else 
					{
						sb.append (node.getLocalName());
					}
					sb.append (';');
				}
				break;
			}

			// CDATA section -- print out characters without escaping
			case Node.CDATA_SECTION_NODE: 
			{
				if (simple) 
				{
					sb.append (escape(node.getNodeValue()));
				} 
				else 
				{
					// CDATA content is written unescaped. Content containing "]]>" would end the
					// section early.
					sb.append ("\r\n<![CDATA[");
					sb.append (node.getNodeValue());
					sb.append ("]]>");
				}
				break;
			}

			// text
			case Node.TEXT_NODE: 
			{
				sb.append (escape(node.getNodeValue()));
				break;
			}

			// print processing instruciton
			case Node.PROCESSING_INSTRUCTION_NODE: 
			{
				sb.append("\r\n");
				for (int j =0; j < level * 4 ; j++) 
					sb.append (' ');

				sb.append ("<?");
				if (qualifiedNames) 
				{
					sb.append (node.getNodeName());
				} 
				else 
				{
					sb.append (node.getLocalName());
				}
				String data = node.getNodeValue();
				if (data != null && data.length() > 0) 
				{
					sb.append (' ');
					sb.append (data);
				}
				sb.append ("?>");
				break;
			}


			// comment
			case Node.COMMENT_NODE: 
			{
				sb.append("\r\n");
				for (int j =0; j < level * 4 ; j++) 
					sb.append (' ');

				sb.append ("<!-- ")
					.append (node.getNodeValue ())
					.append (" -->");
				break;
			}
			// other types are not printed
			case Node.ATTRIBUTE_NODE:
			case Node.ENTITY_NODE:
			case Node.DOCUMENT_FRAGMENT_NODE:
			case Node.DOCUMENT_TYPE_NODE:
		}

		// element with children gets a close tag on its own line
		if (tag_close && type == Node.ELEMENT_NODE) 
		{
			sb.append("\r\n");
			for (int j =0; j < level * 4 ; j++) 
				sb.append (' ');

			sb.append("</");
			if (qualifiedNames) 
			{
				sb.append(node.getNodeName());
			} 
			else 
			{
				sb.append(node.getLocalName());
			}
			sb.append('>');
		}
	}

	//
	// private method(s)
	//

	// sorts attributes
	private static Attr[] sortAttributes(NamedNodeMap attrs) 
	{
		int len = (attrs != null) ? attrs.getLength() : 0;
		Attr array[] = new Attr[len];
		for (int i = 0; i < len; i++) 
		{
			array[i] = (Attr)attrs.item(i);
		}
		// Selection sort by name, so the output order does not depend on DOM order. For example,
		// b="1" a="2" is written as a="2" b="1". Local names are used when qualifiedNames is off.
		for (int i = 0; i < len - 1; i++) 
		{
			String name = array[i].getNodeName();
			if (!qualifiedNames) 
			{
				name = array[i].getLocalName();
			}
			int    index = i;
			for (int j = i + 1; j < len; j++) 
			{
				String curName = array[j].getNodeName();
				if (!qualifiedNames) 
				{
					curName = array[j].getLocalName();
				}
				// With qualifiedNames off, getLocalName returns null for attributes created
				// without a namespace, and compareTo would then throw.
				if (curName.compareTo(name) < 0) 
				{
					name  = curName;
					index = j;
				}
			}
			if (index != i) 
			{
				Attr temp    = array[i];
				array[i]     = array[index];
				array[index] = temp;
			}
		}
		return (array);
	}

	// escape special characters
	private static String escape(String s) 
	{
		StringBuffer str = new StringBuffer();
		// A null value is written as an empty string.
		int len = (s != null) ? s.length() : 0;

		for (int i = 0; i < len; i++) 
		{
			char ch = s.charAt(i);
			switch (ch) 
			{
				// standard entity refs
				case '<': 
					str.append("&lt;"); 
					break;

				case '>': 
					str.append("&gt;");
					break;

				case '&': 
					str.append("&amp;");
					break;

				// Double quotes are escaped because attribute values are written between double
				// quotes. Single quotes pass through unchanged.
				case '"': 
					str.append("&quot;");
					break;

				case '\r':
				case '\n': 
					// optionally escape them as character references
					if (simple) 
					{
						// In simple mode, line breaks become character references: '\n' becomes
						// "&#10;" and '\r' becomes "&#13;". This keeps them from being normalized
						// away when the file is read back.
						str.append("&#");
						str.append(Integer.toString(ch));
						str.append(';');
						break;
					} 

					// otherwise write them as they are
					else
					{
						str.append(ch);
						break;
					}

				default: 
					str.append(ch);
			}
		}

		return (str.toString());

	}
}
