/*
 * Base type for the XML request, response and exception messages exchanged over HTTP. Reading
 * parses a stream and picks a subclass by root element name. The subclass then turns the root's
 * named children into a map through createDataMap and the recursive getValue, getList and getMap.
 * Writing creates a document with the stored root name and lets the subclass fill it through
 * createElements, whose values are encoded recursively by createElement as value, list or map
 * elements. Scalars are written with toString and read back as Strings, so types other than
 * String, List and Map do not survive a round trip.
 */
package com.TalvaLin.rs;

import com.TalvaLin.util.XmlUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Message {

    public static final String REQUEST = "request";
    public static final String RESPONSE = "response";
    public static final String EXCEPTION = "exception";
	private String rootName;

	/**
	 * An unrecognised root element name yields null rather than an exception.
	 */
	public static Message createFromInputStream(InputStream in) throws TransformerException {
		Document document = XmlUtils.readDocument(in);
		Element root = document.getDocumentElement();
		return root.getNodeName().equals(REQUEST) ? new RequestMessage(root)
                : root.getNodeName().equals(RESPONSE) ? new ResponseMessage(root)
                : root.getNodeName().equals(EXCEPTION) ? new ExceptionMessage(root)
                : null;
	}

	public Message(String rootName) {
		this.rootName = rootName;
	}

	/**
	 * Each child element is keyed by its name attribute, and a repeated name keeps the last value.
	 * Text and other non-element children are ignored.
	 */
	protected static Map<String, Object> createDataMap(Element root) throws TransformerException {
		Map<String, Object> map = new HashMap<String, Object>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) node;
				map.put(e.getAttribute("name"), getValue(e));
			}
		}
		return map;
	}

	/**
	 * A ParserConfigurationException is printed and swallowed, so the call returns normally.
	 * Transformer failures propagate to the caller.
	 */
	public void write(OutputStream out) throws TransformerException {
		try {
			Document document = XmlUtils.createDocument(rootName);
			createElements(document);
			XmlUtils.writeDocument(document, out);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Skips whitespace text and comments, so indented XML still finds the nested element. A CDATA
     * section also counts as the first child.
     */
    private static Node getFirstChildElement(Element e) {
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
                return node;
        }
        return null;
    }

    /**
     * For parameter, result, entry and value elements, the value attribute wins, then the first
     * element or CDATA child, then the plain text. For example, <result
     * name="n"><value>5</value></result> gives the String "5". Any other element name yields null.
     */
    private static Object getValue(Element e) {
        Object o = null;
        if (e.getNodeName().equals("parameter") || e.getNodeName().equals("result") || e.getNodeName().equals("entry") || e.getNodeName().equals("value")) {
            if (e.hasAttribute("value"))
                return e.getAttribute("value");
            else if (e.hasChildNodes()) {
                Node child = getFirstChildElement(e);
                if (child != null)
                    return child.getNodeType() == Node.ELEMENT_NODE ? getValue((Element) child) : child.getTextContent();
            }
            return e.getTextContent();
        }
        else if (e.getNodeName().equals("list")) {
            return getList(e);
        }
        else if (e.getNodeName().equals("map")) {
            return getMap(e);
        }
        return o;
    }
    
    private static List<Object> getList(Element e) {
        NodeList children = e.getChildNodes();
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE)
                list.add(getValue((Element) node));
        }
        return list;
    }

    /**
     * Only entry children are read, keyed by their key attribute, so <map><entry key="a"
     * value="1"/></map> becomes {a="1"}.
     */
    private static Map<String, Object> getMap(Element e) {
        NodeList children = e.getChildNodes();
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("entry"))
                map.put(((Element) node).getAttribute("key"), getValue((Element) node));
        }
        return map;
    }

    /**
     * Inverse of getValue: lists and maps recurse, and anything else becomes a value element
     * holding its toString text.
     */
    protected static Element createElement(Document doc, Object value) {
        Element e;
        if (value instanceof List) {
            e = createListElement(doc, (List<?>) value);
        }
        else if (value instanceof Map) {
            e = createMapElement(doc, (Map<?, ?>) value);
        }
        else {
            e = doc.createElement("value");
            e.setTextContent(value.toString());
        }
        return e;
    }

    private static Element createListElement(Document doc, List<?> list) {
        Element e = doc.createElement("list");
        for (Object item : list)
            e.appendChild(createElement(doc, item));
        return e;
    }

    private static Element createMapElement(Document doc, Map<?, ?> map) {
        Element e = doc.createElement("map");
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Element ee = doc.createElement("entry");
            ee.setAttribute("key", entry.getKey().toString());
            Element child = createElement(doc, entry.getValue());
            // Scalar entries are folded into a value attribute instead of a nested element, which
            // getValue reads first.
            if (child.getNodeName().equals("value"))
                ee.setAttribute("value", child.getTextContent());
            else
                ee.appendChild(child);
            e.appendChild(ee);
        }
        return e;
    }

    protected abstract void createElements(Document document);
	
}
