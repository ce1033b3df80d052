package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespExperiences;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the retail content server (the CMS the content client talks to), for runs and
 * tests on this machine. It listens on 127.0.0.1 only and answers the client's four JSON requests
 * and the content downloads from a folder the user gives it, reading that folder anew for every
 * request:
 * <pre>
 * folder/EXP/...                   client experience EXP; every file below it is one content item
 * folder/EXP/partners/PARTNER/...  partner experience PARTNER of EXP, with its own content
 * folder/EXP/events/EVENT/...      event EVENT of EXP; its file "schedule" holds the UTC start and
 *                                  end time (MM/dd/yyyy HH:mm:ss:SSS), one a line
 * </pre>
 * A content item's id is its path in the folder with '_' for '/', its destination its path inside
 * its experience; a zip is unpacked into a folder of its name ({$extract}). Files whose name
 * starts with a dot are left out.
 * Usage: ContentServer FOLDER [PORT [VERSION_CODE]] (port 0 picks a free one).
 */
public class ContentServer {

	static final String PATH = "/DeviceServer/rest/RetailCloudDeviceHandler/device/search/";
	static final String FILES = "/files/";

	private final File mRoot;
	private final String mVersionCode;
	private final HttpServer mServer;

	/**
	 * @param versionCode the app version code the server offers; not above the app's own, so the
	 *                    client does not look for an app download
	 */
	public ContentServer(File root, int port, String versionCode) throws IOException {
		mRoot = root;
		mVersionCode = versionCode;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("usage: ContentServer FOLDER [PORT [VERSION_CODE]]");
			System.exit(2);
		}
		ContentServer server = new ContentServer(new File(args[0]),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 2 ? args[2] : "1");
		System.out.println("Content server on " + server.url() + " serving " + args[0]);
	}

	/** The value for the app's setting content_server_ip_port. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith(FILES) && "GET".equals(exchange.getRequestMethod())) {
				sendFile(exchange, URLDecoder.decode(path.substring(FILES.length()), "UTF-8"));
			} else if (path.startsWith(PATH) && "POST".equals(exchange.getRequestMethod())) {
				JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
				send(exchange, 200, answer(path.substring(PATH.length()), request));
			} else {
				send(exchange, 404, "Not found: " + path);
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The envelope {"responseCode", "message", "data"} for one request. */
	private String answer(String request, JsonObject body) throws Exception {
		Object data;
		String expId = string(body, "experienceId");
		if ("version".equals(request)) {
			RespVersionInfo info = new RespVersionInfo();
			info.packageName = "com.samsung.sta.retailagent.lite";
			info.versionCode = mVersionCode;
			info.versionName = mVersionCode;
			info.deviceModel = string(body, "deviceModel");
			data = info;
		} else if ("experience".equals(request)) {
			RespExperiences resp = new RespExperiences();
			List<ExperienceInfo> list = new ArrayList<>();
			for (File dir : dirs(mRoot)) {
				list.add(experience(dir, null));
			}
			resp.experiencesList = list.toArray(new ExperienceInfo[0]);
			data = resp;
		} else if ("partnerExperience".equals(request)) {
			File dir = child(mRoot, expId);
			if (dir == null) {
				return envelope(404, "Experience " + expId + " not found", null);
			}
			RespExperiences resp = new RespExperiences();
			resp.experiencesList = experiences(new File(dir, "partners"), expId);
			resp.eventList = experiences(new File(dir, "events"), expId);
			resp.contentList = contents(dir, dir);
			data = resp;
		} else if ("content".equals(request)) {
			String parentId = string(body, "parentId");
			File dir = (parentId == null) ? child(mRoot, expId) : partnerDir(parentId, expId);
			if (dir == null) {
				return envelope(404, "Experience " + expId + " not found", null);
			}
			RespContentList resp = new RespContentList();
			resp.contentList = contents(dir, dir);
			data = resp;
		} else {
			return envelope(404, "Unknown request " + request, null);
		}
		return envelope(200, "OK", data);
	}

	private static String envelope(int code, String message, Object data) {
		Gson gson = new Gson();
		JsonObject envelope = new JsonObject();
		envelope.addProperty("responseCode", code);
		envelope.addProperty("message", message);
		if (data != null) {
			envelope.add("data", gson.toJsonTree(data));
		}
		return gson.toJson(envelope);
	}

	private File partnerDir(String parentId, String expId) {
		File parent = child(mRoot, parentId);
		if (parent == null) {
			return null;
		}
		File dir = child(new File(parent, "partners"), expId);
		return (dir != null) ? dir : child(new File(parent, "events"), expId);
	}

	private ExperienceInfo[] experiences(File folder, String parentId) throws Exception {
		List<ExperienceInfo> list = new ArrayList<>();
		for (File dir : dirs(folder)) {
			list.add(experience(dir, parentId));
		}
		return list.toArray(new ExperienceInfo[0]);
	}

	/** Partner and event experiences carry their content; client experiences are listed bare. */
	private ExperienceInfo experience(File dir, String parentId) throws Exception {
		ExperienceInfo exp = new ExperienceInfo();
		exp.id = dir.getName();
		exp.name = dir.getName();
		exp.description = "Content of the folder " + dir.getName();
		if (parentId != null) {
			exp.parentId = parentId;
			exp.contentList = contents(dir, dir);
			File schedule = new File(dir, "schedule");
			if (schedule.isFile()) {
				List<String> times = Files.readAllLines(schedule.toPath(), StandardCharsets.UTF_8);
				exp.eventName = dir.getName();
				exp.startTime = times.get(0).trim();
				exp.endTime = times.get(1).trim();
			}
		}
		return exp;
	}

	/** Every file below dir, outside the partners and events folders of an experience. */
	private RetailContentInfo[] contents(File expDir, File dir) throws Exception {
		List<RetailContentInfo> list = new ArrayList<>();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String name = file.getName();
				if (name.startsWith(".") || (dir.equals(expDir) && name.equals("schedule"))) {
					continue;
				}
				if (file.isDirectory()) {
					if (!(dir.equals(expDir) && (name.equals("partners") || name.equals("events")))) {
						list.addAll(Arrays.asList(contents(expDir, file)));
					}
				} else {
					list.add(content(expDir, file));
				}
			}
		}
		return list.toArray(new RetailContentInfo[0]);
	}

	private RetailContentInfo content(File expDir, File file) throws Exception {
		String rootPath = relative(mRoot, file);
		String destination = relative(expDir, file);
		RetailContentInfo info = new RetailContentInfo();
		info.contentId = rootPath.replace('/', '_');
		info.contentName = file.getName();
		info.url = url() + FILES + URLEncoder.encode(rootPath, "UTF-8").replace("+", "%20").replace("%2F", "/");
		info.version = String.valueOf(file.lastModified() / 1000);
		info.size = file.length();
		info.md5Hash = md5(file);
		info.mimeType = mimeType(file.getName());
		if (destination.endsWith(".zip")) {
			destination = destination.substring(0, destination.length() - 4) + "/{$extract}";
		}
		info.destinationPath = destination;
		return info;
	}

	static String mimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "apk": return "application/vnd.android.package-archive";
		case "json": return "application/json";
		case "xml": return "application/xml";
		case "zip": return "application/zip";
		case "cfg": return "text/cfg";
		case "txt": return "text/plain";
		case "html": return "text/html";
		case "pdf": return "application/pdf";
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "mp4": return "video/mp4";
		case "mp3": return "audio/mp3";
		default: return "application/octet-stream";
		}
	}

	private void sendFile(HttpExchange exchange, String relativePath) throws IOException {
		File file = new File(mRoot, relativePath);
		if (relativePath.contains("..") || !file.isFile()) {
			send(exchange, 404, "Not found: " + relativePath);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", mimeType(file.getName()));
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream os = exchange.getResponseBody()) {
			Files.copy(file.toPath(), os);
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static File[] dirs(File folder) {
		File[] dirs = folder.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
		if (dirs == null) {
			return new File[0];
		}
		Arrays.sort(dirs);
		return dirs;
	}

	private static File child(File folder, String name) {
		if (name == null || name.contains("/") || name.startsWith(".")) {
			return null;
		}
		File dir = new File(folder, name);
		return dir.isDirectory() ? dir : null;
	}

	private static String string(JsonObject body, String key) {
		JsonElement value = body.get(key);
		return (value == null || value.isJsonNull()) ? null : value.getAsString();
	}

	private static String relative(File base, File file) {
		return base.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
	}

	private static String read(InputStream is) throws IOException {
		return new String(is.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String md5(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
