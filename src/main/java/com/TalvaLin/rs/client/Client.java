/*
 * Sends a request message to a fixed URL as an HTTP POST body and parses the reply body into a
 * message. A response message is returned, and an exception message from the server is rethrown as
 * ServerException. Any other reply raises IllegalStateException.
 */
package com.TalvaLin.rs.client;

import com.TalvaLin.rs.ExceptionMessage;
import com.TalvaLin.rs.Message;
import com.TalvaLin.rs.RequestMessage;
import com.TalvaLin.rs.ResponseMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.TransformerException;

/** Rest 호출을 위한 클라이언트 클래스 */
public class Client {

    /**
     * Timeouts are in milliseconds and are applied to each new connection; HttpURLConnection
     * treats zero as no timeout.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private URL url;

    public Client(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    public Client(URL url) {
        this.url = url;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public ResponseMessage call(RequestMessage request) throws IOException, ServerException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        // 통신 설정
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);

        // 서버와 통신
        Message response;
        try {
            // The body must be written before getInputStream is called, because reading the input
            // completes the request. XML transform errors surface as an IOException that keeps
            // only the message.
            request.write(con.getOutputStream());
            response = Message.createFromInputStream(con.getInputStream());
        }
        catch (TransformerException e) {
            throw new IOException(e.getMessage());
        }

        if (response instanceof ResponseMessage)
            return (ResponseMessage) response;
        else if (response instanceof ExceptionMessage)
            throw new ServerException((ExceptionMessage) response);
        else
            throw new IllegalStateException("$$$ Reponse의 타입이 잘못되었습니다: " + response.getClass().getName());
    }

}
