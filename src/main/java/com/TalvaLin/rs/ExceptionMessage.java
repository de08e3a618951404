/*
 * Carries an exception over the XML message channel as three texts: its class name, its message
 * and its printed stack trace. The first constructor takes them from a live exception on the
 * sending side, and the second reads them back from a parsed root on the receiving side.
 * createElements writes each non-null text as a child of the document's root, so a null message is
 * still null after the round trip.
 */
package com.TalvaLin.rs;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** XML 형식의 Exception 메시지 데이터: type, message, detail(stack trace) */
public class ExceptionMessage extends Message {

    private String type;
    private String message;
    private String detail;

    public ExceptionMessage(Exception e) {
        super(EXCEPTION);
        type = e.getClass().getName();
        message = e.getMessage();
        StringWriter sw = new StringWriter();
        // printStackTrace into a StringWriter keeps the whole trace, causes included, as one
        // string.
        e.printStackTrace(new PrintWriter(sw));
        detail = sw.toString();
    }

    /**
     * Reads the type, message and detail children of a parsed exception root; a missing one is
     * null.
     */
    public ExceptionMessage(Element root) {
        super(EXCEPTION);
        type = getText(root, "type");
        message = getText(root, "message");
        detail = getText(root, "detail");
    }

    private static String getText(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    protected void createElements(Document document) {
        Element root = document.getDocumentElement();
        appendText(document, root, "type", type);
        appendText(document, root, "message", message);
        appendText(document, root, "detail", detail);
    }

    private static void appendText(Document document, Element root, String name, String text) {
        if (text != null) {
            Element e = document.createElement(name);
            e.setTextContent(text);
            root.appendChild(e);
        }
    }

}
