package com.minevex.start;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The ad-config server's stand-in: serves the XML text last given on 127.0.0.1 at a free port. */
public class ConfigServer {
	private static HttpServer server;
	private static volatile byte[] body;

	/** Serves xml from now on and returns its URL. */
	public static synchronized String serve(String xml) throws Exception {
		body = xml.getBytes(StandardCharsets.UTF_8);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				byte[] b = body;
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				exchange.sendResponseHeaders(200, b.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(b);
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/appconfig.xml";
	}
}
