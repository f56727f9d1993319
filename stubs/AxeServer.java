// Stand-in for the app's servers, which can't be reached here: its API (203.0.113.10 and
// 203.0.113.17), device info (203.0.113.1), tracking and the version check (203.0.113.2).
//
//   java stubs/AxeServer.java PORT [DATAFILE]
//
// It listens on 127.0.0.1:PORT (0 takes a free port; the first line printed names it). It speaks
// SOCKS 5, so the app, run with socksProxyHost=127.0.0.1 and socksProxyPort=PORT, reaches it in
// place of each fixed address; it answers plain HTTP on the same port too. The content (each
// item's id, section, name and files; the published version) comes from DATAFILE
// (stubs/content.txt unless given), read anew for every request; its files lie beside it and are
// served under /files/. Each call that is recorded is printed on a line of its own.
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AxeServer {

	static final String[][] SECTIONS = { // section, XML element, name in the new-content answer
			{ "wallpaper", "Wallpaper", "Wallpaper" }, { "video", "Video", "Videos" },
			{ "photo", "Photo", "Pics" }, { "theme", "Theme", "Themes" } };
	static final List<String> users = new ArrayList<>();
	static Path data;
	static int port;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args.length > 1 ? args[1] : "stubs/content.txt").toAbsolutePath();
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		System.out.println("AxeServer listening on 127.0.0.1:" + port + ", content from " + data);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	static void serve(Socket socket) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			in.mark(1);
			if (in.read() == 5) {
				socks(in, out);
			} else {
				in.reset();
			}
			http(in, out);
		} catch (Exception e) {
			System.out.println("connection failed: " + e);
		}
	}

	// SOCKS 5 without authentication: every CONNECT, whatever address it names, is answered here
	static void socks(InputStream in, OutputStream out) throws IOException {
		in.readNBytes(in.read()); // the methods offered
		// Method 0, no authentication, is chosen even when the client did not offer it. A standard
		// SOCKS 5 server instead answers 255 when none of the offered methods is acceptable.
		out.write(new byte[] { 5, 0 });
		out.flush();
		byte[] request = in.readNBytes(4); // version, command, reserved, address type
		int length = request[3] == 1 ? 4 : request[3] == 4 ? 16 : in.read();
		in.readNBytes(length + 2); // address and port
		out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
		out.flush();
	}

	static void http(InputStream in, OutputStream out) throws IOException {
		String[] requestLine = line(in).split(" ");
		Map<String, String> headers = new HashMap<>();
		for (String header = line(in); !header.isEmpty(); header = line(in)) {
			int colon = header.indexOf(':');
			headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
		}
		in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
		URI uri = URI.create(requestLine[1]);
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String path = uri.getPath().toLowerCase();
		String type = "text/plain";
		byte[] body;
		switch (path) {
		case "/axe_api/userregistration.aspx":
			body = text(register(query.get("uname"), query.get("mobile"), query.get("email")));
			break;
		case "/example_api/photo.aspx":
		case "/axe_api/video.aspx":
		case "/axe_api/wallpaper.aspx":
		case "/axe_api/themes.aspx":
			type = "text/xml";
			body = text(list(path.substring(path.lastIndexOf('/') + 1, path.length() - 5)));
			break;
		case "/axe2011_cms/version.asp":
			body = text(newContent(number(query.get("p3"))));
			break;
		case "/axe_provoke/version.asp":
			body = text(number(setting("version")) > number(query.get("p3")) ? "yes" : "no");
			break;
		case "/ptmobile/mobinfo.jsp":
		case "/axe_provoke/trackuseragent.aspx":
		case "/axe_api/remindertrack.aspx":
			System.out.println("recorded " + path + " " + query
					+ (path.contains("useragent") ? " User-Agent: " + headers.get("user-agent") : ""));
			body = text("ok");
			break;
		case "/axe_api/axe_spot/index.htm":
		case "/axe_provoke/axe.aspx":
			type = "text/html";
			body = Files.readAllBytes(data.resolveSibling(path.contains("spot") ? "spot.htm" : "download.htm"));
			break;
		default:
			Path file = data.resolveSibling(path.substring(path.lastIndexOf('/') + 1));
			body = path.startsWith("/files/") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			type = "application/octet-stream";
		}
		String status = body == null ? "404 Not Found" : "200 OK";
		if (body == null) {
			body = text("not found");
		}
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	static synchronized String register(String name, String mobile, String email) {
		users.add(name + "|" + mobile + "|" + email);
		System.out.println("registered user " + users.size() + ": " + users.get(users.size() - 1));
		return Integer.toString(users.size());
	}

	// The items of one section as XML, e.g. <Photos><Photo><Id>..</Id>...</Photo></Photos>
	static String list(String section) throws IOException {
		String element = null;
		for (String[] s : SECTIONS) {
			if (section.startsWith(s[0])) {
				section = s[0];
				element = s[1];
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + element + "s>\n");
		for (String[] item : items()) {
			if (item[1].equals(section)) {
				xml.append("<" + element + "><Id>" + item[0] + "</Id><Name>" + escape(item[2]) + "</Name><ThumbImage>"
						+ url(item[3]) + "</ThumbImage><MainImage>" + url(item[4]) + "</MainImage>"
						+ (item.length > 5 ? "<ThemeFile>" + url(item[5]) + "</ThemeFile>" : "") + "</" + element + ">\n");
			}
		}
		return xml.append("</" + element + "s>\n").toString();
	}

	// "1|NEWEST|sections..." naming the sections with items newer than lastId; "1|no" when none is
	static String newContent(int lastId) throws IOException {
		List<String[]> items = items();
		int newest = lastId;
		for (String[] item : items) {
			newest = Math.max(newest, number(item[0]));
		}
		StringBuilder sections = new StringBuilder();
		for (String[] s : SECTIONS) {
			for (String[] item : items) {
				if (item[1].equals(s[0]) && number(item[0]) > lastId) {
					sections.append("|" + s[2]);
					break;
				}
			}
		}
		return "1|" + (newest > lastId ? Integer.toString(newest) : "no") + sections;
	}

	static List<String[]> items() throws IOException {
		List<String[]> items = new ArrayList<>();
		for (String line : Files.readAllLines(data)) {
			String[] fields = line.split("\\|");
			if (!line.startsWith("#") && fields.length >= 5) {
				items.add(fields);
			}
		}
		return items;
	}

	static String setting(String name) throws IOException {
		for (String line : Files.readAllLines(data)) {
			if (line.startsWith(name + "|")) {
				return line.substring(name.length() + 1);
			}
		}
		return "0";
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String url(String file) {
		return "http://127.0.0.1:" + port + "/files/" + file;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				bytes.write(c);
			}
		}
		return bytes.toString(StandardCharsets.ISO_8859_1);
	}
}
