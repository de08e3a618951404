/*
 * Runs the library's main jobs against real collaborators: validation with messages from XML, JDBC
 * and MyBatis DAOs on a live database, the XML client against an in-process HTTP server, uploads
 * through the servlet checked by file constraints, and the web helpers. The static helpers build a
 * fresh message source, a validator that interpolates through it, a servlet over a new temporary
 * folder and a multipart upload, so tests share no objects, only the classpath files messages.xml
 * and PlayerMapper.xml.
 */
package com.TalvaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.TalvaLin.core.message.SpringMessageInterpolator;
import com.TalvaLin.core.message.XmlMessageSource;
import com.TalvaLin.core.validation.Alphabetic;
import com.TalvaLin.core.validation.FieldException;
import com.TalvaLin.core.validation.LowerCase;
import com.TalvaLin.core.validation.NotEmpty;
import com.TalvaLin.persistence.jdbc.BaseDao;
import com.TalvaLin.persistence.jdbc.DynamicSQL;
import com.TalvaLin.persistence.mybatis.DefaultMyBatisDaoSupport;
import com.TalvaLin.rs.Message;
import com.TalvaLin.rs.RequestMessage;
import com.TalvaLin.rs.ResponseMessage;
import com.TalvaLin.rs.client.Client;
import com.TalvaLin.rs.client.ServerException;
import com.TalvaLin.rs.provider.XmlExceptionMapper;
import com.TalvaLin.util.Pagination;
import com.TalvaLin.util.StringUtils;
import com.TalvaLin.util.TripleDESUtils;
import com.TalvaLin.util.WebBrowser;
import com.TalvaLin.web.fileuploader.ByteArrayConverter;
import com.TalvaLin.web.fileuploader.FileInfo;
import com.TalvaLin.web.fileuploader.FileInfoConverter;
import com.TalvaLin.web.fileuploader.FileUploadServlet;
import com.TalvaLin.web.fileuploader.SessionStatusRepository;
import com.TalvaLin.web.fileuploader.validation.FileSize;
import com.TalvaLin.web.fileuploader.validation.FileType;
import com.TalvaLin.web.fileuploader.validation.fileformat.GifImage;
import com.TalvaLin.web.fileuploader.validation.fileformat.PngImage;
import com.TalvaLin.web.function.Functions;
import com.TalvaLin.web.mvc.DefaultHandlerExceptionResolver;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The README's example of the com.TalvaLin library: one test per job (24-28). Needs MariaDB on
 * 127.0.0.1:3306 (system properties talvalin.jdbc.url, talvalin.jdbc.user, talvalin.jdbc.password).
 */
public class LibraryExampleTest {

	/**
	 * Sixteen bytes whose first eight match the PNG table of ImageFormatUtils; small enough for
	 * Picture's 1024 limit, and job28 checks their Base64 form, which ends in == because 16 is not
	 * a multiple of 3.
	 */
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R' };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A sign-up form checked by the library's constraints, with messages from messages.xml. */
	public static class Member {
		/**
		 * The braced keys are resolved in messages.xml through the interpolator of validator();
		 * job24 shows a digit failing only Alphabetic and a blank name failing only NotEmpty.
		 */
		@NotEmpty(message = "{user.name.required}")
		@Alphabetic(message = "{user.name.letters}")
		public String name;

		/**
		 * Uses its default message; job24 expects "uppercases are forbidden" for KIM.
		 */
		@LowerCase
		public String id;
	}

	/** An upload form: the file id the servlet gave, converted to a FileInfo. */
	public static class Picture {
		/**
		 * job27 expects green.png with PNG bytes to pass both constraints, and a 2000-byte
		 * notes.txt of zeros to fail both, with the size message still holding its raw {2} and
		 * {1}.
		 */
		@FileType(extension = "jpg", format = { PngImage.class, GifImage.class })
		@FileSize(min = 1, max = 1024)
		public FileInfo file;
	}

