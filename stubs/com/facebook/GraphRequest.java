/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members that the CherryPlay SDK calls.
 * It answers "/me" and "/me/invitable_friends" (less the "excluded_ids" parameter) from the graph file, whose path is
 * the system property facebook.graph (default stubs/com/facebook/graph.json): {"me": {...}, "invitable_friends": [...]}.
 * The callback runs later on the main thread, as the real executeAsync does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "/me", response -> callback.onCompleted(response.getJSONObject(), response));
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, callback);
	}

	/** The graph file's content. */
	public static JSONObject readGraph() throws Exception {
		String path = System.getProperty("facebook.graph", "stubs/com/facebook/graph.json");
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns void, whereas the SDK's executeAsync returns a GraphRequestAsyncTask. The response
	 * is built right away, before the callback is posted.
	 */
	public void executeAsync() {
		GraphResponse response;
		try {
			if (accessToken == null) {
				throw new FacebookException("An access token is required");
			}
			JSONObject graph = readGraph();
			if (graphPath.equals("/me")) {
				response = new GraphResponse(graph.getJSONObject("me"), null);
			} else if (graphPath.equals("/me/invitable_friends")) {
				JSONArray excluded = new JSONArray(parameters.getString("excluded_ids", "[]"));
				JSONArray friends = graph.getJSONArray("invitable_friends");
				JSONArray data = new JSONArray();
				for (int i = 0; i < friends.length(); i++) {
					String id = friends.getJSONObject(i).getString("id");
					boolean isExcluded = false;
					for (int j = 0; j < excluded.length(); j++) {
						isExcluded |= id.equals(excluded.getString(j));
					}
					if (!isExcluded) {
						data.put(friends.getJSONObject(i));
					}
				}
				response = new GraphResponse(new JSONObject().put("data", data), null);
			} else {
				// Any other path becomes an error response, whereas the SDK sends any graph path
				// to the Graph API.
				throw new FacebookException("Unknown path " + graphPath);
			}
		} catch (Exception e) {
			response = new GraphResponse(null, new FacebookRequestError(e.toString()));
		}
		final GraphResponse answer = response;
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer));
	}
}
