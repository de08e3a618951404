/*
 * Receives one file upload as a raw multipart/form-data body, copies its content into a temporary
 * file under TEMP_DIR, and reports progress as JSON. service routes each request by path prefix to
 * the form page, the upload, the status poll or delete. While an upload runs, the session's
 * SessionStatusRepository is updated as bytes are written, and a status request reads it. The
 * finished file is registered in the session's SessionFileRepository under its temp file name, and
 * a ".meta" file beside it holds the display name that FileInfoConverter reads back.
 */
package com.TalvaLin.web.fileuploader;

import com.TalvaLin.util.RequestUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.FileSystemUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 자바 Servlet Body Multipart 파싱
 * 
 */
public class FileUploadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Limit of 1024*1024*1024 = 1,073,741,824 bytes. It is checked against both Content-Length and
	 * the bytes actually written.
	 */
	private static final int MAX_UPLOAD_SIZE = 1024 * 1024 * 1024; // 1GB
	
	private static final int CHAR_CR = 13;
	private static final int CHAR_LF = 10;
	private static final int CHAR_EOF = -1;
	private static final String BOUNDARY_KEY = "boundary=";
	private static final String ENCODING = "UTF-8";
	
	private static final String TEMP_DIR_PARAMETER = "tempDir";
	/**
	 * Static and set in init, so the converters that resolve ids against it depend on this servlet
	 * having been initialised first.
	 */
	public static File TEMP_DIR;
	
	private static final String PATH_IFRAME = "/fileUploader/iframe";
	private static final String PATH_UPLOAD = "/fileUploader/upload";
	private static final String PATH_STATUS = "/fileUploader/status";
	private static final String PATH_DELETE = "/fileUploader/delete";
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		String tempDir = config.getInitParameter(TEMP_DIR_PARAMETER);
		if(tempDir == null) {
			tempDir = "/WEB-INF/temp";
		}
		TEMP_DIR = new File(config.getServletContext().getRealPath(tempDir));
		// Deleting the directory on every init discards any uploads left from a previous run
		// before the directory is recreated.
		FileSystemUtils.deleteRecursively(TEMP_DIR);
		TEMP_DIR.mkdirs();
	}
	
	/**
	 * 이 "service" 메쏘드 하나로 요청 경로별 처리를 분기함
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String uri = RequestUtils.getRequestURIExcludeContextPath(request);
		// Prefixes are matched with startsWith, so extra path segments still route here. A path
		// that matches none gets an empty response.
		if(uri.startsWith(PATH_IFRAME)) {
			bootstrapIframe(request, response);
		}else if(uri.startsWith(PATH_UPLOAD)) {
			upload(request, response);
		}else if(uri.startsWith(PATH_STATUS)) {
			status(request, response);
		}else if(uri.startsWith(PATH_DELETE)) {
			delete(request, response);
		}
	}
	
	
	/**
	 * iframe 작성용 html 리턴
	 */
	public void iframe(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		// Writes a minimal form with one file input that submits as multipart/form-data.
		response.setContentType("text/html; charset=" + ENCODING);
		response.setCharacterEncoding(ENCODING);
		
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out.println("<head>");
		out.println("<style type=\"text/css\">");
		out.println("* { margin: 0; padding: 0; font-family: 'Malgun Gothic'; font-size: 12px; }");
		out.println("body { overflow: hidden; }");
		out.println("input { width: 150px; }");
		out.println("</style>");
		out.println("</head>");
		out.println("<body>");
		out.println("<form name=\"uploadForm\" method=\"post\" enctype=\"multipart/form-data\">");
		out.println("	<div><input type=\"file\" name=\"file\"/></div>");
		out.println("	<button type=\"submit\">Upload</button>");
		out.println("</form>");
		out.println("</body>");
		out.println("</html>");
	}
	
	/**
	 * iframe 작성용 html 리턴
	 * iframe 내부에는 bootstrap 적용 기본 폼 만들어 넣음
	 */
	public void bootstrapIframe(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		response.setContentType("text/html; charset=" + ENCODING);
		response.setCharacterEncoding(ENCODING);
		
		PrintWriter out = response.getWriter();
		
		out.println("<!DOCTYPE html>");
		out.println("<html>");
		out.println("<head>");
		out.println("    <link rel=\"stylesheet\" href=\"" + request.getContextPath() + "/plugin/cornerstone/bootstrap/css/bootstrap.min.css\"/>");
		out.println("    <link rel=\"stylesheet\" href=\"" + request.getContextPath() + "/plugin/cornerstone/bootstrap/css/bootstrap-theme.min.css\"/>");
		out.println("    <script type=\"text/javascript\" src=\"" + request.getContextPath() + "/plugin/cornerstone/jquery/jquery-" + "1.10.2" + ".min.js\"></script>");
		out.println("    <script type=\"text/javascript\" src=\"" + request.getContextPath() + "/plugin/cornerstone/bootstrap/js/bootstrap.min.js\"></script>");
		out.println("</head>");
		out.println("<body>");
		out.println("\t  <div class=\"text-left\">");
		out.println("        <form role=\"form\" name=\"uploadForm\" method=\"post\" enctype=\"multipart/form-data\">");
		out.println("	          <div class=\"form-group\">");
		out.println("	              <div class=\"input-group\">");
		out.println("	                  <span class=\"input-group-addon\"><span class=\"glyphicon glyphicon-paperclip\"></span></span>");
		out.println("	                  <input type=\"file\" name=\"file\" class=\"form-control\" />");
		out.println("	                  <div class=\"input-group-btn\">");
		out.println("	                      <button class=\"btn btn-primary\" type=\"submit\"><span class=\"glyphicon glyphicon-open\"></span></button>");
		out.println("	                  </div>");
		out.println("	              </div>");
		out.println("	          </div>");
		out.println("        </form>");
		out.println("	  </div>");
		out.println("</body>");
		out.println("</html>");
	}
	
	/**
	 * 파일 업로드
	 */
	public void upload(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		SessionStatusRepository statusRepository = SessionStatusRepository.getInstance(request.getSession());
		SessionFileRepository fileRepository = SessionFileRepository.getInstance(request.getSession());
		
		File file = null;
		
		try{
			// createTempFile gives each upload a fresh unique name, which becomes its id for
			// status, lookup and delete.
			file = File.createTempFile("uploaded_", ".tmp", TEMP_DIR);
			file.deleteOnExit();
			MultipartFile multipartFile = handleMultipartRequest(request, response, statusRepository, file);
			// The key is the temp file name, because MultipartFileImpl.getName returns it.
			fileRepository.addFile(multipartFile.getName(), multipartFile);
		} catch(Exception e){
			// Any failure, including malformed input that throws during parsing, deletes the
			// partial file and marks the session status ERROR. The exception is not passed to the
			// client.
			if(file != null) {
				file.delete();
			}
			statusRepository.error();
			e.printStackTrace();
		}
	}
	
	/**
	 * 실제 multipart 처리 부분
	 */
	private MultipartFile handleMultipartRequest(HttpServletRequest request, HttpServletResponse response, SessionStatusRepository repository, File file) throws IOException {
		//업로드에 사용했던 임시파일명을 키값으로 이용함
		//임시파일명은 매번 새로 생성되므로 unique함
		repository.setFileId(file.getName());
		// start resets the byte count and the clock, so rate and speed describe this upload only.
		repository.start();
		
		// A Content-Length of -1, meaning unknown, passes the size check below; the written bytes
		// are then limited while the body is copied.
		repository.setContentLength(request.getContentLength());
		
		if(request.getContentLength() > MAX_UPLOAD_SIZE) {
			throw new IllegalStateException("Content is too long (ContentLength: " + request.getContentLength() + ")");
		}
		
		String encoding = request.getCharacterEncoding();
		if(encoding == null) {
			encoding = ENCODING;
		}
		
		String contentType = request.getContentType();
		if(contentType == null) {
			throw new IllegalStateException("ContentType is null");
		}
		
		int boundPos = contentType.indexOf(BOUNDARY_KEY);
		if(boundPos == -1) {
			throw new IllegalStateException("No boundary in content type");
		}
		
		// Takes everything after "boundary=", so "multipart/form-data; boundary=XYZ" gives the
		// boundary "XYZ".
		String boundary = contentType.substring(boundPos + BOUNDARY_KEY.length());
		// Only the closing delimiter "--XYZ--" is matched, so copying stops at the end of the
		// first part; the body is expected to hold one part.
		byte[] boundaryBytes = (new StringBuilder().append("--").append(boundary).append("--")).toString().getBytes(encoding);
		
		BufferedInputStream in = new BufferedInputStream(request.getInputStream(), 2048);
		
		String line = readLine(in, encoding);
		if(!line.endsWith(boundary)) {
			throw new IllegalStateException("Boundary not found");
		}
		
		String name = null;
		String fileName = null;
		
		// Header lines are read until the blank line that ends the part headers. readLine strips
		// the CRLF, so that blank line has length 0.
		while((line = readLine(in, encoding)).length() > 0) {
			// Requiring whitespace or ';' before name= keeps filename= from matching. In ';
			// name="file"; filename="C:\d\a.txt"', name gets "file" and fileName gets the full
			// path.
			Pattern pattern = Pattern.compile("[\\s;]name=\"([^\"]+)\"");
			Matcher matcher = pattern.matcher(line);
			if(matcher.find()) {
				name = matcher.group(1);
			}
			pattern = Pattern.compile("[\\s;]filename=\"([^\"]+)\"");
			matcher = pattern.matcher(line);
			if(matcher.find()) {
				fileName = matcher.group(1);
			}
		}
		
		// Strips a Windows-style path. A part without a name or filename leaves null here, and
		// removePathName then throws, which ends the upload as an error.
		repository.setName(removePathName(name));
		repository.setFileName(removePathName(fileName));
		
		FileOutputStream fos = new FileOutputStream(file);
		
		try {
			// One chunk is held back so that when the closing delimiter arrives, the CRLF ending
			// the previous chunk can be dropped, since it belongs to the delimiter. For example,
			// chunks "abc\r\n" then "--XYZ--\r\n" write just "abc".
			byte[] prevBytes = null;
			long written = 0;
			while(true) {
				// Each chunk runs up to and including a CRLF, so binary data is split at every
				// CRLF it contains and rejoined on write.
				byte[] currBytes = readBytes(in);
				if(currBytes.length == 0) {
					break;
				}else if(startsWith(currBytes, boundaryBytes)) {
					fos.write(prevBytes, 0, prevBytes.length - 2);
					repository.count(prevBytes.length - 2);
					break;
				}else {
					if(prevBytes != null) {
						written += prevBytes.length;
						// The running total counts the bytes about to be written, so a body sent
						// without a usable Content-Length is still capped.
						if(written > MAX_UPLOAD_SIZE) {
							throw new IllegalStateException("Content is too long (written: " + written + ")");
						}
						fos.write(prevBytes);
						repository.count(prevBytes.length);
					}
					prevBytes = currBytes;
				}
			}
		} finally {
			fos.close();
		}
		in.close();
		
		File metaFile = new File(file.getPath() + ".meta");
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(metaFile));
		oos.writeObject(repository.getFileName());
		oos.close();
		
		repository.setFileId(file.getName());
		repository.finish();
		
		// The original filename passed here keeps any path, unlike the stripped name held in the
		// status repository.
		return new MultipartFileImpl(fileName, file);
	}
	
	private static boolean startsWith(byte[] bytes, byte[] prefix) {
		if(bytes.length >= prefix.length) {
			for(int i = 0; i < prefix.length; i++) {
				if(bytes[i] != prefix[i]) {
					return false;
				}
			}
			return true;
		}else {
			return false;
		}
	}
	
	private static String removePathName(String fileName) {
		// Keeps the text after the last backslash. With none, lastIndexOf is -1 and the whole
		// string is returned; forward slashes are kept.
		return fileName.substring(fileName.lastIndexOf("\\") + 1);
	}
	
	private static String escapeJson(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(c == '"' || c == '\\') {
				sb.append('\\').append(c);
			}else if(c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int)c));
			}else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String readLine(InputStream in, String encoding) throws IOException {
		byte[] bytes = readBytes(in);
		// Drops the last two bytes as the CRLF. At end of stream the array is empty, so the length
		// -2 makes the String constructor throw, and the header loop cannot spin on EOF.
		return new String(bytes, 0, bytes.length - 2, encoding);
	}
	
	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// prev holds the last byte so that a chunk ends only at CR followed by LF. A lone LF stays
		// inside the chunk.
		int prev = 0;
		while(true) {
			int b = in.read();
			if(b == CHAR_EOF){
				return baos.toByteArray();
			}
			baos.write(b);
			if(prev == CHAR_CR && b == CHAR_LF){
				return baos.toByteArray();
			}
			prev = b;
		}
	}
	
	/**
	 * 파일 업로드 상태정보 리턴
	 */
	public void status(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		SessionStatusRepository repository = SessionStatusRepository.getInstance(request.getSession());
		UploadStatus status = repository.getStatus();
		
		response.setContentType("application/json; charset=" + ENCODING);
		response.setCharacterEncoding(ENCODING);
		
		PrintWriter out = response.getWriter();
		out.println("{");
		out.println("\"fileId\": \"" + escapeJson(status.getFileId()) + "\",");
		// status, fileSize, rate and speed are built by the repository from fixed words and
		// numbers; only the id and the name go through escapeJson.
		out.println("\"status\": \"" + status.getStatus() + "\",");
		out.println("\"fileName\": \"" + escapeJson(status.getFileName()) + "\",");
		out.println("\"fileSize\": \"" + status.getFileSize() + "\",");
		out.println("\"rate\": \"" + status.getRate() + "\",");
		out.println("\"speed\": \"" + status.getSpeed() + "\"");
		out.println("}");
	}

	/**
	 * 이미 업로드 된 파일 삭제
	 */
	public void delete(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		SessionFileRepository fileRepository = SessionFileRepository.getInstance(request.getSession());
		fileRepository.removeFile(request.getParameter("fileId"));
	}
}
