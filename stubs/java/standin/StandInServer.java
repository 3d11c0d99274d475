// Stand-in server for the app's recharge web service, which can't be had here. It answers the
// app's SOAP 1.2 posts (and the form posts to service.asmx/Method) on 127.0.0.1 from state it keeps
// in memory, with replies of the form {"MRRESP":{"STCODE":0,"STMSG":...}}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** One web method. Returns the reply: a JSONObject (see ok and fail) or the reply text. */
    public interface Call {
        Object handle(Request r) throws Exception;
    }

    /** Thrown by a call to reply fail(message). */
    public static class Failure extends RuntimeException {
        public Failure(String message) { super(message); }
    }

    private final State state = State.seeded();
    private final Map<String, Call> calls = new HashMap<>();
    /** The methods called so far, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer http;

    private StandInServer() {
        LoginCalls.register(this);
        AccountCalls.register(this);
        RechargeCalls.register(this);
        AepsCalls.register(this);
        TransferCalls.register(this);
    }

    /** A new server with freshly seeded state, listening on 127.0.0.1 on a free port. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/"; the app appends "service.asmx" and the like. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public State state() { return state; }

    public void on(String method, Call call) {
        calls.put(method, call);
    }

    public static JSONObject ok(Object stmsg) {
        return reply(0, stmsg);
    }

    public static JSONObject fail(String msg) {
        return reply(1, msg);
    }

    private static JSONObject reply(int code, Object stmsg) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("STCODE", code);
            resp.put("STMSG", stmsg);
            return new JSONObject().put("MRRESP", resp);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int asmx = lower.indexOf(".asmx");
            if (asmx < 0 || !(lower.endsWith(".asmx") || lower.startsWith(".asmx/", asmx))) {
                send(ex, 404, "Not found: " + path);
                return;
            }
            reply = lower.endsWith(".asmx") ? soap(body) : form(path.substring(asmx + ".asmx/".length()), body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("Invalid request: " + e.getMessage()).toString();
        }
        send(ex, 200, reply);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A SOAP 1.2 envelope: body element = method, sRequest = URL-encoded MRREQ, NRSoapHeader. */
    private String soap(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
        Element envelope = doc.getDocumentElement();
        Element header = child(envelope, "Header");
        Element soapHeader = header == null ? null : child(header, "NRSoapHeader");
        Element soapBody = child(envelope, "Body");
        Element call = soapBody == null ? null : firstChild(soapBody);
        if (call == null) return fail("Invalid request: no method").toString();
        Element sRequest = child(call, "sRequest");
        String mrreq = sRequest == null ? "" : URLDecoder.decode(sRequest.getTextContent(), StandardCharsets.UTF_8);
        return dispatch(call.getLocalName(), mrreq, text(soapHeader, "UserID"), text(soapHeader, "Password"));
    }

    /** A form post to service.asmx/Method; an sRequest field holds the MRREQ. */
    private String form(String method, String body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(name, value);
        }
        String mrreq = fields.containsKey("sRequest") ? fields.get("sRequest") : "";
        return dispatch(method, mrreq, "", "");
    }

    private String dispatch(String method, String mrreq, String userId, String password) throws Exception {
        received.add(method);
        Map<String, String> tags = new LinkedHashMap<>();
        if (!mrreq.trim().isEmpty()) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(mrreq)));
            NodeList nodes = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    tags.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
                }
            }
        }
        Call call = calls.get(method);
        if (call == null) return fail("Unknown method " + method).toString();
        Object result;
        synchronized (state) {
            try {
                result = call.handle(new Request(state, tags, userId, password));
            } catch (Failure f) {
                result = fail(f.getMessage());
            }
        }
        return result.toString();
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(name(n))) return (Element) n;
        }
        return null;
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String text(Element parent, String localName) {
        Element e = parent == null ? null : child(parent, localName);
        return e == null ? "" : e.getTextContent();
    }

    /** Starts a server and prints its address and the seeded logins; runs until killed. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start();
        System.out.println("Stand-in recharge service at " + s.url() + "service.asmx");
        for (State.Member m : s.state.members.values()) {
            System.out.println("  " + m.loginId + " / " + m.password + "  (type " + m.type + ", SMS PIN "
                    + m.smsPin + ")");
        }
    }
}
