/*
 * Keeps one map per HTTP session from upload id to its MultipartFile. The map is created lazily
 * and stored as a session attribute keyed by the class name; the servlet adds entries after an
 * upload and removes them on delete.
 */
package com.TalvaLin.web.fileuploader;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.web.multipart.MultipartFile;

public class SessionFileRepository {
	private static final String REPO_ATTR = SessionFileRepository.class.getName();
	
	public static SessionFileRepository getInstance(HttpSession session) {
		SessionFileRepository repository = (SessionFileRepository)session.getAttribute(REPO_ATTR);
		if(repository == null) {
			repository = new SessionFileRepository();
			session.setAttribute(REPO_ATTR, repository);
		}
		return repository;
	}
	
	private Map<String, MultipartFile> files;
	
	private SessionFileRepository() {
		files = new HashMap<String, MultipartFile>();
	}
	
	/**
	 * Only forgets the entries; their files stay on disk.
	 */
	public void clear() {
		files.clear();
	}
	
	public void addFile(String id, MultipartFile file) {
		files.put(id, file);
	}
	
	public void removeFile(String id) {
		// A null or unknown id finds nothing and does nothing. A found entry must be a
		// MultipartFileImpl, because it is cast in order to delete its file.
		MultipartFile file = files.remove(id);
		if(file != null) {
			((MultipartFileImpl)file).destroy();
		}
	}
	
	public String[] getIds() {
		return files.keySet().toArray(new String[0]);
	}
	
	public MultipartFile getFile(String id) {
		return files.get(id);
	}
}