	public static class Player {
		private String name;
		private int handicap;

		public Player() {
		}

		Player(String name, int handicap) {
			this.name = name;
			this.handicap = handicap;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getHandicap() { return handicap; }
		public void setHandicap(int handicap) { this.handicap = handicap; }
	}

	/**
	 * Adds nothing to BaseDao; it gives the context a concrete class to create, which job25
	 * fetches by type.
	 */
	public static class PlayerDao extends BaseDao {
	}

	public static class PlayerMapperDao extends DefaultMyBatisDaoSupport {
		void add(Player player) {
			getSession().insert("player.insert", player);
		}

		List<String> namesUpTo(int handicap, Pagination paging) {
			// The parameter is a Player holding only the handicap bound; per Pagination, page 2 of
			// 2 rows gives offset (2 - 1) * 2 = 2. Which rows fill each page depends on the
			// statement's own ordering.
			return getSession().selectList("player.byHandicap", new Player(null, handicap), paging);
		}
	}

	static XmlMessageSource messages() {
		XmlMessageSource source = new XmlMessageSource();
		source.setLocations(new Resource[] { new ClassPathResource("com/TalvaLin/messages.xml") });
		source.init();
		return source;
	}

	static Validator validator(MessageSource messageSource) {
		SpringMessageInterpolator interpolator = new SpringMessageInterpolator();
		interpolator.setMessageSource(messageSource);
		// The default provider needs a Bean Validation implementation on the classpath; the
		// interpolator makes {key} messages resolve through the given MessageSource.
		return Validation.byDefaultProvider().configure().messageInterpolator(interpolator).buildValidatorFactory().getValidator();
	}

	static <T> Set<String> messagesOf(Set<ConstraintViolation<T>> violations) {
		// Violations come as an unordered set; collecting their texts in a TreeSet sorts them, so
		// the equals and toString checks do not depend on order.
		Set<String> messages = new TreeSet<String>();
		for (ConstraintViolation<T> violation : violations)
			messages.add(violation.getMessage());
		return messages;
	}

	static FileUploadServlet servlet(TemporaryFolder tmp) throws Exception {
		FileUploadServlet servlet = new FileUploadServlet();
		// Each servlet gets its own new folder, as a file: URL, for the mock context's resource
		// base.
		servlet.init(new MockServletConfig(new MockServletContext("file:" + tmp.newFolder().getAbsolutePath())));
		return servlet;
	}

	/** Posts one file the way the servlet's upload form does; returns the file id it was given. */
	static String upload(FileUploadServlet servlet, HttpSession session, String fileName, byte[] bytes) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// One multipart part named file, with the given name as its filename; the boundary XyZ
		// must match the one set in the content type below.
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(bytes);
		body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		MockHttpServletRequest request = request("upload", session);
		request.setContentType("multipart/form-data; boundary=XyZ");
		request.setContent(body.toByteArray());
		servlet.service(request, new MockHttpServletResponse());
		// The servlet's reply is not read: the id comes from the session's status of the latest
		// upload, so the request must carry this same session.
		return SessionStatusRepository.getInstance(session).getStatus().getFileId();
	}

	static MockHttpServletRequest request(String action, HttpSession session) {
		// With context path /app, the path after the context is /fileUploader/ plus the action, as
		// RequestUtils.getRequestURIExcludeContextPath computes it.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/fileUploader/" + action);
		request.setContextPath("/app");
		request.setSession(session);
		return request;
	}

	@Test
	public void job24_beanIsValidatedWithMessagesFromXmlFile() {
		Member member = new Member();
		// Kim2 fails Alphabetic with its digit and KIM fails LowerCase; the name is not empty.
		member.name = "Kim2";
		member.id = "KIM";
		Validator validator = validator(messages());
		assertEquals(new TreeSet<String>(Arrays.asList("Name takes letters only", "uppercases are forbidden")),
				messagesOf(validator.validate(member)));
		member.name = " ";
		member.id = "kim";
		assertEquals("[Name is required]", messagesOf(validator.validate(member)).toString());
	}

