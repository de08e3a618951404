/*
 * Unit tests that pin down the library's rules, each one driving a component directly: the text
 * and file validators, the XML message source and its locale fallback, the response message round
 * trip, the code-walking JSP tag, the upload servlet and image-type detection. File validators are
 * configured by reading annotations off the fields of the nested Rules class through rule(), and
 * file() wraps a name and bytes into a FileInfo for them. The message source, the servlet and the
 * request and upload helpers all come from LibraryExampleTest. The upload test hands the
 * TemporaryFolder to that servlet helper.
 */
package com.TalvaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.TalvaLin.core.message.Code;
import com.TalvaLin.core.message.SpringMessageInterpolator;
import com.TalvaLin.core.message.XmlMessageSource;
import com.TalvaLin.core.validation.AlphabeticValidator;
import com.TalvaLin.core.validation.LowerCaseValidator;
import com.TalvaLin.core.validation.NotEmptyValidator;
import com.TalvaLin.core.validation.UpperCaseValidator;
import com.TalvaLin.rs.Message;
import com.TalvaLin.rs.ResponseMessage;
import com.TalvaLin.web.fileuploader.FileInfo;
import com.TalvaLin.web.fileuploader.FileInfoConverter;
import com.TalvaLin.web.fileuploader.FileUploadServlet;
import com.TalvaLin.web.fileuploader.SessionFileRepository;
import com.TalvaLin.web.fileuploader.SessionStatusRepository;
import com.TalvaLin.web.fileuploader.validation.FileNamePattern;
import com.TalvaLin.web.fileuploader.validation.FileNamePatternValidator;
import com.TalvaLin.web.fileuploader.validation.FileSize;
import com.TalvaLin.web.fileuploader.validation.FileSizeValidator;
import com.TalvaLin.web.fileuploader.validation.FileType;
import com.TalvaLin.web.fileuploader.validation.FileTypeValidator;
import com.TalvaLin.web.fileuploader.validation.fileformat.BmpImage;
import com.TalvaLin.web.function.Functions;
import com.TalvaLin.web.tag.ForEachCodeTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.BodyTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/** The rules the library's parts rest on, once each. */
public class LibraryRulesTest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so nothing written
	 * through it survives into the next test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The fields exist only to carry annotations, and their values are never read; rule() fetches
	 * an annotation by field name so that one validator instance can be re-initialised with
	 * different settings.
	 */
	static class Rules {
		/**
		 * Both bounds are inclusive: 10 and 100 bytes pass, while 9 and 101 fail.
		 */
		@FileSize(min = 10, max = 100) Object size;
		/**
		 * The pattern must match the whole name: "green.png.exe" contains a matching part, but it
		 * is still refused.
		 */
		@FileNamePattern(regexp = "[a-z]+\\.png") Object name;
		/**
		 * Written in upper case, yet "photo.jpg" passes, so the case of the extension does not
		 * matter; "photo.jpeg" fails, so the extension must be exactly this one.
		 */
		@FileType(extension = "JPG") Object extension;
		/**
		 * This rule checks the content, not the name: bytes starting with "BM" pass even under a
		 * .jpg name, and bytes starting with "GIF" fail under a .bmp name.
		 */
		@FileType(format = BmpImage.class) Object bmp;
		/**
		 * With neither an extension nor a format set, even a file that starts with "BM" is
		 * refused.
		 */
		@FileType Object none;
	}

	/**
	 * Throws NoSuchFieldException for an unknown field name, and returns null when the field lacks
	 * an annotation of the given type.
	 */
	static <A extends Annotation> A rule(String field, Class<A> type) throws Exception {
		return Rules.class.getDeclaredField(field).getAnnotation(type);
	}

	/**
	 * The id is fixed because no validator here reads it; the bytes may be null when only the name
	 * is checked.
	 */
	static FileInfo file(String name, byte[] bytes) {
		return new FileInfo("id", bytes, name);
	}

	@Test
	public void textValidatorsPassNullAndCheckTheirEdgeCases() {
		// Null and empty strings pass, as do letters with a space, but a name with an accented
		// letter fails, so only unaccented letters count.
		AlphabeticValidator alphabetic = new AlphabeticValidator();
		assertTrue(alphabetic.isValid(null, null));
		assertTrue(alphabetic.isValid("", null));
		assertTrue(alphabetic.isValid("Kim Lee", null));
		assertFalse(alphabetic.isValid("José", null));
		// Digits and spaces are allowed by both case validators; a single letter of the other case
		// makes the value invalid.
		assertTrue(new LowerCaseValidator().isValid("kim 1", null));
		assertFalse(new LowerCaseValidator().isValid("kIm", null));
		assertTrue(new UpperCaseValidator().isValid("KIM 1", null));
		assertFalse(new UpperCaseValidator().isValid("KiM", null));
		// Unlike the others, this validator rejects null and whitespace-only text, and it takes
		// any Object: the number 0 passes.
		NotEmptyValidator notEmpty = new NotEmptyValidator();
		assertFalse(notEmpty.isValid(null, null));
		assertFalse(notEmpty.isValid(" \t", null));
		assertTrue(notEmpty.isValid(" a ", null));
		assertTrue(notEmpty.isValid(0, null));
	}

	@Test
	public void fileValidatorsCheckBoundsWholeNamesExtensionsAndFormats() throws Exception {
		// Size is taken from a raw byte array or a FileInfo's bytes; null passes, and a
		// ten-character String is refused, so text is not measured as a size.
		FileSizeValidator size = new FileSizeValidator();
		size.initialize(rule("size", FileSize.class));
		assertTrue(size.isValid(null, null));
		assertTrue(size.isValid(new byte[10], null));
		assertTrue(size.isValid(file("a", new byte[100]), null));
		assertFalse(size.isValid(new byte[9], null));
		assertFalse(size.isValid(file("a", new byte[101]), null));
		assertFalse(size.isValid("0123456789", null));

		FileNamePatternValidator name = new FileNamePatternValidator();
		name.initialize(rule("name", FileNamePattern.class));
		assertTrue(name.isValid(file("green.png", null), null));
		assertFalse(name.isValid(file("green.png.exe", null), null));

		// A single validator is re-initialised three times below, so each initialize must fully
		// replace the previous rule.
		FileTypeValidator type = new FileTypeValidator();
		type.initialize(rule("extension", FileType.class));
		assertTrue(type.isValid(file("photo.jpg", null), null));
		assertFalse(type.isValid(file("photo.jpeg", null), null));
		type.initialize(rule("bmp", FileType.class));
		assertTrue(type.isValid(file("photo.jpg", new byte[] { 'B', 'M', 0 }), null));
		assertFalse(type.isValid(file("photo.bmp", new byte[] { 'G', 'I', 'F' }), null));
		type.initialize(rule("none", FileType.class));
		assertFalse(type.isValid(file("photo.jpg", new byte[] { 'B', 'M' }), null));
	}

	@Test
	public void messagesFallBackFromTheLocaleToTheFileDefaults() {
		// The Korean text comes from the Korean entries, while French has no entry and falls back
		// to the file's defaults; user.gender.F has no Korean text, so the default "Female" is
		// used even under Korean.
		XmlMessageSource source = LibraryExampleTest.messages();
		assertEquals("이름은 필수입니다", source.getMessage("user.name.required", null, Locale.KOREAN));
		assertEquals("Name is required", source.getMessage("user.name.required", null, Locale.FRENCH));
		assertEquals("Female", source.getMessage("user.gender.F", null, Locale.KOREAN));

		// Korean resolves one code under the namespace, which is then both first and last; French
		// resolves at least two, with user.gender.F first and only the last one flagged last.
		List<Code> korean = source.resolveCodes("user.gender", Locale.KOREAN);
		assertEquals(1, korean.size());
		assertTrue(korean.get(0).isFirst() && korean.get(0).isLast());
		List<Code> french = source.resolveCodes("user.gender", Locale.FRENCH);
		assertEquals("user.gender.F", french.get(0).getCode());
		assertTrue(french.get(0).isFirst() && !french.get(0).isLast());
		assertTrue(!french.get(1).isFirst() && french.get(1).isLast());

		// A key unknown to the source leaves the template unchanged, braces included.
		SpringMessageInterpolator interpolator = new SpringMessageInterpolator();
		interpolator.setMessageSource(source);
		assertEquals("{user.name.unknown}", interpolator.interpolate("{user.name.unknown}", null));
	}

	@Test
	public void defaultMessagesFormatNumberArguments() {
		// The three arguments fill the placeholders in order: 61, then the bounds 0 and 54.
		assertEquals("Handicap 61 is not between 0 and 54",
				LibraryExampleTest.messages().getMessage("user.handicap.range", new Object[] { 61, 0, 54 }, Locale.ENGLISH));
	}

	@Test
	public void nestedMapsRoundTripThroughMessages() throws Exception {
		Map<String, Object> strokes = new HashMap<String, Object>();
		strokes.put("front", Collections.singletonMap("strokes", "39"));
		strokes.put("back", Collections.singletonMap("strokes", "38"));
		ResponseMessage response = new ResponseMessage();
		response.setResult("strokes", strokes);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.write(out);
		// createFromInputStream returns the base Message type, so the cast is needed; equality
		// below compares the maps by content, so a HashMap of singleton maps can match what was
		// read back.
		ResponseMessage read = (ResponseMessage) Message.createFromInputStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(strokes, read.getResult("strokes"));
	}

	@Test
	public void forEachCodeTagWalksTheCodesOfANamespace() throws Exception {
		// The tag finds the "messageSource" bean through the context stored under
		// DispatcherServlet's request attribute; refresh() must run before the context hands out
		// beans.
		GenericWebApplicationContext context = new GenericWebApplicationContext();
		context.getBeanFactory().registerSingleton("messageSource", LibraryExampleTest.messages());
		context.refresh();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		// With French preferred, the codes come from the file defaults in the order F, then M.
		request.addPreferredLocale(Locale.FRENCH);
		MockPageContext page = new MockPageContext(new MockServletContext(), request);
		ForEachCodeTag tag = new ForEachCodeTag();
		tag.setPageContext(page);
		tag.setNamespace("user.gender");
		tag.setVarCode("gender");
		// doStartTag exposes the first Code under the varCode name; each doAfterBody moves to the
		// next code and returns EVAL_BODY_AGAIN, and it returns SKIP_BODY once the last code is
		// passed.
		assertEquals(BodyTag.EVAL_BODY_INCLUDE, tag.doStartTag());
		assertEquals("F", ((Code) page.getAttribute("gender")).getValue());
		assertEquals(BodyTag.EVAL_BODY_AGAIN, tag.doAfterBody());
		assertEquals("M", ((Code) page.getAttribute("gender")).getValue());
		assertEquals(BodyTag.SKIP_BODY, tag.doAfterBody());
	}

	@Test
	public void uploadReportsItsStatusAndDeleteRemovesTheFile() throws Exception {
		FileUploadServlet servlet = LibraryExampleTest.servlet(tmp);
		HttpSession session = new MockHttpServletRequest().getSession();
		String id = LibraryExampleTest.upload(servlet, session, "green.gif", "GIF89a".getBytes("UTF-8"));
		MockHttpServletResponse status = new MockHttpServletResponse();
		servlet.service(LibraryExampleTest.request("status", session), status);
		// All whitespace is stripped so the JSON layout does not matter; passing the JSON as the
		// assertion message shows it on failure. The six bytes of "GIF89a" are reported as
		// "6.0Bytes".
		String json = status.getContentAsString().replaceAll("\\s", "");
		assertTrue(json, json.startsWith("{\"fileId\":\"" + id + "\",\"status\":\"DONE\",\"fileName\":\"green.gif\",\"fileSize\":\"6.0Bytes\""));

		MockHttpServletRequest delete = LibraryExampleTest.request("delete", session);
		delete.setParameter("fileId", id);
		servlet.service(delete, new MockHttpServletResponse());
		// After deletion, the session repository holds no ids and the converter no longer resolves
		// the old id.
		assertEquals(0, SessionFileRepository.getInstance(session).getIds().length);
		assertNull(new FileInfoConverter().convert(id));

		MockHttpServletRequest noBoundary = LibraryExampleTest.request("upload", session);
		// A multipart content type without a boundary makes the upload fail, and the session
		// status records ERROR.
		noBoundary.setContentType("multipart/form-data");
		servlet.service(noBoundary, new MockHttpServletResponse());
		assertEquals("ERROR", SessionStatusRepository.getInstance(session).getStatus().getStatus());
	}

	@Test
	public void imageFormatsAreToldByTheirMagicBytes() {
		// The MIME type is chosen from leading bytes; "GIF88a" and the four bytes starting with
		// 0x89 are not recognised and fall back to octet-stream, and null input yields null rather
		// than a URI.
		assertTrue(Functions.toDataURI(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0 }).startsWith("data:image/jpeg;"));
		assertTrue(Functions.toDataURI("GIF87a".getBytes()).startsWith("data:image/gif;"));
		assertTrue(Functions.toDataURI("BM6".getBytes()).startsWith("data:image/bmp;"));
		assertTrue(Functions.toDataURI("GIF88a".getBytes()).startsWith("data:application/octet-stream;"));
		assertTrue(Functions.toDataURI(new byte[] { (byte) 0x89, 'P', 'N', 'G' }).startsWith("data:application/octet-stream;"));
		assertNull(Functions.toDataURI(null));
	}
}
