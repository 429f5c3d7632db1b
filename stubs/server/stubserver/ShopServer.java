// 应用服务端的替身（不是真服务端）：按应用的调用写成；这里是 HTTP 收发、路由、multipart 解析和占位图片
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 用法：ShopServer s = ShopServer.start(0); s.url(); s.lastSms(); s.stop(); 状态在 s.state，请求路径在 s.paths。
 * 接口路径为 /api/名称/参数1/参数2...，GET 与 POST 一样应答；POST 的表单字段在 Req.form。
 */
public class ShopServer {

	/** 一个接口：返回 Map/List（输出 JSON）、String（原样输出）或 byte[]（PNG 图片） */
	public interface Api {
		Object call(Req r) throws Exception;
	}

	/** 一次请求：路径参数、表单字段、上传的文件 */
	public static class Req {
		public State st;
		public String host;
		public List<String> args = new ArrayList<>();
		public Map<String, String> form = new HashMap<>();
		public List<Upload> files = new ArrayList<>();

		public String arg(int i) {
			return i < args.size() ? args.get(i) : "";
		}

		public int argInt(int i, int def) {
			return num(arg(i), def);
		}

		public String f(String key) {
			String v = form.get(key);
			return v == null ? "" : v.trim();
		}

		/** 表单中 user_id 与 app_token 相符的用户，否则 null */
		public State.User user() {
			return st.userByCred(f("user_id"), f("app_token"));
		}
	}

	public static class Upload {
		public String name, filename;
		public byte[] data;
	}

	public final State state;
	/** 收到的每个请求的路径，依次 */
	public final List<String> paths = new CopyOnWriteArrayList<>();
	private final HttpServer http;
	private final Timer timer = new Timer(true);
	private final Map<String, Api> routes = new HashMap<>();
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private ShopServer(int port) throws IOException {
		state = State.load();
		Accounts.routes(routes);
		Goods.routes(routes);
		Carts.routes(routes);
		Records.routes(routes);
		Shares.routes(routes);
		Distribution.routes(routes);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		// 揭晓倒计时到点时把期改为已揭晓（请求到来时也会先做一次）
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (state) {
					state.refresh();
				}
			}
		}, 500, 500);
	}

	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String lastSms() {
		synchronized (state) {
			return state.lastSms;
		}
	}

	public void stop() {
		timer.cancel();
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
		System.out.println("服务端替身已启动: " + s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			Req r = new Req();
			r.st = state;
			r.host = ex.getRequestHeaders().getFirst("Host");
			String path = ex.getRequestURI().getRawPath();
			paths.add(path);
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) parseForm(query, r.form);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, boundary(type), r);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), r.form);
			}
			String[] seg = path.split("/", -1);
			for (int i = 3; i < seg.length; i++) r.args.add(URLDecoder.decode(seg[i], StandardCharsets.UTF_8));
			synchronized (state) {
				state.refresh();
				Api api = seg.length > 2 ? routes.get(seg[1] + "/" + seg[2]) : null;
				if (seg.length > 1 && seg[1].equals("uploads")) {
					byte[] file = state.files.get(path.substring(1));
					out = file != null ? file : png(path.hashCode());
				} else if (api != null) {
					out = api.call(r);
				} else {
					status = 404;
					out = "not found";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = "error: " + e;
		}
		byte[] bytes;
		String contentType;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			contentType = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png"
					: bytes.length > 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
		} else if (out instanceof String) {
			bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
			contentType = "text/html; charset=utf-8";
		} else {
			bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
			contentType = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static void parseForm(String s, Map<String, String> form) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	/** 最简的 multipart/form-data 解析：带 filename 的部分为文件，其余为表单字段 */
	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // 跳过分隔行后的 \r\n
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = headParam(head, "(?<![a-zA-Z])name"), filename = headParam(head, "filename");
			if (filename != null) {
				Upload u = new Upload();
				u.name = name;
				u.filename = filename;
				u.data = data;
				r.files.add(u);
			} else if (name != null) {
				r.form.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String headParam(String head, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** 保存上传文件，返回相对路径 uploads/目录/名字.扩展名 */
	static String save(State st, String dir, String name, Upload u) {
		String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')) : ".jpg";
		String path = "uploads/" + dir + "/" + name + ext;
		st.files.put(path, u.data);
		return path;
	}

	/** 占位图：32x32 的纯色 PNG，颜色取自路径的哈希 */
	static byte[] png(int hash) throws IOException {
		int w = 32, h = 32;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (0x60 | (hash >> 16));
				raw[i + 1] = (byte) (0x60 | (hash >> 8));
				raw[i + 2] = (byte) (0x60 | hash);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 }; // 8 位 RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	// ---- 各接口共用的小工具 ----

	/** 按键值对生成 JSON 对象 */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Map<String, Object> code(int code) {
		return m("code", code);
	}

	/** 金额文本，如 12.50 */
	static String yuan(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** 时间文本：纪元秒带三位小数，如 1736510400.123；0 为空 */
	static String ts(double t) {
		return t <= 0 ? "" : String.format(Locale.ROOT, "%.3f", t);
	}

	/** 原样显示的时间：年-月-日 时:分:秒，用应用的时区（JVM 默认的）；0 为空 */
	static String day(double t) {
		return t <= 0 ? "" : DAY.format(Instant.ofEpochMilli(Math.round(t * 1000)).atZone(ZoneId.systemDefault()));
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double dnum(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 第 page 页（从 0 起），每页 size 条 */
	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(page, 0) * size;
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** 手机号打码：138****8000 */
	static String maskPhone(String s) {
		return s != null && s.matches("\\d{11}") ? s.substring(0, 3) + "****" + s.substring(7) : s;
	}
}
