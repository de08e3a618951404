/*
 * Maps every uncaught Exception to an HTTP 200 response whose entity is an ExceptionMessage built
 * from it, after printing the stack trace.
 */
package com.TalvaLin.rs.provider;

import com.TalvaLin.rs.ExceptionMessage;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/** XML 형식의 예외 정보를 클라이언트에 전달하는 예외 매퍼 */
@Provider
public class XmlExceptionMapper implements ExceptionMapper<Exception> {

    @Override
    public Response toResponse(Exception e) {
        e.printStackTrace();
        return Response.ok(new ExceptionMessage(e)).build();
    }

}
