/*
 * Stand-in for the contact-form web server that ContactUs posts to (the real server can't be had
 * here). Run: java stubs/ContactServer.java PORT FILE
 * Listens on loopback only, takes the form-encoded POST (name, email, subject, msg, check),
 * appends each message to FILE and answers 200; 400 when name, email or msg is missing.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ContactServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String file = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			int status = 200;
			String answer = "message received";
			if (!"POST".equals(exchange.getRequestMethod()) || isEmpty(form.get("name")) || isEmpty(form.get("email"))
					|| isEmpty(form.get("msg"))) {
				status = 400;
				answer = "name, email and msg are required";
			} else {
				synchronized (ContactServer.class) {
					try (Writer w = new FileWriter(file, StandardCharsets.UTF_8, true)) {
						w.write("name: " + form.get("name") + "\nemail: " + form.get("email") + "\nsubject: "
								+ form.get("subject") + "\ncheck: " + form.get("check") + "\nmsg: " + form.get("msg") + "\n----\n");
					}
				}
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.out.println("ContactServer listening on 127.0.0.1:" + port + ", writing to " + file);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
