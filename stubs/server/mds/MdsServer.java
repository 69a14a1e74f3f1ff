package server.mds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 代替mds统计后台（Stand-in for the mds analytics server, which can't be had）。
 * 在127.0.0.1的空闲端口接收mdsAgent在/mds/下的post（URL编码的JSON），按路径保存收到的内容，
 * 回答{"flag":..,"msg":..}：能读出JSON对象时flag为1，否则为0。
 * /mds/getOnlineConfiguration 的msg是该app_key的在线配置{"reportpolicy":..}（默认1，实时发送）。
 */
public class MdsServer {

	private final Map<String, List<String>> received = new HashMap<>();
	private final Map<String, Integer> reportPolicies = new HashMap<>();
	private HttpServer server;
	private int port;

	/** 启动；第一次用空闲端口，以后用同一端口 */
	public synchronized MdsServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mds/", this::handle);
		server.start();
		port = server.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + port;
	}

	public synchronized void setReportPolicy(String appKey, int policy) {
		reportPolicies.put(appKey, policy);
	}

	/** 收到的全部内容，按路径 */
	public synchronized Map<String, List<String>> received() {
		return new TreeMap<>(received);
	}

	/** 该路径收到的内容（能读出的为解码后的JSON，否则为原文） */
	public synchronized List<String> received(String path) {
		return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
	}

	/** 等到该路径至少收到count个post（最多10秒） */
	public synchronized List<String> await(String path, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (received(path).size() < count && System.currentTimeMillis() < end) {
			wait(100);
		}
		return received(path);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject post = null;
		try {
			JsonElement json = JsonParser.parseString(URLDecoder.decode(body, "UTF-8"));
			post = json.isJsonObject() ? json.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			System.out.println("mds server: can't read post to " + path);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", post != null ? 1 : 0);
		answer.addProperty("msg", post != null ? "ok" : "can't read post");
		synchronized (this) {
			received.computeIfAbsent(path, k -> new ArrayList<>()).add(post != null ? post.toString() : body);
			if (post != null && path.equals("/mds/getOnlineConfiguration")) {
				JsonObject config = new JsonObject();
				String appKey = post.has("app_key") ? post.get("app_key").getAsString() : "";
				config.addProperty("reportpolicy", reportPolicies.getOrDefault(appKey, 1));
				answer.addProperty("msg", config.toString());
			}
			notifyAll();
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