	@Test
	public void job25_rowsAreInsertedAndReadThroughBaseDaoAndMyBatis() throws Exception {
		// The last argument keeps the one connection open across close calls, so every DAO call in
		// the test runs on the same connection.
		SingleConnectionDataSource dataSource = new SingleConnectionDataSource(
				System.getProperty("talvalin.jdbc.url", "jdbc:mariadb://127.0.0.1:3306/talvalin_test"),
				System.getProperty("talvalin.jdbc.user", "talvalin"), System.getProperty("talvalin.jdbc.password", "talvalin"), true);
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setMapperLocations(new Resource[] { new ClassPathResource("com/TalvaLin/PlayerMapper.xml") });
		// Both singletons exist before refresh creates the two DAO beans registered by class.
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.getBeanFactory().registerSingleton("dataSource", dataSource);
		context.getBeanFactory().registerSingleton("sqlSessionFactory", factory.getObject());
		context.register(PlayerDao.class, PlayerMapperDao.class);
		context.refresh();
		try {
			PlayerDao dao = context.getBean(PlayerDao.class);
			// Dropping the table first keeps rows left by an earlier run from changing the counts.
			dao.update("DROP TABLE IF EXISTS player");
			dao.update("CREATE TABLE player (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), handicap INT)");
			dao.update(new DynamicSQL("INSERT INTO player (name, handicap) VALUES (?, ?)", "Kim", 12));
			int id = dao.getLastInsertedId();
			DynamicSQL select = new DynamicSQL(" WHERE id = ?", id);
			// The where clause and its id are set first and the select text is inserted before
			// them, giving the full query the assert reads.
			select.insertQuery("SELECT name, handicap FROM player");
			assertEquals(12, dao.queryForObject(select, Player.class).getHandicap());
			// No row has id + 1, and queryForObject answers null rather than throwing.
			assertNull(dao.queryForObject("SELECT name FROM player WHERE id = ?", Player.class, id + 1));

			PlayerMapperDao mapper = context.getBean(PlayerMapperDao.class);
			mapper.add(new Player("Lee", 5));
			mapper.add(new Player("Park", 20));
			mapper.add(new Player("Choi", 3));
			// Kim 12, Lee 5 and Choi 3 qualify; Park at 20 does not.
			assertEquals(3, dao.queryForInt("SELECT COUNT(*) FROM player WHERE handicap <= ?", 12));
			// Page 1 is offset 0 with two of the three qualifying players; page 2 holds the one
			// left.
			assertEquals(Arrays.asList("Choi", "Kim"), mapper.namesUpTo(12, new Pagination(1, 2)));
			assertEquals(Arrays.asList("Lee"), mapper.namesUpTo(12, new Pagination(2, 2)));
		} finally {
			context.close();
			dataSource.destroy();
		}
	}

