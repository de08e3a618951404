/*
 * Sorts each exception into one of four kinds. A BindException becomes a list of field errors
 * whose messages are resolved through the ApplicationContext in the request's locale. A
 * FieldException becomes a single field error, possibly indexed. A ProcessException has its
 * message interpolated and is then reported like any other exception, by class name and message.
 * Every exception is printed to standard error first. The context field is used by three of the
 * branches, so setApplicationContext must run before resolveException.
 */
package com.TalvaLin.web.mvc;

import com.TalvaLin.core.message.SpringMessageInterpolator;
import com.TalvaLin.core.validation.FieldException;
import com.TalvaLin.core.validation.ProcessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Writes every handler exception to the response as a JSON body. The empty ModelAndView it
 * returns marks the exception resolved, so Spring renders no view and asks no later resolver.
 */
public class DefaultHandlerExceptionResolver implements HandlerExceptionResolver, ApplicationContextAware
{
	/**
	 * Injected through ApplicationContextAware. It serves as the MessageSource for field errors
	 * and as the source passed to SpringMessageInterpolator.
	 */
	private ApplicationContext context;
	
	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException
	{
		this.context = context;
	}
	
	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handle, Exception ex)
	{
		ex.printStackTrace();
		Map<String, ?> exceptionMap = null;
		
		if (ex instanceof BindException) 
		{
			FieldErrors fieldErrors = new FieldErrors();
			List<FieldError> bindingResultErrors = ((BindException) ex).getFieldErrors();
			
			for (Iterator<?> it = bindingResultErrors.iterator(); it.hasNext();)
			{
				FieldError error = (FieldError) it.next();
				// FieldError is MessageSourceResolvable, so getMessage tries its codes and its
				// default message in the request's locale.
				fieldErrors.addFieldError(error.getField(), context.getMessage(error, RequestContextUtils.getLocale(request)));
			}
			exceptionMap = fieldErrors.createMap();
		}
		else if (ex instanceof FieldException)
		{
			FieldErrors fieldErrors = new FieldErrors();
			// The exception's message and arguments are resolved into text in the request locale.
			// Its index is passed through, so a negative index leaves out the "index" key.
			fieldErrors.addFieldError(((FieldException) ex).getField(), ((FieldException) ex).getIndex(), 
										SpringMessageInterpolator.resolveMessage(context, ex.getMessage(), 
										((FieldException) ex).getArguments(), RequestContextUtils.getLocale(request)));
			exceptionMap = fieldErrors.createMap();
		}
		else if (ex instanceof ProcessException)
		{
			((ProcessException) ex).setMessage(SpringMessageInterpolator.resolveMessage(context, ex.getMessage(), 
										((ProcessException) ex).getArguments(), RequestContextUtils.getLocale(request)));
			// The message was replaced just above, so the JSON carries the interpolated text.
			exceptionMap = createExceptionMap(ex);
		}
		else
		{
			// Any other exception exposes its class name and its unprocessed getMessage value.
			exceptionMap = createExceptionMap(ex);
		}

		try
		{
			// The content type is set before the body is written. Write failures are only logged,
			// and the exception still counts as resolved.
			response.setContentType("application/json");
			
			// A new ObjectMapper is created for each resolved exception.
			ObjectMapper mapper = new ObjectMapper();
			mapper.writeValue(response.getOutputStream(), exceptionMap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ModelAndView();
	}
	
	/**
	 * Collects field validation errors and renders them under the "_fieldError" key.
	 */
	private class FieldErrors
	{
		/**
		 * Each entry holds "field" and "message", plus "index" when one was given.
		 */
		private List<Map<String, Object>> fieldErrors;
		
		private FieldErrors()
		{
			fieldErrors = new ArrayList<Map<String, Object>>();
		}

		public void addFieldError(String field, String message)
		{
			// An index of -1 stands for "no index", so the "index" key is left out.
			addFieldError(field, -1, message);
		}
		
		public void addFieldError(String field, int index, String message)
		{
			Map<String, Object> fieldError = new HashMap<String, Object>();
			fieldError.put("field", field);
			// Index 0 is kept. For field "items" with index 2 the entry is
			// {"field":"items","index":2,"message":...}.
			if (index > -1)
				fieldError.put("index", index);
			fieldError.put("message", message);
			fieldErrors.add(fieldError);
		}
		
		public Map<String, List<Map<String, Object>>> createMap()
		{
			Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
			// The output has the form {"_fieldError":[{"field":"name","message":"..."}]}, and the
			// list may be empty.
			map.put("_fieldError", fieldErrors);
			return map;
		}
	}
	
	/**
	 * For an IllegalStateException with message "x" this returns
	 * {"_exception":{"type":"java.lang.IllegalStateException","message":"x"}}. A null message is
	 * stored as null.
	 */
	private Map<String, Map<String, String>> createExceptionMap(Exception ex)
	{
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		
		Map<String, String> exceptionMap = new HashMap<String, String>();
		exceptionMap.put("type", ex.getClass().getName());
		exceptionMap.put("message", ex.getMessage());
		map.put("_exception", exceptionMap);
		
		return map;
	}
}
