/*
 * Stand-in for the app's five servers: the candidate WebApi (recruiting), the staff directory
 * (intranet), the news blog, the downloads host and the Exchange mail server. Their paths don't
 * collide, so one local plain-http port serves them all. It answers from the data in
 * stubs/server/data, loaded at start and changed in memory.
 */
package com.torsafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Routes each request by its path to one of five handlers, one request at a time under the
 * instance lock, and answers from JSON and file data that reset reloads from the data folder;
 * edits and calendar bookings live only in memory.
 */
public final class StubServer {

    private static final String EWS_MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
    private static final String EWS_TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";
    private static final String DIRECTORY_TARGET = "/annuaire/RechercheAnnuaire.svc/getemployees/";

    // Item type of a PUT or DELETE -> {section of the candidate, key of its list}
    private static final Map<String, String[]> ITEMS = new HashMap<>();

    static {
        ITEMS.put("degree", new String[]{"cursus", "degrees"});
        ITEMS.put("formation", new String[]{"cursus", "formations"});
        ITEMS.put("accreditation", new String[]{"cursus", "accreditations"});
        ITEMS.put("skill", new String[]{"skills", "liste"});
        ITEMS.put("language", new String[]{"languages", "liste"});
        ITEMS.put("reference", new String[]{"references", "liste"});
    }

    private final File data;
    private JsonObject access;
    private JsonObject candidates;
    private JsonObject listes;
    private JsonObject accounts;
    private JsonArray people;
    private JsonObject news;
    private Map<String, byte[]> newsImages;
    private Map<String, byte[]> downloads;
    private final Set<String> targets = new HashSet<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private int nextId = 1;
    private HttpServer server;

    private StubServer(File data) throws IOException {
        this.data = data;
        reset();
    }

