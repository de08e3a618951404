/*
 * Spring converter that turns an id string into the bytes of the file with that name in the upload
 * servlet's temporary directory.
 */
package com.TalvaLin.web.fileuploader;

import java.io.File;
import java.io.IOException;

import org.springframework.core.convert.converter.Converter;
import org.springframework.util.FileCopyUtils;

public class ByteArrayConverter implements Converter<String, byte[]>{
	@Override
	public byte[] convert(String value){
		byte[] bytes = null;
		// 경로 구분자를 제거해 임시 디렉토리 밖의 파일을 읽지 못하게 함
		File file = new File(FileUploadServlet.TEMP_DIR.getAbsolutePath() + "/" + new File(String.valueOf(value)).getName());
		// Only the last path segment of the value is used, so "../a.tmp" reads TEMP_DIR/a.tmp. A
		// missing file or a read failure returns null.
		if(file.exists()) {
			try {
				bytes = FileCopyUtils.copyToByteArray(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}
}
