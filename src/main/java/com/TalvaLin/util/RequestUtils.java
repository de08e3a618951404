package com.TalvaLin.util;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils {

	/**
	 * "/app/fileUploader/status" under context path "/app" gives "/fileUploader/status".
	 */
	public static String getRequestURIExcludeContextPath(HttpServletRequest request) {
		return request.getRequestURI().substring(request.getContextPath().length());
	}
}