    /** Loads the data files again, dropping every change and booking made since. */
    public synchronized void reset() throws IOException {
        targets.clear();
        bookings.clear();
        nextId = 1;
        access = json(new File(data, "webapi/access.json")).getAsJsonObject();
        candidates = json(new File(data, "webapi/candidates.json")).getAsJsonObject();
        listes = json(new File(data, "webapi/listes.json")).getAsJsonObject();
        accounts = json(new File(data, "directory/accounts.json")).getAsJsonObject();
        people = json(new File(data, "directory/people.json")).getAsJsonArray();
        news = json(new File(data, "news/news.json")).getAsJsonObject();
        newsImages = files(new File(data, "news"), ".png");
        downloads = files(new File(data, "downloads"), "");
        Matcher m = Pattern.compile("<ImageTarget[^>]*\\sname=\"([^\"]+)\"")
                .matcher(new String(downloads.get("econotouch.xml"), StandardCharsets.UTF_8));
        while (m.find()) {
            targets.add(m.group(1));
        }
        // New items get ids above every id the data holds.
        for (Map.Entry<String, JsonElement> candidate : candidates.entrySet()) {
            for (String[] item : ITEMS.values()) {
                for (JsonElement e : list(candidate.getValue().getAsJsonObject(), item)) {
                    nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsInt() + 1);
                }
            }
        }
    }

    /** Starts the server on the given port of this machine (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(new File(System.getProperty("com.torsafen.stubserver.data", "stubs/server/data")));
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for all five hosts, e.g. http://localhost:8080 */
    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The calendar items booked so far: id, subject, body, start, end and attendees. */
    public synchronized List<JsonObject> bookings() {
        return new ArrayList<>(bookings);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/WebApi/")) {
                webApi(ex, path.substring("/WebApi/".length()).split("/"));
            } else if (path.equals("/CookieAuth.dll")) {
                directory(ex);
            } else if (path.matches("(/[a-z]{2})?/feed/?")) {
                feed(ex, path);
            } else if (path.startsWith("/wp-content/uploads/")) {
                uploads(ex, path.substring("/wp-content/uploads/".length()));
            } else if (path.equals("/EWS/Exchange.asmx")) {
                mail(ex);
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (JsonParseException | IllegalStateException e) {
            send(ex, 400, "application/json", error("Bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    // ----- Candidate WebApi (recruiting host) -----

    private void webApi(HttpExchange ex, String[] p) throws IOException {
        String method = ex.getRequestMethod();
        if (!access.get("key").getAsString().equals(form(ex.getRequestURI().getRawQuery()).get("key"))) {
            send(ex, 401, "application/json", error("Unknown API key"));
        } else if (p.length != 2) {
            send(ex, 404, "application/json", error("Unknown resource"));
        } else if (method.equals("GET") && p[0].equals("identification")) {
            JsonElement id = access.getAsJsonObject("tokens").get(p[1]);
            send(ex, id == null ? 404 : 200, "application/json", id == null ? error("Unknown token") : object("id", id));
        } else if (method.equals("GET") && p[0].equals("listes")) {
            JsonElement list = listes.get(p[1]);
            send(ex, list == null ? 404 : 200, "application/json", list == null ? error("Unknown list") : list.toString());
        } else if (method.equals("GET")) {
            JsonObject candidate = candidates.getAsJsonObject(p[1]);
            JsonElement section = candidate == null ? null : candidate.get(p[0]);
            send(ex, section == null ? 404 : 200, "application/json", section == null ? error("Unknown candidate") : section.toString());
        } else if (method.equals("PUT")) {
            put(ex, p[0], p[1]);
        } else if (method.equals("DELETE")) {
            delete(ex, p[0], p[1]);
        } else {
            send(ex, 405, "application/json", error("Method not allowed"));
        }
    }

    /** Inserts (id 0) or updates an item, or replaces identity, application or motivation. */
    private void put(HttpExchange ex, String type, String candidateId) throws IOException {
        JsonObject candidate = candidates.getAsJsonObject(candidateId);
        String[] item = ITEMS.get(type);
        boolean whole = type.equals("identity") || type.equals("application") || type.equals("motivation");
        if (candidate == null || (item == null && !whole)) {
            send(ex, 404, "application/json", error("Unknown candidate or type"));
            return;
        }
        JsonObject body = new JsonParser().parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        int id;
        if (whole) {
            if (!type.equals("identity")) {
                body.addProperty("idCandidat", Integer.valueOf(candidateId));
            }
            candidate.add(type, body);
            id = body.has("id") ? body.get("id").getAsInt() : Integer.parseInt(candidateId);
        } else {
            JsonArray list = list(candidate, item);
            // The retry flag is the app's own state, not part of the file.
            body.remove("failed");
            body.addProperty("idCandidat", Integer.valueOf(candidateId));
            id = body.has("id") ? body.get("id").getAsInt() : 0;
            if (id == 0) {
                id = nextId++;
                body.addProperty("id", id);
                list.add(body);
            } else if (indexOf(list, id) >= 0) {
                list.set(indexOf(list, id), body);
            } else {
                send(ex, 404, "application/json", error("Unknown " + type + " " + id));
                return;
            }
        }
        touch(candidate, whole ? type : item[0]);
        send(ex, 200, "application/json", "{\"status\":\"OK\",\"id\":" + id + "}");
    }

    /** Removes an item found by its id alone, in whichever candidate holds it. */
    private void delete(HttpExchange ex, String type, String itemId) throws IOException {
        String[] item = ITEMS.get(type);
        for (Map.Entry<String, JsonElement> entry : candidates.entrySet()) {
            JsonObject candidate = entry.getValue().getAsJsonObject();
            int index = item != null && itemId.matches("\\d+") ? indexOf(list(candidate, item), Integer.parseInt(itemId)) : -1;
            if (index >= 0) {
                list(candidate, item).remove(index);
                touch(candidate, item[0]);
                send(ex, 200, "application/json", "{\"status\":\"OK\",\"id\":" + itemId + "}");
                return;
            }
        }
        send(ex, 404, "application/json", error("Unknown " + type + " " + itemId));
    }

    /**
     * Stamps the changed section, and the identity, whose date the app compares its local files
     * against. Same format and time zone as the app's Utils.fromDateToRFC3339String.
     */
    private static void touch(JsonObject candidate, String section) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date());
        candidate.getAsJsonObject(section).addProperty("modificationDate", now);
        if (candidate.has("identity")) {
            candidate.getAsJsonObject("identity").addProperty("modificationDate", now);
        }
    }

    private static JsonArray list(JsonObject candidate, String[] item) {
        JsonObject section = candidate.getAsJsonObject(item[0]);
        return section == null || !section.has(item[1]) ? new JsonArray() : section.getAsJsonArray(item[1]);
    }

    private static int indexOf(JsonArray list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }

    // ----- Staff directory (intranet host) -----

    /** Answers the people whose name, first name or login contains the value, to known credentials only. */
    private void directory(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        int at = query == null ? -1 : query.indexOf("curl=");
        String target = at < 0 ? "" : query.substring(at + "curl=".length()).replace("Z2F", "/");
        Map<String, String> login = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
        String user = login.get("username");
        JsonElement password = user == null ? null : accounts.get(user.toLowerCase(Locale.ROOT));
        if (!ex.getRequestMethod().equals("POST") || !target.startsWith(DIRECTORY_TARGET)) {
            send(ex, 404, "text/plain", "Not found");
        } else if (password == null || !password.getAsString().equals(login.get("password"))) {
            send(ex, 401, "text/html", "<html><body>Identifiant ou mot de passe incorrect</body></html>");
        } else {
            String value = decode(target.substring(DIRECTORY_TARGET.length())).trim().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement e : people) {
                JsonObject person = e.getAsJsonObject();
                for (String key : new String[]{"Nom", "Prenom", "Ntlogon"}) {
                    if (person.get(key).getAsString().toLowerCase(Locale.ROOT).contains(value)) {
                        found.add(person);
                        break;
                    }
                }
            }
            send(ex, 200, "application/json", found.toString());
        }
    }

    // ----- News blog -----

    /** RSS 2.0 of the news items of the feed's language: /feed/ is French, /en/feed/ and /it/feed/. */
    private void feed(HttpExchange ex, String path) throws IOException {
        String lang = path.startsWith("/feed") ? "fr" : path.substring(1, 3);
        JsonArray items = news.getAsJsonArray(lang);
        if (items == null) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "localhost:" + port() : host);
        String home = base + (lang.equals("fr") ? "" : "/" + lang) + "/";
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
                + "<title>Actualités</title><link>" + home + "</link><description>News</description>");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String title = escape(item.get("title").getAsString());
            Date date;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(item.get("date").getAsString());
            } catch (ParseException pe) {
                throw new IOException("news.json: " + pe.getMessage());
            }
            rss.append("<item><title>").append(title).append("</title>")
                    .append("<link>").append(home).append(item.get("slug").getAsString()).append("/</link>")
                    .append("<pubDate>").append(rfc822.format(date)).append("</pubDate>")
                    .append("<content:encoded><![CDATA[<p><img src=\"").append(base).append("/wp-content/uploads/news/")
                    .append(item.get("image").getAsString()).append("\" alt=\"").append(title).append("\" /></p><p>")
                    .append(escape(item.get("text").getAsString())).append("</p>]]></content:encoded></item>");
        }
        send(ex, 200, "application/rss+xml; charset=UTF-8", rss.append("</channel></rss>").toString());
    }

    // ----- Downloads host (and the news images) -----

    private void uploads(HttpExchange ex, String name) throws IOException {
        byte[] file = name.startsWith("news/") ? newsImages.get(name.substring("news/".length())) : downloads.get(name);
        String target = name.startsWith("ar/") && name.endsWith(".html") ? name.substring(3, name.length() - 5) : null;
        if (file != null) {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json"
                    : name.endsWith(".xml") ? "text/xml" : "application/octet-stream";
            send(ex, 200, type, file);
        } else if (targets.contains(target)) {
            send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + escape(target) + "</title></head><body><h1>" + escape(target) + "</h1></body></html>");
        } else {
            send(ex, 404, "text/plain", "Not found");
        }
    }

    // ----- Exchange web services (mail host) -----

    /**
     * Stores a CreateItem calendar item with its attendees and answers its new id, to a directory
     * account's Basic login (domain backslash user) only, as Exchange asks for one.
     */
    private void mail(HttpExchange ex) throws IOException {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        String[] login = authorization == null || !authorization.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        JsonElement password = login.length < 2 ? null : accounts.get(login[0].toLowerCase(Locale.ROOT));
        if (password == null || !password.getAsString().equals(login[1])) {
            // with the page the web server shows for a refused login, as Exchange's does
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Exchange\"");
            send(ex, 401, "text/html", "<html><head><title>401 - Unauthorized: Access is denied due to invalid credentials."
                    + "</title></head><body><h2>You do not have permission to view this directory or page.</h2></body></html>");
            return;
        }
        Element item = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Reports a malformed body by its exception alone, without printing it.
            builder.setErrorHandler(new DefaultHandler());
            Document doc = builder.parse(new ByteArrayInputStream(read(ex.getRequestBody())));
            // Only a CreateItem holding a CalendarItem is accepted. Exchange's EWS also serves
            // other operations, such as GetItem, FindItem and DeleteItem, which here all end in
            // the fault below.
            if (doc.getElementsByTagNameNS(EWS_MESSAGES, "CreateItem").getLength() > 0) {
                item = (Element) doc.getElementsByTagNameNS(EWS_TYPES, "CalendarItem").item(0);
            }
        } catch (Exception e) {
            item = null;
        }
        if (!ex.getRequestMethod().equals("POST") || item == null) {
            // The SOAP fault is sent with status 400, whereas SOAP 1.1 over HTTP, as Exchange uses
            // it, sends faults with status 500.
            send(ex, 400, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                    + "<faultcode>s:Client</faultcode><faultstring>The request is not a CreateItem of a calendar item."
                    + "</faultstring></s:Fault></s:Body></s:Envelope>");
            return;
        }
        JsonObject booking = new JsonObject();
        // Ids are plain counters such as calendar-item-3, and the reply's ItemId carries no
        // ChangeKey attribute, whereas Exchange returns an opaque Id together with a ChangeKey.
        String id = "calendar-item-" + (bookings.size() + 1);
        booking.addProperty("id", id);
        for (String field : new String[]{"Subject", "Body", "Start", "End"}) {
            NodeList nodes = item.getElementsByTagNameNS(EWS_TYPES, field);
            booking.addProperty(field.toLowerCase(Locale.ROOT), nodes.getLength() == 0 ? null : nodes.item(0).getTextContent());
        }
        JsonArray attendees = new JsonArray();
        NodeList mails = item.getElementsByTagNameNS(EWS_TYPES, "EmailAddress");
        for (int i = 0; i < mails.getLength(); i++) {
            attendees.add(mails.item(i).getTextContent());
        }
        booking.add("attendees", attendees);
        bookings.add(booking);
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<m:CreateItemResponse xmlns:m=\"" + EWS_MESSAGES + "\" xmlns:t=\"" + EWS_TYPES + "\"><m:ResponseMessages>"
                + "<m:CreateItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
                + "<m:Items><t:CalendarItem><t:ItemId Id=\"" + id + "\" /></t:CalendarItem></m:Items>"
                + "</m:CreateItemResponseMessage></m:ResponseMessages></m:CreateItemResponse></s:Body></s:Envelope>");
    }

    // ----- Helpers -----

    private static JsonElement json(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private static Map<String, byte[]> files(File dir, String suffix) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        for (File file : dir.listFiles()) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                files.put(file.getName(), Files.readAllBytes(file.toPath()));
            }
        }
        return files;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a query string or a form body. */
    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String error(String message) {
        return object("message", new JsonPrimitive(message));
    }

    private static String object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object.toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
