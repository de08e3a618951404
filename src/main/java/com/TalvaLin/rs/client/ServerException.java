/*
 * Checked exception carrying the message, type and detail copied from an ExceptionMessage returned
 * by the server, so callers need not keep the message object.
 */
package com.TalvaLin.rs.client;

import com.TalvaLin.rs.ExceptionMessage;

/** 서버에서 오류가 발생한 경우의 예외 정보 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;
    private String type;
    private String detail;

    public ServerException(ExceptionMessage em) {
        super(em.getMessage());
        type = em.getType();
        detail = em.getDetail();
    }

    public String getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

}
