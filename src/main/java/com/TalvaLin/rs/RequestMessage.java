/*
 * Request message whose data is a name-to-value map, either filled by setParameter before sending
 * or parsed from a request root element. On writing, each entry becomes a parameter element named
 * by its key.
 */
package com.TalvaLin.rs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** XML 형식의 Request 메시지 데이터 */
public class RequestMessage extends Message {
    
    private Map<String, Object> parameters;

    public RequestMessage() {
        super(REQUEST);
        parameters = new HashMap<String, Object>();
    }

    public RequestMessage(Element root) throws TransformerException {
        super(REQUEST);
        parameters = createDataMap(root);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /**
     * Returns the map's live key view, so removing a name here removes that parameter.
     */
    public Set<String> getParameterNames() {
        return parameters.keySet();
    }

    @Override
    protected void createElements(Document document) {
        Element root = document.getDocumentElement();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            Element e = document.createElement("parameter");
            e.setAttribute("name", entry.getKey());
            Element child = createElement(document, entry.getValue());
            if (child.getNodeName().equals("value"))
                e.setAttribute("value", child.getTextContent());
            else
                e.appendChild(child);
            root.appendChild(e);
        }
    }

}
