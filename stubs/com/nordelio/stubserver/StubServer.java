package com.nordelio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the baby-face server (http://api.example/babyInside/v3/...), the share copy
 * (http://media.app-content.example/share.xml) and the video thumbnail (http://img.youtube.com/vi/<id>/0.jpg):
 * those services are not reachable here. It listens on 127.0.0.1:80; stubs/hosts points the names here.
 * The morphing no package does is stood in for by the uploaded photo scaled down and tinted by the
 * chosen skin group, eye and hair colours.
 * No face is found (status 11) in an upload that is not an image, or in a picture with no detail:
 * one whose brightness (0.299 R + 0.587 G + 0.114 B, 0 to 255) has a standard deviation under
 * FLAT_DEVIATION over its pixels, such as a photo of one flat colour.
 */
public class StubServer implements HttpHandler {
	private static final String API = "/babyInside/v3/";
	private static final String SALT = "HASH_SALT_PLACEHOLDER";
	// A waiting image nobody polls stops counting towards the queue after this long.
	private static final long QUEUE_WAIT_MS = 10000;
	private static final double FLAT_DEVIATION = 8;
	private static boolean sStarted;

	private final Map<Long, Image> mImages = new HashMap<Long, Image>();
	private long mNextId = 1;

	private static class Image {
		BufferedImage photo;
		String group, eyeColor, hairColor = "";
		boolean waiting = true;
		int polls, status;
		long queuedAt = System.currentTimeMillis();
		byte[] made;
	}

	/** Starts the server once per JVM; a port already bound (an earlier start in another class loader) counts as running. */
	public static synchronized void start() throws IOException {
		if (sStarted)
			return;
		System.setProperty("java.awt.headless", "true");
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", new StubServer());
			server.start();
		} catch (BindException e) {
			// already served by an earlier start
		}
		sStarted = true;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (path.equals(API + "time")) {
				json(ex, "{\"success\":true,\"data\":{\"text\":\"" + System.currentTimeMillis() + "\"}}");
			} else if (path.equals(API + "uploadedImage") && method.equals("POST")) {
				upload(ex, query);
			} else if (path.startsWith(API + "montagedImage/")) {
				Image image = mImages.get(parseId(path.substring((API + "montagedImage/").length())));
				if (method.equals("PUT")) {
					Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
					if (!passwordOk(fields))
						fail(ex, "wrong password");
					else if (image == null)
						fail(ex, "unknown image");
					else {
						image.group = fields.get("group");
						image.eyeColor = fields.get("eyeColor");
						image.hairColor = fields.get("hairColor");
						queue(image);
						json(ex, "{\"success\":true,\"data\":{\"text\":\"updating\"}}");
					}
				} else if (!passwordOk(query))
					fail(ex, "wrong password");
				else if (image == null)
					fail(ex, "unknown image");
				else
					poll(ex, image, path.substring(path.lastIndexOf('/') + 1));
			} else if (path.startsWith(API + "files/") && path.endsWith(".jpg")) {
				String name = path.substring((API + "files/").length());
				Image image = mImages.get(parseId(name.substring(0, name.length() - 4)));
				byte[] made = image == null ? null : image.made;
				send(ex, made == null ? 404 : 200, "image/jpeg", made == null ? new byte[0] : made);
			} else if (path.equals("/share.xml")) {
				send(ex, 200, "text/xml; charset=utf-8", Files.readAllBytes(new File(stubsDir(), "share.xml").toPath()));
			} else if (path.startsWith("/vi/") && path.endsWith("/0.jpg")) {
				send(ex, 200, "image/jpeg", thumbnail(path.substring(4, path.length() - 6)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private void upload(HttpExchange ex, Map<String, String> query) throws Exception {
		String group = query.get("group");
		String eyeColor = query.get("eyeColor");
		byte[] photo = imagePart(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
		if (!passwordOk(query))
			fail(ex, "wrong password");
		else if (group == null || !group.matches("[A-F]"))
			fail(ex, "group must be A to F");
		else if (!"not asian".equals(eyeColor) && !"asian".equals(eyeColor))
			fail(ex, "eyeColor must be not asian or asian");
		else if (photo == null)
			fail(ex, "no image part");
		else {
			Image image = new Image();
			try {
				image.photo = ImageIO.read(new ByteArrayInputStream(photo));
			} catch (IOException e) {
				image.photo = null;
			}
			image.group = group;
			image.eyeColor = eyeColor;
			long id = mNextId++;
			mImages.put(id, image);
			json(ex, "{\"success\":true,\"data\":{\"object\":" + id + "}}");
		}
	}

	// First poll after an upload or adjust: 3 (or 16 when more than three wait); the next one makes it.
	private void poll(HttpExchange ex, Image image, String id) throws IOException {
		if (image.waiting) {
			if (image.polls == 0 && waitingCount() > 3) {
				image.waiting = false;
				image.status = 16;
			} else if (image.polls++ == 0) {
				image.status = 3;
			} else {
				image.waiting = false;
				image.made = image.photo == null || flat(image.photo) ? null : make(image);
				image.status = image.made == null ? 11 : 1;
			}
		}
		json(ex, "{\"success\":true,\"data\":{\"statusCode\":" + image.status
				+ (image.status == 1 ? ",\"url\":\"http://api.example" + API + "files/" + id + ".jpg\"" : "") + "}}");
	}

	private void queue(Image image) {
		image.waiting = true;
		image.polls = 0;
		image.queuedAt = System.currentTimeMillis();
	}

	private int waitingCount() {
		int count = 0;
		for (Image image : mImages.values())
			if (image.waiting && System.currentTimeMillis() - image.queuedAt < QUEUE_WAIT_MS)
				count++;
		return count;
	}

	private static boolean flat(BufferedImage photo) {
		double sum = 0, squares = 0, n = photo.getWidth() * photo.getHeight();
		for (int y = 0; y < photo.getHeight(); y++)
			for (int x = 0; x < photo.getWidth(); x++) {
				int rgb = photo.getRGB(x, y);
				double brightness = 0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF) + 0.114 * (rgb & 0xFF);
				sum += brightness;
				squares += brightness * brightness;
			}
		return Math.sqrt(Math.max(0, squares / n - (sum / n) * (sum / n))) < FLAT_DEVIATION;
	}

	private static byte[] make(Image image) throws IOException {
		BufferedImage src = image.photo;
		int w = Math.max(1, src.getWidth() / 2), h = Math.max(1, src.getHeight() / 2);
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int skin = colour(image.group), eye = colour(image.eyeColor), hair = colour(image.hairColor);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = blend(src.getRGB(x * src.getWidth() / w, y * src.getHeight() / h), skin, 35);
				if (y < h / 4)
					rgb = blend(rgb, hair, 50);
				else if (y >= h * 35 / 100 && y < h / 2)
					rgb = blend(rgb, eye, 50);
				out.setRGB(x, y, rgb);
			}
		}
		return jpeg(out);
	}

	// Colour of a skin group, eye or hair value; -1 (no tint) for none.
	private static int colour(String value) {
		String[] names = { "A", "B", "C", "D", "E", "F", "not asian", "asian", "blue", "green", "lightbrown", "brown",
				"blond", "red", "brown light", "black", "bald" };
		int[] colours = { 0xFFE0C4, 0xF1C29E, 0xE0AC82, 0xC6865E, 0x8D5536, 0x5C3824, 0x64788C, 0x3C281E, 0x4678DC,
				0x3CA05A, 0xAA7846, 0x6E4628, 0xF0D278, 0xBE4628, 0xA06E3C, 0x141414, 0xE8C8B0 };
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(value))
				return colours[i];
		return -1;
	}

	private static int blend(int rgb, int tint, int percent) {
		if (tint < 0)
			return rgb & 0xFFFFFF;
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8)
			result |= ((((rgb >> shift) & 0xFF) * (100 - percent) + ((tint >> shift) & 0xFF) * percent) / 100) << shift;
		return result;
	}

	/**
	 * This serves no frame of any video, unlike the real thumbnail host, which returns a still
	 * image taken from the video with the given id. Here every id gets the same kind of picture: a
	 * 480 by 360 dark red JPEG with the id drawn in white near its middle.
	 */
	private static byte[] thumbnail(String videoId) throws IOException {
		BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x8B1A1A));
		g.fillRect(0, 0, 480, 360);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
		g.drawString(videoId, (480 - g.getFontMetrics().stringWidth(videoId)) / 2, 190);
		g.dispose();
		return jpeg(image);
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	// The bytes of the multipart part named "image", or null.
	private static byte[] imagePart(byte[] body, String contentType) throws IOException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			return null;
		String text = new String(body, "ISO-8859-1");
		String delim = "\r\n--" + contentType.substring(b + 9);
		int start = text.startsWith(delim.substring(2)) ? 0 : text.indexOf(delim);
		while (start >= 0) {
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int end = headersEnd < 0 ? -1 : text.indexOf(delim, headersEnd + 4);
			if (end < 0)
				return null;
			if (text.substring(start, headersEnd).contains("name=\"image\""))
				return text.substring(headersEnd + 4, end).getBytes("ISO-8859-1");
			start = end;
		}
		return null;
	}

	private static boolean passwordOk(Map<String, String> fields) throws Exception {
		String milliseconds = fields.get("milliseconds"), password = fields.get("password");
		if (milliseconds == null || password == null)
			return false;
		StringBuilder hash = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-256").digest((SALT + milliseconds).getBytes("UTF-8")))
			hash.append(String.format("%02x", x));
		return hash.toString().equals(password);
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && encoded.length() > 0)
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return fields;
	}

	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// The hosts file's folder, stubs/, also holds share.xml.
	private static File stubsDir() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		return hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs");
	}

	private static void fail(HttpExchange ex, String why) throws IOException {
		json(ex, "{\"success\":false,\"Data\":\"" + why + "\"}");
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
