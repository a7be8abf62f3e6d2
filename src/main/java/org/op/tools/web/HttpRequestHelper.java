/*
 * Sends GET and form POST requests with Apache HttpClient and returns the response body as text.
 * Callers take a client from getClient, build a request with GetRequest (and setPostParams for a
 * POST), then pass both to executeRequest. executeRequest turns exceptions and statuses of 300 and
 * above into a logged null.
 */
package org.op.tools.web;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.op.tools.app.JavaApplication;

/**
 * Small helper around HttpClient 4 for GET and form POST requests.
 */
public class HttpRequestHelper {

	public HttpUriRequest GetRequest(String url, boolean post) {
		return post ? new HttpPost(url) : new HttpGet(url);
	}

	public void setPostParams(HttpPost post, HashMap<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		// Encoded as application/x-www-form-urlencoded in UTF-8; HashMap has no fixed order, so
		// the fields may appear in any order.
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
	}

	public HttpClient getClient() {
		// Each call creates a new client with default settings, and the caller owns it.
		return HttpClients.createDefault();
	}

	/**
	 * @return the response body, or null after logging when the request fails
	 */
	public String executeRequest(HttpClient client, HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			// The body is read before the status check so the text of an error response can go
			// into the log; a response with no entity counts as an empty body.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			int status = response.getStatusLine().getStatusCode();
			// Any status from 300 up, including redirects the client did not follow, gives null;
			// 200 to 299 return the body.
			if (status >= 300) {
				JavaApplication.log("HTTP " + status + " from " + request.getURI() + ": " + body);
				return null;
			}
			return body;
		} catch (Exception e) {
			JavaApplication.log(e);
			return null;
		}
	}
}
