/*
 * Moves XML between byte streams and DOM documents with the default JAXP factories: reading and
 * writing both run an identity transform, and createDocument starts an empty document holding only
 * a root element for the caller to fill.
 */
package com.TalvaLin.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/** XML 문서 읽기/쓰기 */
public class XmlUtils {

	/**
	 * Parses namespace-aware, so getLocalName works on the elements.
	 */
	public static Document readDocument(InputStream in) throws TransformerException {
		DOMResult result = new DOMResult();
		// The identity transformer copies the stream unchanged into the DOMResult, which builds a
		// new Document because it was given no node.
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(in), result);
		return (Document) result.getNode();
	}

	public static Document createDocument(String rootName) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		document.appendChild(document.createElement(rootName));
		return document;
	}

	public static void writeDocument(Document document, OutputStream out) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Sets the encoding that is both declared in the output and used for its bytes.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(out));
	}
}