	@Test
	public void job26_clientCallIsAnsweredWithResponseOrExceptionMessage() throws Exception {
		// Port 0 lets the system pick a free loopback port; backlog 0 takes its default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/lanvazo/get", exchange -> {
			Message reply;
			try {
				RequestMessage request = (RequestMessage) Message.createFromInputStream(exchange.getRequestBody());
				if (!"secret".equals(request.getParameter("key")))
					throw new IllegalArgumentException("unknown key");
				ResponseMessage response = new ResponseMessage();
				response.setResult("result", "true");
				response.setResult("uid", request.getParameter("uid"));
				reply = response;
			} catch (Exception e) {
				// Any failure, including a failed key check or a body that is not a request, is
				// answered with the mapper's entity, which the client turns into a ServerException
				// carrying type, message and detail.
				reply = (Message) new XmlExceptionMapper().toResponse(e).getEntity();
			}
			// Status 200 either way, so only the body tells a result from an exception; length 0
			// sends the body chunked at any size.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				reply.write(out);
			} catch (Exception e) {
				// The handler may throw only IOException, so write failures are wrapped.
				throw new IOException(e);
			}
		});
		server.start();
		try {
			Client client = new Client("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/lanvazo/get");
			RequestMessage request = new RequestMessage();
			request.setParameter("key", StringUtils.byte2string("secret".getBytes("UTF-8")));
			request.setParameter("uid", Arrays.asList("04A1", "04B2"));
			ResponseMessage response = client.call(request);
			assertEquals("true", response.getResult("result"));
			assertEquals(Arrays.asList("04A1", "04B2"), response.getResult("uid"));

			// The same request with a wrong key, so the server takes the catch path.
			request.setParameter("key", "other");
			try {
				client.call(request);
				fail("an exception message must be thrown");
			} catch (ServerException e) {
				assertEquals("unknown key", e.getMessage());
				assertEquals(IllegalArgumentException.class.getName(), e.getType());
				// The detail is the server-side stack trace, whose frames name this test class
				// because the exception was thrown in its handler.
				assertTrue(e.getDetail().contains("LibraryExampleTest"));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void job27_uploadThroughServletIsCheckedByFileTypeAndSize() throws Exception {
		FileUploadServlet servlet = servlet(tmp);
		HttpSession session = new MockHttpServletRequest().getSession();
		Validator validator = validator(messages());
		Picture picture = new Picture();
		// A Windows path is sent as the filename; the next check expects only green.png, the part
		// after the last backslash.
		String fileId = upload(servlet, session, "C:\\greens\\green.png", PNG);
		picture.file = new FileInfoConverter().convert(fileId);
		assertEquals("green.png", picture.file.getFileName());
		assertTrue(Arrays.equals(PNG, new ByteArrayConverter().convert(fileId)));
		assertTrue(validator.validate(picture).isEmpty());

		// 2000 zero bytes exceed the 1024 maximum and, named notes.txt, match neither jpg nor the
		// PNG and GIF formats.
		picture.file = new FileInfoConverter().convert(upload(servlet, session, "notes.txt", new byte[2000]));
		assertEquals(new TreeSet<String>(Arrays.asList("file size must be between {2} and {1}", "invalid file type")),
				messagesOf(validator.validate(picture)));
	}

	@Test
	public void job28_webHelpers() throws Exception {
		GenericApplicationContext context = new GenericApplicationContext();
		// messageSource is the bean name a Spring context looks up for its own MessageSource, so
		// the resolver's messages come from messages.xml.
		context.getBeanFactory().registerSingleton("messageSource", messages());
		context.refresh();
		DefaultHandlerExceptionResolver resolver = new DefaultHandlerExceptionResolver();
		resolver.setApplicationContext(context);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/120.0.6099.71 Safari/537.36");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The field error is written as JSON with its {user.name.required} key resolved to the
		// text; a non-null result means the resolver handled it.
		assertNotNull(resolver.resolveException(request, response, null, new FieldException("name", 0, "{user.name.required}")));
		assertEquals("application/json", response.getContentType());
		assertEquals("{\"_fieldError\":[{\"field\":\"name\",\"index\":0,\"message\":\"Name is required\"}]}", response.getContentAsString());

		assertEquals("data:image/png;base64,iVBORw0KGgoAAAANSUhEUg==", Functions.toDataURI(PNG));

		WebBrowser browser = WebBrowser.detect(request);
		assertEquals(WebBrowser.WebBrowserName.Chrome, browser.getName());
		assertEquals(120, browser.getMajorVersion());

		// Twenty-four ASCII characters give a 24-byte key, the size of a three-key Triple DES key;
		// the Korean text checks that the round trip keeps non-ASCII characters.
		byte[] key = "0123456789abcdefghijklmn".getBytes("UTF-8");
		String secret = TripleDESUtils.encrypt("golf 한글", key);
		assertEquals("golf 한글", TripleDESUtils.decrypt(secret, key));
	}
}
