/*
 * Tracks the progress of the current upload in one object per HTTP session, stored under the class
 * name. The servlet calls start, then count as bytes are written, then finish or error, so status
 * moves from IDLE through READY and UPLOADING to DONE or ERROR. getStatus formats a snapshot.
 * Because each session has one instance, a second upload in the same session resets the same
 * fields.
 */
package com.TalvaLin.web.fileuploader;

import javax.servlet.http.HttpSession;

public class SessionStatusRepository {
	private static final String REPO_ATTR = SessionStatusRepository.class.getName();
	
	public static SessionStatusRepository getInstance(HttpSession session) {
		SessionStatusRepository repository = (SessionStatusRepository)session.getAttribute(REPO_ATTR);
		if(repository == null) {
			repository = new SessionStatusRepository();
			session.setAttribute(REPO_ATTR, repository);
		}
		return repository;
	}
	
	private String fileId;
	private String status;
	private String name;
	private String fileName;
	private int contentLength;
	private long startTime;
	private int count;
	
	private SessionStatusRepository() {
		status = "IDLE";
	}
	
	public void start() {
		startTime = System.currentTimeMillis();
		count = 0;
		status = "READY";
	}
	
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void count() {
		count(1);
	}
	
	public void count(int count) {
		this.count += count;
		status = "UPLOADING";
	}
	
	public void finish() {
		status = "DONE";
	}
	
	public void error() {
		status = "ERROR";
	}
	
	public String getName() {
		return name;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public double getRate() {
		// Percent of Content-Length counted so far, to one decimal: 512 of 2048 bytes gives 25.0.
		// Dividing doubles never throws, so a length of 0 gives NaN or infinity, and -1 gives a
		// negative rate.
		return round((count * 100.0) / contentLength);
	}
	
	public double getSpeed() {
		return (count * 1000.0) / (System.currentTimeMillis() - startTime);
	}

	public int getCount() {
		return count;
	}
	
	private double round(double d) {
		// Rounds to one decimal: 12.345 becomes 123.45, rounds to 123, and returns 12.3.
		return Math.round(d * 10) / 10.0;
	}
	
	public UploadStatus getStatus() {
		double fileSize = getCount();
		String sizeUnit = " Bytes";
		// Sizes above 1 MiB use MB and sizes above 1 KiB use KB, each rounded to one decimal, so
		// 1536 bytes shows as 1.5 KB.
		if(fileSize > 1024 * 1024) {
			fileSize = round(fileSize / 1024 / 1024);
			sizeUnit = " MB";
		}else if(fileSize > 1024) {
			fileSize = round(fileSize / 1024);
			sizeUnit = " KB";
		}
		
		double speed = getSpeed();
		String speedUnit = " Byte/s";
		if(speed > 1024 * 1024) {
			speed = round(speed / 1024 / 1024);
			speedUnit = " MB/s";
		}else if(speed > 1024) {
			speed = round(speed / 1024);
			speedUnit = " KB/s";
		}else {
			speed = round(speed);
		}
		
		UploadStatus uploadStatus = new UploadStatus();
		uploadStatus.setFileId(fileId);
		uploadStatus.setStatus(status);
		uploadStatus.setFileName(fileName);
		uploadStatus.setFileSize(fileSize + sizeUnit);
		uploadStatus.setRate(getRate() + " %");
		uploadStatus.setSpeed(speed + speedUnit);
		
		return uploadStatus;
	}
}
