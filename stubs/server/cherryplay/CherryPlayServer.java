/*
 * Stand-in for the CherryPlay web server (it can't be had here). It serves WebServiceAsyncTask's posts over HTTPS on port
 * 443 of 127.0.0.1, with the key in KEY_STORE (made by the build, and the test JVM's trust store), under "/" (live) and
 * "/WebServer/" (test): LoginMessage in plain JSON, GetGameTokenByTP, VerifyCoupon, UpdateCoupon and UpgradeAccount
 * AES-encrypted (AES/ECB/PKCS5Padding, as the SDK's Crypto) and Base64-encoded both ways.
 * The AES key, games and coupons come from cherryplay.json beside this file; tokens, accounts, Facebook links and
 * redeemed coupons are kept in memory while it runs.
 */
package server.cherryplay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CherryPlayServer implements HttpHandler {
	public static final String DATA_FILE = "stubs/server/cherryplay/cherryplay.json";
	public static final String KEY_STORE = "target/cherryplay.p12";
	private static final char[] KEY_STORE_PASSWORD = "cherryplay".toCharArray();

	// Message codes: 16001 is the one that WebServiceAsyncTask names, the others are this server's own.
	public static final int GAME_UNKNOWN = 11001;
	public static final int PLATFORM_VALUE_MISSING = 11002;
	public static final int TOKEN_UNKNOWN = 13001;
	public static final int COUPON_UNKNOWN = 13002;
	public static final int COUPON_REDEEMED = 13003;
	public static final int COUPON_UPDATED = 14001;
	public static final int UPGRADE_SUCCEEDED = 16001;
	public static final int UPGRADE_NO_GUEST_ACCOUNT = 16002;
	public static final int UPGRADE_ALREADY_LINKED = 16003;

	private static final String FACEBOOK = "1:";
	private static final String GUEST = "2:";

	private final HttpsServer server;
	private final SecretKeySpec aesKey;
	private final JsonObject games;
	private final JsonObject coupons;
	private final Map<String, String> accounts = new HashMap<>();	// "tpID:tpValue" -> account
	private final Set<String> upgraded = new HashSet<>();			// accounts with a Facebook id
	private final Map<String, String> tokens = new HashMap<>();		// "gameID:account" -> token
	private final Map<String, String> tokenGames = new HashMap<>();	// token -> gameID
	private final Set<String> redeemed = new HashSet<>();

	public CherryPlayServer() throws IOException, GeneralSecurityException {
		JsonObject data = parse(Files.readAllBytes(Paths.get(DATA_FILE)));
		aesKey = new SecretKeySpec(text(data, "aesKey").getBytes(StandardCharsets.UTF_8), "AES");
		games = data.getAsJsonObject("games");
		coupons = data.getAsJsonObject("coupons");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEY_STORE)) {
			keyStore.load(in, KEY_STORE_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEY_STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().replaceFirst("^/(WebServer/)?", "");
		byte[] answer = null;
		int status = 200;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (method.equals("LoginMessage")) {
				answer = loginMessage(parse(body)).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				JsonObject request = parse(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body)));
				JsonObject response = method.equals("GetGameTokenByTP") ? gameToken(request)
						: method.equals("VerifyCoupon") ? coupon(request, false)
						: method.equals("UpdateCoupon") ? coupon(request, true)
						: method.equals("UpgradeAccount") ? upgradeAccount(request) : null;
				if (response == null) {
					status = 404;
				} else {
					answer = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, response.toString().getBytes(StandardCharsets.UTF_8)));
				}
			}
		} catch (Exception e) {
			status = 400;
		}
		exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
		if (answer != null) {
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	private JsonObject loginMessage(JsonObject request) {
		JsonObject game = games.getAsJsonObject(text(request, "gameID"));
		JsonObject response = game == null ? new JsonObject() : game.deepCopy();
		response.addProperty("result", game != null);
		return response;
	}

	private JsonObject gameToken(JsonObject request) {
		String gameID = text(request, "gameID");
		String tpValue = text(request, "tpValue");
		if (!games.has(gameID)) {
			return answer(false, GAME_UNKNOWN);
		}
		if (tpValue.isEmpty()) {
			return answer(false, PLATFORM_VALUE_MISSING);
		}
		String key = text(request, "tpID") + ":" + tpValue;
		String account = accounts.get(key);
		if (account == null) {
			account = UUID.randomUUID().toString();
			accounts.put(key, account);
			if (key.startsWith(FACEBOOK)) {
				upgraded.add(account);
			}
		}
		String token = tokens.computeIfAbsent(gameID + ":" + account, k -> UUID.randomUUID().toString());
		tokenGames.put(token, gameID);
		JsonObject response = answer(true, 0);
		response.addProperty("gameToken", token);
		response.addProperty("isUpgradedAccount", upgraded.contains(account));
		return response;
	}

	private JsonObject coupon(JsonObject request, boolean redeem) {
		String gameID = text(request, "gameID");
		String code = text(request, "couponCode");
		JsonObject coupon = coupons.getAsJsonObject(code);
		if (!gameID.equals(tokenGames.get(text(request, "gameToken")))) {
			return answer(false, TOKEN_UNKNOWN);
		}
		if (coupon == null || !gameID.equals(text(coupon, "gameID"))) {
			return answer(false, COUPON_UNKNOWN);
		}
		if (redeemed.contains(code)) {
			return answer(false, COUPON_REDEEMED);
		}
		if (!redeem) {
			JsonObject response = coupon.deepCopy();
			response.addProperty("result", true);
			return response;
		}
		redeemed.add(code);
		return answer(true, COUPON_UPDATED);
	}

	private JsonObject upgradeAccount(JsonObject request) {
		String guest = accounts.get(GUEST + text(request, "deviceID"));
		String facebook = FACEBOOK + text(request, "facebookID");
		int messageCode = UPGRADE_SUCCEEDED;
		if (guest == null) {
			messageCode = UPGRADE_NO_GUEST_ACCOUNT;
		} else if (upgraded.contains(guest) || accounts.containsKey(facebook)) {
			messageCode = UPGRADE_ALREADY_LINKED;
		} else {
			accounts.put(facebook, guest);
			upgraded.add(guest);
		}
		return answer(true, messageCode);
	}

	private byte[] aes(int mode, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, aesKey);
		return cipher.doFinal(data);
	}

	private static JsonObject answer(boolean result, int messageCode) {
		JsonObject response = new JsonObject();
		response.addProperty("result", result);
		response.addProperty("messageCode", messageCode);
		return response;
	}

	private static JsonObject parse(byte[] json) {
		return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) ? object.get(key).getAsString() : "";
	}
}
