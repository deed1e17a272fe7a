/*
 * Stand-in for the app's SOAP server, which can't be had here. JDK only; start it with
 *   java stubs/host/standin/SoapServer.java PORT DATA_DIR
 * It answers SOAP 1.1 calls at /crazyit (namespace http://lee/, arguments arg0..arg4) and serves
 * DATA_DIR at /files/:
 *   getStarInfo(sex)                        an entry (head URL, img URL, name) per picture in star/<sex>/
 *   uploadImage(user, yuseid, pid, f, m)    keeps the two Base64 JPEGs under upload/<user>-<yuseid>-<pid>/
 *                                           with baby.jpg, their pixel average; answers that key
 *   checkUpdate(user, yuseid, pid)          the URL of that baby.jpg
 *   checkRandomBaby(sex)                    the URL of a random picture in baby/<sex>/
 * Where there is nothing to give, the answer is empty; a call that fails gets a SOAP fault.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS = "http://lee/";

	private final File data;
	private final Random random = new Random();

	private SoapServer(File data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("SOAP stand-in at http://localhost:"
				+ server.getAddress().getPort() + "/crazyit, data in " + args[1]);
	}

	/** Starts the server on this machine's loopback; port 0 takes a free one. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		SoapServer stand = new SoapServer(dataDir);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/crazyit", stand::soap);
		server.createContext("/files/", stand::file);
		server.start();
		return server;
	}

	private void soap(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement();
			Element call = firstElement(envelope.getElementsByTagNameNS(ENV, "Body").item(0));
			String method = call.getLocalName();
			String[] args = new String[5];
			for (Element arg = firstElement(call); arg != null; arg = nextElement(arg)) {
				args[Integer.parseInt(arg.getLocalName().substring(3))] = arg.getTextContent();
			}
			String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
			String answer;
			switch (method) {
			case "getStarInfo":
				answer = starInfo(files, args[0]);
				break;
			case "uploadImage":
				answer = value(upload(args));
				break;
			case "checkUpdate":
				String key = args[0] + "-" + args[1] + "-" + args[2];
				boolean made = new File(data, "upload/" + key + "/baby.jpg").isFile();
				answer = made ? value(files + "upload/" + key + "/baby.jpg") : "";
				break;
			case "checkRandomBaby":
				String[] babies = pictures("baby/" + args[0]);
				answer = babies.length == 0 ? "" : value(files + "baby/" + args[0] + "/"
						+ babies[random.nextInt(babies.length)]);
				break;
			default:
				throw new IllegalArgumentException("no method " + method);
			}
			body = "<ns2:" + method + "Response xmlns:ns2=\"" + NS + "\">" + answer
					+ "</ns2:" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(e.toString())
					+ "</faultstring></S:Fault>";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV
				+ "\"><S:Body>" + body + "</S:Body></S:Envelope>";
		send(exchange, status, xml.getBytes(StandardCharsets.UTF_8));
	}

	private String starInfo(String files, String sex) {
		StringBuilder answer = new StringBuilder();
		for (String picture : pictures("star/" + sex)) {
			String url = escape(files + "star/" + sex + "/" + picture);
			String name = picture.contains(".") ? picture.substring(0, picture.lastIndexOf('.')) : picture;
			answer.append("<return><head>").append(url).append("</head><img>").append(url)
					.append("</img><name>").append(escape(name)).append("</name></return>");
		}
		return answer.toString();
	}

	/** Keeps both photos and makes baby.jpg from them: the mother scaled to the father's size, averaged. */
	private String upload(String[] args) throws IOException {
		String key = args[0] + "-" + args[1] + "-" + args[2];
		byte[] fatherJpeg = Base64.getDecoder().decode(args[3]);
		byte[] motherJpeg = Base64.getDecoder().decode(args[4]);
		BufferedImage father = ImageIO.read(new ByteArrayInputStream(fatherJpeg));
		BufferedImage mother = ImageIO.read(new ByteArrayInputStream(motherJpeg));
		if (father == null || mother == null) {
			throw new IOException("a parent photo is not a picture");
		}
		int width = father.getWidth();
		int height = father.getHeight();
		BufferedImage baby = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = baby.createGraphics();
		g.drawImage(mother, 0, 0, width, height, null);
		g.dispose();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int f = father.getRGB(x, y);
				int m = baby.getRGB(x, y);
				int rgb = 0;
				for (int shift = 0; shift <= 16; shift += 8) {
					rgb |= (((f >> shift & 255) + (m >> shift & 255)) / 2) << shift;
				}
				baby.setRGB(x, y, rgb);
			}
		}
		File dir = new File(data, "upload/" + key);
		dir.mkdirs();
		Files.write(new File(dir, "father.jpg").toPath(), fatherJpeg);
		Files.write(new File(dir, "mother.jpg").toPath(), motherJpeg);
		ImageIO.write(baby, "jpg", new File(dir, "baby.jpg"));
		return key;
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(data, exchange.getRequestURI().getPath().substring("/files/".length()));
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, ("no " + file.getName()).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The file names in a folder of DATA_DIR, sorted; none when it is missing. */
	private String[] pictures(String folder) {
		String[] names = new File(data, folder).list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		return names;
	}

	private static String value(String value) {
		return "<return>" + escape(value) + "</return>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element nextElement(Node node) {
		node = node.getNextSibling();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
