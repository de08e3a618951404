/*
 * Spring MultipartFile backed by a temporary file on disk. Its name is the temp file's name, which
 * the upload code uses as the file's id, and the original name is kept separately.
 */
package com.TalvaLin.web.fileuploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

public class MultipartFileImpl implements MultipartFile {
	private String originalFilename;
	private File file;

	public MultipartFileImpl(String originalFilename, File file) {
		this.originalFilename = originalFilename;
		this.file = file;
	}
	
	public byte[] getBytes() throws IOException {
		return FileCopyUtils.copyToByteArray(file);
	}
	
	public String getContentType() {
		// No content type is recorded during parsing, so this always throws.
		throw new UnsupportedOperationException();
	}
	
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
	
	@Override
	public String getName() {
		return file.getName();
	}
	
	public String getOriginalFilename() {
		return originalFilename;
	}
	
	public long getSize() {
		return file.length();
	}
	
	public boolean isEmpty() {
		return !file.exists() || file.length() == 0;
	}
	
	public void transferTo(File dest) throws IOException, IllegalStateException{
		if(!file.exists()) {
			throw new IllegalStateException("File already moved.");
		}
		// If renaming fails, the file is copied and the source deleted. Afterwards the source is
		// gone, so a second call throws.
		if(!file.renameTo(dest)) {
			FileCopyUtils.copy(file, dest);
			file.delete();
		}
	}
	
	public void destroy() {
		file.delete();
		originalFilename = null;
		file = null;
	}
}
