/*
 * Immutable holder pairing an upload id with its bytes and display name.
 */
package com.TalvaLin.web.fileuploader;

public class FileInfo {
	private String fileId;
	private byte[] bytes;
	private String fileName;
	
	public FileInfo(String fileId, byte[] bytes, String fileName){
		this.fileId = fileId;
		this.bytes = bytes;
		this.fileName = fileName;
	}
	
	public String getFileId(){
		return fileId;
	}
	
	public byte[] getBytes(){
		return bytes;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public String getExtension(){
		// Takes the text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf is
		// -1 and the whole name is returned.
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}
	
	public int getFileSize(){
		return bytes.length;
	}
}
