/*
 * Loads message texts from XML resources into per-locale maps once at startup, and serves them to
 * Spring's AbstractMessageSource lookup. Every message element gets a dotted code built from the
 * namespaces of its enclosing elements. Its locale comes from its own locale attribute, or else
 * from the root's. Messages with no locale at all are stored under a null key, which acts as the
 * fallback for both single-code lookups and namespace listings. setLocations must be called before
 * init.
 */
package com.TalvaLin.core.message;

import com.TalvaLin.util.XmlUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;
import javax.xml.transform.TransformerException;

import org.springframework.context.support.AbstractMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlMessageSource extends AbstractMessageSource {

	private static final String CODE_ATTRIBUTE = "code";

	private static final String GROUP_ELEMENT = "group";

	private static final String LOCALE_ATTRIBUTE = "locale";

	private static final String MESSAGES_ELEMENT = "messages";

	private static final String MESSAGE_ELEMENT = "message";

	private static final String NAMESPACE_ATTRIBUTE = "namespace";

	private Resource[] locations;

	/**
	 * The locale key may be null. The inner maps are TreeMaps, so listed codes come out sorted.
	 */
	private Map<Locale, Map<String, MessageFormat>> messages = new HashMap<Locale, Map<String, MessageFormat>>();

	@PostConstruct
	public void init() {
		for (Resource location : locations) {
			loadMessages(location);
		}
	}

	public void setLocations(Resource[] locations) {
		this.locations = locations;
	}

	/**
	 * Walks up every ancestor and prefixes the namespace of each messages or group element that
	 * has one, innermost first. For example, messages namespace "app" around group namespace
	 * "user" around message code "name" gives "app.user.name".
	 */
	private String getCodeWithNamespace(Element e) {
		StringBuilder code = new StringBuilder(e.getAttribute(CODE_ATTRIBUTE));
		Node parent;
		while ((parent = e.getParentNode()) instanceof Element) {
			e = (Element) parent;
			if (e.getLocalName().equals(MESSAGES_ELEMENT) || e.getLocalName().equals(GROUP_ELEMENT)) {
				String namespace = e.getAttribute(NAMESPACE_ATTRIBUTE);
				if (StringUtils.hasText(namespace)) {
					code.insert(0, namespace + ".");
				}
			}
		}
		return code.toString();
	}

	private void loadMessages(Resource location) {
		try {
			Document doc = XmlUtils.readDocument(location.getInputStream());
			Element root = doc.getDocumentElement();
			if (!root.getLocalName().equals(MESSAGES_ELEMENT)) {
				System.out.println("Document element invalid: " + root.getLocalName());
			}
			Locale fileLocale = getLocale(root);
			NodeList nodeList = doc.getElementsByTagName(MESSAGE_ELEMENT);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					Locale messageLocale = getLocale(element);
					String code = getCodeWithNamespace(element);
					String message = element.getTextContent();
					// A later message with the same code and locale replaces an earlier one,
					// including across files.
					Locale locale = messageLocale != null ? messageLocale : fileLocale;
					Map<String, MessageFormat> localeMessages = messages.get(locale);
					if (localeMessages == null) {
						localeMessages = new TreeMap<String, MessageFormat>();
						messages.put(locale, localeMessages);
					}
					// With no locale on either the element or the root, the format uses the
					// default locale but is still stored under the null key.
					localeMessages.put(code, createMessageFormat(message, locale != null ? locale : Locale.getDefault()));
				}
			}
		} catch (IOException e) {
			try {
				System.out.println("Exception in file: " + location.getFile().getPath());
			} catch (IOException e1) {
			}
			throw new IllegalStateException("Could not load messages from " + location, e);
		} catch (TransformerException e) {
			try {
				System.out.println("Exception in file: " + location.getFile().getPath());
			} catch (IOException e1) {
			}
			throw new IllegalStateException("Could not load messages from " + location, e);
		}
	}

	private Locale getLocale(Element element) {
		String localeName = element.getAttribute(LOCALE_ATTRIBUTE);
		// The whole attribute value becomes the Locale's language argument. An absent or blank
		// attribute yields null.
		return StringUtils.hasText(localeName) ? new Locale(localeName) : null;
	}

	/**
	 * Locales match by equality, so messages under "fr" are not found for a fr_FR request. Only
	 * the null-keyed map is tried next.
	 */
	protected MessageFormat resolveCode(String code, Locale locale) {
		MessageFormat messageFormat = findCode(code, locale);
		if (messageFormat == null) {
			messageFormat = findCode(code, null);
		}
		return messageFormat;
	}

	private MessageFormat findCode(String code, Locale locale) {
		Map<String, MessageFormat> localeMessages = messages.get(locale);
		return localeMessages == null ? null : localeMessages.get(code);
	}

	/**
	 * Falls back to locale-less messages when the locale has no map or no codes in the namespace.
	 */
	public List<Code> resolveCodes(String namespace, Locale locale) {
		List<Code> codes = findCodes(namespace, locale);
		if (codes == null || codes.size() <= 0) {
			codes = findCodes(namespace, null);
		}
		return codes;
	}

	private List<Code> findCodes(String namespace, Locale locale) {
		Map<String, MessageFormat> localeMessages = messages.get(locale);
		if (localeMessages != null) {
			List<Code> codes = new ArrayList<Code>();
			int index = 0;
			for (String code : localeMessages.keySet()) {
				// The trailing dot keeps namespace "user" from matching "username.x".
				if (code.startsWith(namespace + ".")) {
					// index++ is evaluated before index == 1, so the first match gets position 0
					// and a true flag. The second argument strips the prefix, so "user.name"
					// becomes "name".
					codes.add(new Code(code, code.substring(namespace.length() + 1), index++, index == 1, false));
				}
			}
			if (codes.size() > 0) {
				codes.get(codes.size() - 1).setLast(true);
			}
			return codes;
		}
		return null;
	}
}
