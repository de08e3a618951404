package com.jalteZa.common.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the certification answer: the text of its resultMsg element ("true" for a certified tag).
 */
public class sax_resultHandler extends DefaultHandler {
	public String resultMsg;
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text = "resultMsg".equals(localName) || "resultMsg".equals(qName) ? new StringBuilder() : null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text != null) resultMsg = text.toString().trim();
		text = null;
	}
}
