/*
 * Renders its JSP body once per code that the "messageSource" bean resolves for the namespace and
 * the request's locale, exposing the current code as the page attribute named by varCode.
 * doStartTag builds the iterator and sets the first code, and doAfterBody advances it.
 */
package com.TalvaLin.web.tag;

import com.TalvaLin.core.message.Code;
import com.TalvaLin.core.message.XmlMessageSource;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

public class ForEachCodeTag extends BodyTagSupport {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Shared between doStartTag and doAfterBody, so the body passes step through one iteration.
	 */
	private Iterator<Code>		iterator;
	private String				namespace;
	private String				varCode;

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setVarCode(String varCode) {
		this.varCode = varCode;
	}
	
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
		ApplicationContext context = RequestContextUtils.getWebApplicationContext(request);
		
		// TODO 이와같이 빈명으로 처리하는 것은 별로다. 개선 필요
		XmlMessageSource xmlMessageSource = (XmlMessageSource)context.getBean("messageSource");
		
		iterator = xmlMessageSource.resolveCodes(namespace, RequestContextUtils.getLocale(request)).iterator();
		// With no codes the body is skipped and no attribute is set.
		if (iterator.hasNext()) {
			pageContext.setAttribute(varCode, iterator.next());
			return BodyTag.EVAL_BODY_INCLUDE;
		} else {
			return BodyTag.SKIP_BODY;
		}
	}

	public int doAfterBody() throws JspException {
		if (iterator.hasNext()) {
			pageContext.setAttribute(varCode, iterator.next());
			// Three codes, for example, give three body passes.
			return BodyTag.EVAL_BODY_AGAIN;
		} else {
			return BodyTag.SKIP_BODY;
		}
	}
}
