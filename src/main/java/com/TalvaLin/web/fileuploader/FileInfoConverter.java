/*
 * Spring converter that rebuilds a FileInfo from an upload id. It loads the stored file from
 * TEMP_DIR and reads the display name serialized in its ".meta" sibling, as written by the upload
 * servlet.
 */
package com.TalvaLin.web.fileuploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.springframework.core.convert.converter.Converter;
import org.springframework.util.FileCopyUtils;

public class FileInfoConverter implements Converter<String, FileInfo>{
	@Override
	public FileInfo convert(String fileId){
		FileInfo fileInfo = null;
		
		// 경로 구분자를 제거해 임시 디렉토리 밖의 파일을 읽지 못하게 함
		File file = new File(FileUploadServlet.TEMP_DIR.getAbsolutePath() + "/" + new File(String.valueOf(fileId)).getName());
		File metaFile = new File(file.getPath() + ".meta");
		
		// Both files must exist. A missing one, or any failure while reading, yields null rather
		// than an exception.
		if(!file.exists() || !metaFile.exists()){
			return null;
		}
		
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(metaFile));
			String fileName = (String)ois.readObject();
			ois.close();
			fileInfo = new FileInfo(fileId, FileCopyUtils.copyToByteArray(file), fileName);
		} catch (Exception e) {
			fileInfo = null;
			e.printStackTrace();
		}
		
		return fileInfo;
	}
}
