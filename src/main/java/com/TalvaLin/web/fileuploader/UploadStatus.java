/*
 * Keeps every value as a string, set one by one and null until its setter runs.
 */
package com.TalvaLin.web.fileuploader;

/**
 * What SessionStatusRepository reports of the latest upload, written out by FileUploadServlet's
 * status as JSON.
 */
public class UploadStatus {
	/**
	 * LibraryExampleTest's upload helper reads this id after an upload, and job27 hands it to
	 * FileInfoConverter and ByteArrayConverter, which turn it into the file's info and bytes.
	 */
	private String fileId;
	private String status;
	private String fileName;
	private String fileSize;
	private String rate;
	private String speed;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
}
