/*
 * Mirror of the request message for results. Values are set with setResult or parsed from a
 * response root, and createElements writes each one as a result element keyed by its name
 * attribute.
 */
package com.TalvaLin.rs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** XML 형식의 Response 메시지 데이터 */
public class ResponseMessage extends Message {

	private Map<String, Object> results;
	
    public ResponseMessage() {
        super(RESPONSE);
        results = new HashMap<String, Object>();
    }

    public ResponseMessage(Element root) throws TransformerException {
        super(RESPONSE);
        results = createDataMap(root);
    }

	public Object getResult(String name) {
		return results.get(name);
	}
	
	public void setResult(String name, Object value) {
		results.put(name, value);
	}
	
	public Set<String> getResultNames() {
		return results.keySet();
	}

    @Override
    protected void createElements(Document document) {
        Element root = document.getDocumentElement();
        // Results are written in HashMap iteration order, which need not match the order in which
        // they were set.
        for (Map.Entry<String, Object> entry : results.entrySet()) {
            Element e = document.createElement("result");
            e.setAttribute("name", entry.getKey());
            Element child = createElement(document, entry.getValue());
            // Same folding rule as for parameters: scalars become a value attribute, and
            // collections become a nested element.
            if (child.getNodeName().equals("value"))
                e.setAttribute("value", child.getTextContent());
            else
                e.appendChild(child);
            root.appendChild(e);
        }
    }
	
}
