/*
 * Stand-in for the app's backend. The real server cannot be had, so this small HTTP server on the
 * JDK's com.sun.net.httpserver answers every call the app makes, at the address and paths of
 * src/main/res/values/urls.xml (read at start, so the two never drift apart). Its catalogue (news,
 * calculators, links, experts, webinars, surveys, countries, contact options, the demo account)
 * comes from stubs/backend/catalogue.json; what users do is kept in memory until stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in. Tests start it in-process and stop it when done:
 * <pre>
 *   BackendStub.start();   // listens on base_url (http://127.0.0.1:8765/), fresh state
 *   ...
 *   BackendStub.stop();
 * </pre>
 * {@link #snapshot()} shows what the server has received (accounts, patients, answers, questions,
 * counters ...), and {@link #mails()} what it has "mailed" (new passwords, calculator exports).
 *
 * Every answer is HTTP 200 with {"Error": code, "Message": text, ...}: 0 = done ("success"),
 * 1 = the request is wrong (wrong password, e-mail taken or unknown), 2 = not allowed (unknown or
 * missing token, no such account, device mismatch), and for login 3 = account bound to another device
 * ({@link #bindDevice(String, String)}).
 * Only the multipart question post, whose body the app ignores, answers an unknown token with HTTP 401.
 */
public final class BackendStub {

    private static BackendStub running;

    /** Starts the server on base_url's host and port with a fresh state (restarts it if running). */
    public static synchronized void start() {
        if (running != null) {
            stop();
        }
        try {
            running = new BackendStub(new File(System.getProperty("user.dir")));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    /** Stops the server; its state is dropped. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** A copy of what the server keeps (not the catalogue): see the keys of {@link #load()}. */
    public static JSONObject snapshot() {
        BackendStub b = get();
        synchronized (b) {
            try {
                return new JSONObject(b.db.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Mails the server sent: [{To, Subject, Body}], oldest first. */
    public static JSONArray mails() {
        try {
            return snapshot().getJSONArray("mails");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file received from the app (profile image or question attachment) by its stored name. */
    public static byte[] file(String storedName) {
        BackendStub b = get();
        synchronized (b) {
            return b.files.get(storedName);
        }
    }

    /**
     * The server's side of device binding: from now on the account with this e-mail signs in only
     * with this UserIMEI (login answers 3 otherwise).
     */
    public static void bindDevice(String email, String imei) {
        BackendStub b = get();
        synchronized (b) {
            try {
                findText(b.db.getJSONArray("accounts"), "Email", email).put("Device", imei);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app version main data announces, and whether it forces the update (until stop()). */
    public static void setAppVersion(String androidVersion, boolean forceUpdate) {
        BackendStub b = get();
        synchronized (b) {
            try {
                b.cat.getJSONObject("appVersion").put("AndroidVersion", androidVersion).put("AndroidForceUpdate", forceUpdate);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static BackendStub get() {
        BackendStub b = running;
        if (b == null) {
            throw new IllegalStateException("backend stand-in is not running: call BackendStub.start()");
        }
        return b;
    }

    // ---------------------------------------------------------------------------------------------
    // server
    // ---------------------------------------------------------------------------------------------

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: query parameters and body. */
    private static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        String contentType;
        int status = 200;

        JSONObject json() throws JSONException {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Raw bytes answer (images, webinar pages). */
    private static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final File root;
    private final Map<String, String> urls = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;
    private final java.util.concurrent.ExecutorService pool;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    private JSONObject cat;
    private JSONObject db;
    private final Map<String, byte[]> files = new HashMap<>();

    private BackendStub(File root) throws IOException {
        this.root = root;
        readUrls(new File(root, "src/main/res/values/urls.xml"));
        baseUrl = urls.get("base_url");
        URI base = URI.create(baseUrl);
        load();

        post("login_url", this::login);
        post("registration", this::register);
        post("forget_password_url", this::forgetPassword);
        post("update_main_data", this::mainData);
        post("update_fcm", this::updateFcm);
        get("cities_countries", this::citiesCountries);
        post("change_email_url", this::changeEmail);
        post("change_password_url", this::changePassword);
        post("update_user_profile", this::updateProfile);
        post("upload_image_url", this::uploadImage);
        post("like_content", this::like);
        post("favorite_content", this::favorite);
        post("view_content", this::view);
        get("get_notification", this::notificationCount);
        get("get_notifications", this::notifications);
        post("update_notification_status", this::notificationStatus);
        get("get_surveys", this::surveys);
        post("send_survey_answer", this::surveyAnswer);
        get("get_webinars", this::webinars);
        post("update_webinar_status", this::webinarStatus);
        get("get_experts_list", this::experts);
        // these two are format strings appended to the experts path: "/threads?token=%1$s&..."
        routes.put("GET " + path("get_experts_list") + pathOf("get_expert_messages"), this::expertThreads);
        routes.put("POST " + path("get_experts_list") + pathOf("ask_expert"), this::askExpert);
        post("submit_calculator_url", this::submitCalculator);
        post("submit_caldribine_calculator_url", this::submitCalculator);
        post("export_all_calc_history", this::exportCalcHistory);
        post("sync_patients_data_url", this::syncPatients);
        get("merck_request", this::contactOptions);
        post("contact_merk_url", this::contact);
        get("physician_session_url", this::physicianSession);
        get("screen_visit_counter_url", this::screenCounter);

        pool = Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    private void readUrls(File xml) throws IOException {
        String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"(\\w+)\"[^>]*>([^<]*)</string>").matcher(text);
        while (m.find()) {
            urls.put(m.group(1), m.group(2).replace("&amp;", "&").trim());
        }
    }

    /** A path resource as the server sees it: no leading slash, no query. */
    private String path(String name) {
        return pathOf(name).replaceAll("^/+", "");
    }

    private String pathOf(String name) {
        String v = urls.get(name);
        int q = v.indexOf('?');
        return q >= 0 ? v.substring(0, q) : v;
    }

    private void get(String name, Handler h) {
        routes.put("GET " + path(name), h);
    }

    private void post(String name, Handler h) {
        routes.put("POST " + path(name), h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        r.body = ex.getRequestBody().readAllBytes();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");

        Object answer;
        int status;
        try {
            synchronized (this) {
                answer = dispatch(r);
            }
            status = answer == null ? 404 : r.status;
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
            status = 500;
        }
        byte[] out;
        String type;
        if (answer instanceof Raw) {
            out = ((Raw) answer).data;
            type = ((Raw) answer).type;
        } else {
            out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        System.out.println("[backend] " + r.method + " /" + r.path + " -> " + status
                + (answer instanceof JSONObject ? " " + abbreviate(answer.toString()) : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private Object dispatch(Req r) throws Exception {
        Handler h = routes.get(r.method + " " + r.path);
        if (h != null) {
            return h.handle(r);
        }
        if (r.method.equals("GET") && r.path.startsWith(path("image_path_url"))) {
            return image(r.path.substring(path("image_path_url").length()));
        }
        String webinarPath = URI.create(urls.get("webinar_basic_url")).getPath().replaceAll("^/+", "");
        if (r.method.equals("GET") && r.path.startsWith(webinarPath)) {
            return webinarPage(URLDecoder.decode(r.path.substring(webinarPath.length()), "UTF-8"));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // state
    // ---------------------------------------------------------------------------------------------

    /** Loads the catalogue and starts an empty state: the keys below are what snapshot() shows. */
    private void load() {
        try {
            cat = new JSONObject(new String(Files.readAllBytes(
                    new File(root, "stubs/backend/catalogue.json").toPath()), StandardCharsets.UTF_8));
            db = new JSONObject();
            db.put("accounts", new JSONArray(cat.getJSONArray("accounts").toString()));
            db.put("tokens", new JSONObject());           // token -> PhysicianID
            db.put("mails", new JSONArray());
            db.put("patients", new JSONObject());         // PhysicianID -> [patient with CalculatorHistory]
            db.put("calculatorResults", new JSONArray());
            db.put("exports", new JSONArray());
            db.put("likes", new JSONObject());            // ContentId -> [PhysicianID]
            db.put("favorites", new JSONObject());        // ContentId -> [PhysicianID]
            db.put("views", new JSONObject());            // ContentId -> {PhysicianID: count}
            db.put("seenNotifications", new JSONObject()); // PhysicianID -> [notification Id]
            db.put("surveyAnswers", new JSONObject());    // SurveyID -> {PhysicianID: [answer]}
            db.put("threads", new JSONArray());
            db.put("webinarStatus", new JSONObject());    // PhysicianID -> {WebinarID: 2|3}
            db.put("screenCounters", new JSONObject());   // "physician/screen/reference" -> count
            db.put("sessions", new JSONArray());
            db.put("contactRequests", new JSONArray());
            JSONArray seeded = cat.getJSONArray("expertThreads");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject t = seeded.getJSONObject(i);
                JSONObject thread = newThread(t.getInt("PhysicianID"), t.getInt("ExpertID"), t.getString("Title"), t.getString("Date"));
                JSONArray msgs = t.getJSONArray("Messages");
                for (int j = 0; j < msgs.length(); j++) {
                    JSONObject m = msgs.getJSONObject(j);
                    JSONObject msg = addMessage(thread, m.getString("Message"), m.getString("MessageDate"), new JSONArray());
                    if (m.has("Reply")) {
                        msg.getJSONArray("Reply").put(new JSONObject().put("ReplyID", nextId("reply"))
                                .put("Reply", m.getString("Reply")).put("ReplyDate", m.getString("ReplyDate")));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/backend/catalogue.json: " + e, e);
        }
    }

    private long nextId(String kind) throws JSONException {
        JSONObject ids = db.optJSONObject("ids");
        if (ids == null) {
            ids = new JSONObject();
            db.put("ids", ids);
        }
        long id = ids.optLong(kind, 0) + 1;
        ids.put(kind, id);
        return id;
    }

    private static JSONObject find(JSONArray arr, String key, long value) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (o.has(key) && o.getLong(key) == value) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject findText(JSONArray arr, String key, String value) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (o.optString(key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject child(JSONObject parent, String key) throws JSONException {
        JSONObject o = parent.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            parent.put(key, o);
        }
        return o;
    }

    private static JSONArray childArray(JSONObject parent, String key) throws JSONException {
        JSONArray a = parent.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            parent.put(key, a);
        }
        return a;
    }

    private static boolean contains(JSONArray arr, long v) {
        for (int i = 0; i < arr.length(); i++) {
            if (arr.optLong(i) == v) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JSONArray arr, long v) {
        for (int i = arr.length() - 1; i >= 0; i--) {
            if (arr.optLong(i) == v) {
                arr.remove(i);
            }
        }
    }

    /** The account a token belongs to, or null for an unknown or missing token. */
    private JSONObject account(String token) throws JSONException {
        if (token == null || !db.getJSONObject("tokens").has(token)) {
            return null;
        }
        return find(db.getJSONArray("accounts"), "PhysicianID", db.getJSONObject("tokens").getInt(token));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Error", 0).put("Message", "success");
    }

    private static JSONObject err(int code, String message) throws JSONException {
        return new JSONObject().put("Error", code).put("Message", message);
    }

    private static JSONObject badToken() throws JSONException {
        return err(2, "Your session has ended, please sign in again");
    }

    /** A catalogue path such as images/news.png as a URL on the server's address. */
    private String absolute(String url) {
        return url.isEmpty() || url.startsWith("http") ? url : baseUrl + url;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    private String newSecret(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private void mail(String to, String subject, String body) throws JSONException {
        db.getJSONArray("mails").put(new JSONObject().put("To", to).put("Subject", subject).put("Body", body));
        System.out.println("[backend] mail to " + to + ": " + subject + "\n" + body);
    }

    // ---------------------------------------------------------------------------------------------
    // login, registration, passwords, profile
    // ---------------------------------------------------------------------------------------------

    private Object login(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = findText(db.getJSONArray("accounts"), "Email", in.optString("UserName").trim());
        if (acc == null) {
            return err(2, "No account is registered with this email");
        }
        if (!acc.getString("Password").equals(in.optString("Password"))) {
            return err(1, "Wrong password");
        }
        // An account bound to a device (bindDevice) signs in only from that device: a login that
        // names another device, or none, is refused.
        String bound = acc.optString("Device");
        if (!bound.isEmpty() && !bound.equals(in.optString("UserIMEI"))) {
            return err(3, "This account is bound to another device");
        }
        String token = newSecret(32, "0123456789abcdef");
        db.getJSONObject("tokens").put(token, acc.getInt("PhysicianID"));
        return ok().put("Token", token)
                .put("LoginDate", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSxxx")));
    }

    private Object register(Req r) throws JSONException {
        JSONObject in = r.json();
        String email = in.optString("Email").trim();
        if (findText(db.getJSONArray("accounts"), "Email", email) != null) {
            return err(1, "This email is already registered");
        }
        JSONArray accounts = db.getJSONArray("accounts");
        int id = 0;
        for (int i = 0; i < accounts.length(); i++) {
            id = Math.max(id, accounts.getJSONObject(i).getInt("PhysicianID"));
        }
        accounts.put(new JSONObject().put("PhysicianID", id + 1).put("FullName", in.optString("FullName").trim())
                .put("Email", email).put("Password", in.optString("Password"))
                .put("Speciality", in.optString("Profission"))
                .put("HospitalName", in.optString("Hospital")).put("CountryID", in.optInt("CountryID"))
                .put("CityName", in.optString("City")));
        return new JSONObject().put("Error", 0).put("Message", "Your account has been created, you can sign in now");
    }

    private Object forgetPassword(Req r) throws JSONException {
        JSONObject acc = findText(db.getJSONArray("accounts"), "Email", r.json().optString("Email").trim());
        if (acc == null) {
            return err(1, "No account is registered with this email");
        }
        String password = newSecret(8, "abcdefghjkmnpqrstuvwxyz23456789");
        acc.put("Password", password);
        mail(acc.getString("Email"), "Your new password", "Your new password is: " + password);
        return ok();
    }

    private Object changeEmail(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("Token", null));
        if (acc == null) {
            return badToken();
        }
        String email = in.optString("Email").trim();
        JSONObject other = findText(db.getJSONArray("accounts"), "Email", email);
        if (other != null && other != acc) {
            return err(1, "This email is already registered");
        }
        acc.put("Email", email);
        return ok();
    }

    private Object changePassword(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("Token", null));
        if (acc == null) {
            return badToken();
        }
        if (!acc.getString("Password").equals(in.optString("OldPassword"))) {
            return err(1, "The old password is not correct");
        }
        acc.put("Password", in.getString("NewPassword"));
        return ok();
    }

    private Object updateProfile(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        acc.put("FullName", in.getString("FullName")).put("HospitalName", in.getString("Hospital"))
                .put("Speciality", in.getString("Profission")).put("CountryID", in.getInt("CountryID"))
                .put("CityName", in.getString("City"));
        return ok();
    }

    /** Multipart: field "token" and the file "image"; the answer names the stored file. */
    private Object uploadImage(Req r) throws JSONException {
        Map<String, Part> parts = multipart(r);
        JSONObject acc = account(text(parts, "token"));
        if (acc == null) {
            return badToken();
        }
        Part image = parts.get("image");
        String name = "profile_" + acc.getInt("PhysicianID") + "_" + nextId("file")
                + image.filename.substring(image.filename.lastIndexOf('.'));
        files.put(name, image.data);
        acc.put("ProfilePicture", name);
        return ok().put("FileName", name);
    }

    private Object updateFcm(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        acc.put("FCMToken", in.optString("FCMToken"));
        return ok();
    }

    private Object citiesCountries(Req r) throws JSONException {
        JSONArray countries = new JSONArray();
        JSONArray cities = new JSONArray();
        JSONArray all = cat.getJSONArray("countries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            countries.put(new JSONObject().put("ID", c.getInt("ID")).put("Name", c.getString("Name")));
            JSONArray cs = c.getJSONArray("Cities");
            for (int j = 0; j < cs.length(); j++) {
                cities.put(new JSONObject().put("ID", cs.getJSONObject(j).getInt("ID"))
                        .put("Name", cs.getJSONObject(j).getString("Name")).put("CountryID", c.getInt("ID")));
            }
        }
        return ok().put("Countries", countries).put("Cities", cities);
    }

    // ---------------------------------------------------------------------------------------------
    // main data, news counters
    // ---------------------------------------------------------------------------------------------

    private Object mainData(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        String device = in.optString("UserIMEI");
        if (!device.isEmpty() && !acc.optString("Device").isEmpty() && !acc.getString("Device").equals(device)) {
            return err(2, "This account is bound to another device");
        }
        int uid = acc.getInt("PhysicianID");

        JSONObject country = find(cat.getJSONArray("countries"), "ID", acc.optInt("CountryID", -1));
        int cityId = -1;
        if (country != null) {
            JSONObject city = findText(country.getJSONArray("Cities"), "Name", acc.optString("CityName"));
            if (city != null) cityId = city.getInt("ID");
        }
        String picture = acc.optString("ProfilePicture");
        JSONObject physician = new JSONObject()
                .put("PhysicianID", uid)
                .put("FullName", acc.getString("FullName"))
                .put("Email", acc.getString("Email"))
                .put("smallbio", acc.optString("smallbio"))
                .put("Speciality", acc.optString("Speciality"))
                .put("ProfilePicture", picture.isEmpty() ? "" : baseUrl + path("image_path_url") + picture)
                .put("AllowChat", false)   // set on the chat paths, which are not served
                .put("ChatID", 0)
                .put("HospitalName", acc.optString("HospitalName"))
                .put("CountryName", country == null ? "" : country.getString("Name"))
                .put("CityName", acc.optString("CityName"))
                .put("CountryID", country == null ? -1 : country.getInt("ID"))
                .put("CityID", cityId)
                .put("NotificationsCount", unseenCount(uid));

        JSONArray calculators = new JSONArray(cat.getJSONArray("calculators").toString());
        JSONArray links = new JSONArray(cat.getJSONArray("links").toString());
        for (int i = 0; i < links.length(); i++) {
            links.getJSONObject(i).put("ImageUrl", absolute(links.getJSONObject(i).optString("ImageUrl")));
        }
        JSONArray contents = new JSONArray();
        JSONArray details = new JSONArray();
        JSONArray news = cat.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            int cid = n.getInt("ContentId");
            JSONArray newsLinks = new JSONArray();
            JSONArray nl = n.optJSONArray("Links");
            for (int j = 0; nl != null && j < nl.length(); j++) {
                JSONObject l = nl.getJSONObject(j);
                newsLinks.put(new JSONObject().put("ID", l.getInt("ID")).put("FK_NewsContent", cid)
                        .put("LinkTitle", l.getString("LinkTitle")).put("LinkURL", l.getString("LinkURL")).put("IsActive", true));
            }
            contents.put(new JSONObject()
                    .put("ContentId", cid)
                    .put("Title", n.getString("Title"))
                    .put("Abstract", n.optString("Abstract"))
                    .put("ContentHtml", n.optString("ContentHtml"))
                    .put("FullContent", n.optString("FullContent"))
                    .put("ContentLink", n.optString("ContentLink"))
                    .put("Image", absolute(n.optString("Image")))
                    .put("Isactive", true)
                    .put("ContentDate", n.optString("ContentDate"))
                    .put("IsFavorite", contains(childArray(db.getJSONObject("favorites"), "" + cid), uid))
                    .put("IsLike", contains(childArray(db.getJSONObject("likes"), "" + cid), uid))
                    .put("IsNewsDetailsImgFlag", n.optBoolean("IsNewsDetailsImgFlag", false))
                    .put("NewsContentLinks", newsLinks));
            // same order and length as Contents: the app matches the two by position
            details.put(new JSONObject().put("ContentID", cid).put("ViewsCount", views(cid))
                    .put("LikesCount", childArray(db.getJSONObject("likes"), "" + cid).length())
                    .put("FavoriteCount", childArray(db.getJSONObject("favorites"), "" + cid).length()));
        }
        return ok().put("NewChanges", true)
                .put("Physcian", physician)
                .put("AboutApp", new JSONObject().put("About", cat.getString("about")))
                .put("Calculators", calculators)
                .put("MerckLinks", links)
                .put("Contents", contents)
                .put("Contentsdetails", details)
                .put("MerckSpace", cat.getJSONObject("merckSpace"))
                .put("appVersion", cat.getJSONObject("appVersion"));
    }

    private int views(int contentId) throws JSONException {
        JSONObject perUser = child(db.getJSONObject("views"), "" + contentId);
        int sum = 0;
        for (java.util.Iterator<String> it = perUser.keys(); it.hasNext(); ) {
            sum += perUser.getInt(it.next());
        }
        return sum;
    }

    /** Like/favourite/view of a news item; the answer carries its three counts. */
    private Object newsAction(Req r, String contentKey, String what) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("Token", null));
        if (acc == null) {
            return badToken();
        }
        int cid = in.optInt(contentKey, -1);
        int uid = acc.getInt("PhysicianID");
        if (what.equals("views")) {
            JSONObject perUser = child(db.getJSONObject("views"), "" + cid);
            perUser.put("" + uid, perUser.optInt("" + uid, 0) + 1);
        } else {
            JSONArray set = childArray(db.getJSONObject(what), "" + cid);
            remove(set, uid);
            if (in.optBoolean(what.equals("likes") ? "LikeStatus" : "Favorstatus", false)) {
                set.put(uid);
            }
        }
        return ok().put("LikeCount", childArray(db.getJSONObject("likes"), "" + cid).length())
                .put("FavoriteCount", childArray(db.getJSONObject("favorites"), "" + cid).length())
                .put("ViewsCount", views(cid));
    }

    private Object like(Req r) throws JSONException {
        return newsAction(r, "ContentID", "likes");
    }

    private Object favorite(Req r) throws JSONException {
        return newsAction(r, "ContentID", "favorites");
    }

    private Object view(Req r) throws JSONException {
        return newsAction(r, "ContentId", "views");
    }

    // ---------------------------------------------------------------------------------------------
    // notifications
    // ---------------------------------------------------------------------------------------------

    /** The catalogue's notifications (they are for everyone) that this user has not seen. */
    private int unseenCount(int uid) throws JSONException {
        JSONArray seen = childArray(db.getJSONObject("seenNotifications"), "" + uid);
        JSONArray all = cat.getJSONArray("notifications");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            if (!contains(seen, all.getJSONObject(i).getInt("Id"))) count++;
        }
        return count;
    }

    private Object notificationCount(Req r) throws JSONException {
        JSONObject acc = account(r.query.get("token"));
        if (acc == null) {
            return badToken();
        }
        return ok().put("Count", unseenCount(acc.getInt("PhysicianID")));
    }

    private Object notifications(Req r) throws JSONException {
        JSONObject acc = account(r.query.get("token"));
        if (acc == null) {
            return badToken();
        }
        int uid = acc.getInt("PhysicianID");
        JSONArray seen = childArray(db.getJSONObject("seenNotifications"), "" + uid);
        JSONArray out = new JSONArray();
        JSONArray all = cat.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = new JSONObject(all.getJSONObject(i).toString());
            out.put(n.put("IsSeen", contains(seen, n.getInt("Id"))));
        }
        return ok().put("Notifications", out);
    }

    /** The app sends IsSeen true when a notification is opened. */
    private Object notificationStatus(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("Token", null));
        if (acc == null) {
            return badToken();
        }
        int id = in.getInt("NotificationID");
        JSONArray seen = childArray(db.getJSONObject("seenNotifications"), "" + acc.getInt("PhysicianID"));
        if (!contains(seen, id)) seen.put(id);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // surveys
    // ---------------------------------------------------------------------------------------------

    private Object surveys(Req r) throws JSONException {
        JSONObject acc = account(r.query.get("token"));
        if (acc == null) {
            return badToken();
        }
        String uid = "" + acc.getInt("PhysicianID");
        JSONArray out = new JSONArray();
        JSONArray all = cat.getJSONArray("surveys");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = new JSONObject(all.getJSONObject(i).toString());
            JSONObject answersBy = child(db.getJSONObject("surveyAnswers"), "" + s.getInt("SurveyID"));
            JSONArray mine = answersBy.optJSONArray(uid);
            s.put("IsAnswered", mine != null);
            JSONArray qs = s.getJSONArray("Questions");
            for (int j = 0; j < qs.length(); j++) {
                JSONObject q = qs.getJSONObject(j);
                int qid = q.getInt("QuesId");
                // every answer given to this question, by anyone
                List<String> given = new ArrayList<>();
                for (java.util.Iterator<String> it = answersBy.keys(); it.hasNext(); ) {
                    JSONObject a = find(answersBy.getJSONArray(it.next()), "QuestionID", qid);
                    if (a != null) given.add(a.optString("AnswerValue"));
                }
                JSONObject own = mine == null ? null : find(mine, "QuestionID", qid);
                q.put("AnswerValue", own == null ? "" : own.optString("AnswerValue"));
                if (q.getString("QuestionType").equalsIgnoreCase("msq")) {
                    JSONArray answers = q.getJSONArray("Answers");
                    for (int k = 0; k < answers.length(); k++) {
                        JSONObject a = answers.getJSONObject(k);
                        int chosen = 0;
                        for (String g : given) {
                            if (g.equals("" + a.getInt("AnswerId"))) chosen++;
                        }
                        a.put("AnswerResult", given.isEmpty() ? "0" : "" + Math.round(100.0 * chosen / given.size()));
                    }
                } else {
                    double sum = 0;
                    for (String g : given) sum += Double.parseDouble(g);
                    q.put("RateValue", own == null ? "0" : own.optString("AnswerValue"));
                    q.put("RateAverage", given.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / given.size()));
                }
            }
            out.put(s);
        }
        return ok().put("Surveys", out);
    }

    private Object surveyAnswer(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("Token", null));
        if (acc == null) {
            return badToken();
        }
        // kept as sent: [{QuestionID, QuestionType, AnswerValue, ResValue for an "other" answer}]
        child(db.getJSONObject("surveyAnswers"), "" + in.getInt("SurveyID"))
                .put("" + acc.getInt("PhysicianID"), in.getJSONArray("Questions"));
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // webinars
    // ---------------------------------------------------------------------------------------------

    private Object webinars(Req r) throws JSONException {
        JSONObject acc = account(r.query.get("token"));
        if (acc == null) {
            return badToken();
        }
        JSONObject mine = child(db.getJSONObject("webinarStatus"), "" + acc.getInt("PhysicianID"));
        JSONArray out = new JSONArray();
        JSONArray all = cat.getJSONArray("webinars");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = new JSONObject(all.getJSONObject(i).toString());
            int status = mine.optInt("" + w.getInt("Id"), 0);
            w.put("Image", absolute(w.optString("Image")));
            w.put("Status", status == 2 ? "Attending" : status == 3 ? "Not attending" : "pending");
            out.put(w);
        }
        return ok().put("Webinars", out);
    }

    private Object webinarStatus(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("Token", null));
        if (acc == null) {
            return badToken();
        }
        child(db.getJSONObject("webinarStatus"), "" + acc.getInt("PhysicianID")).put("" + in.getInt("WebinarID"), in.getInt("Status"));
        return ok();
    }

    /** The page a relative webinar Link opens (webinar_basic_url + Link). */
    private Object webinarPage(String link) throws JSONException {
        JSONObject w = findText(cat.getJSONArray("webinars"), "Link", link);
        if (w == null) {
            return null;
        }
        return new Raw("text/html; charset=utf-8", ("<html><body><h2>" + w.getString("Title") + "</h2>"
                + w.getString("HTML") + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded profile pictures, then the catalogue's images in stubs/backend/images. */
    private Object image(String name) throws IOException {
        name = URLDecoder.decode(name, "UTF-8");
        byte[] data = files.get(name);
        File f = new File(root, "stubs/backend/images/" + name);
        if (data == null && f.isFile()) {
            data = Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            return null;
        }
        return new Raw(name.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    // ---------------------------------------------------------------------------------------------
    // experts
    // ---------------------------------------------------------------------------------------------

    private Object experts(Req r) throws JSONException {
        if (account(r.query.get("token")) == null) {
            return badToken();
        }
        JSONArray out = new JSONArray(cat.getJSONArray("experts").toString());
        for (int i = 0; i < out.length(); i++) {
            out.getJSONObject(i).put("Image", absolute(out.getJSONObject(i).optString("Image")));
        }
        return ok().put("Experts", out);
    }

    private JSONObject newThread(int uid, int expertId, String title, String date) throws JSONException {
        JSONObject t = new JSONObject().put("ThreadID", nextId("thread")).put("PhysicianID", uid)
                .put("ExpertID", expertId).put("Title", title).put("Date", date).put("Messages", new JSONArray());
        db.getJSONArray("threads").put(t);
        return t;
    }

    private JSONObject addMessage(JSONObject thread, String text, String date, JSONArray files) throws JSONException {
        JSONObject m = new JSONObject().put("MessageID", nextId("message")).put("Message", text)
                .put("MessageDate", date).put("Files", files).put("Reply", new JSONArray());
        thread.getJSONArray("Messages").put(m);
        return m;
    }

    /** GET threads?token=&expertId=: the user's threads with that expert, each message with its replies. */
    private Object expertThreads(Req r) throws JSONException {
        JSONObject acc = account(r.query.get("token"));
        if (acc == null) {
            return badToken();
        }
        int expertId = Integer.parseInt(r.query.get("expertId"));
        JSONArray out = new JSONArray();
        JSONArray threads = db.getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++) {
            JSONObject t = threads.getJSONObject(i);
            if (t.getInt("PhysicianID") != acc.getInt("PhysicianID") || t.getInt("ExpertID") != expertId) {
                continue;
            }
            JSONArray msgs = new JSONArray();
            JSONArray stored = t.getJSONArray("Messages");
            for (int j = 0; j < stored.length(); j++) {
                JSONObject m = stored.getJSONObject(j);
                msgs.put(new JSONObject().put("MessageID", m.getLong("MessageID")).put("Message", m.getString("Message"))
                        .put("MessageDate", m.getString("MessageDate")).put("Reply", m.getJSONArray("Reply")));
            }
            out.put(new JSONObject().put("ThreadID", t.getLong("ThreadID")).put("Title", t.getString("Title"))
                    .put("Date", t.getString("Date")).put("Messages", msgs));
        }
        return ok().put("Qusestions", out);
    }

    /**
     * POST ask?token= (multipart): ExpertID, Title, Question, ThreadID ("" opens a new thread) and
     * any number of files, which are kept with the message. The app reads only the HTTP status.
     */
    private Object askExpert(Req r) throws JSONException {
        JSONObject acc = account(r.query.get("token"));
        if (acc == null) {
            r.status = 401;
            return badToken();
        }
        Map<String, Part> parts = multipart(r);
        String threadId = text(parts, "ThreadID");
        String date = now("MM/dd/yyyy hh:mm:ss aaa");
        JSONObject thread = threadId.isEmpty()
                ? newThread(acc.getInt("PhysicianID"), Integer.parseInt(text(parts, "ExpertID")), text(parts, "Title"), date)
                : find(db.getJSONArray("threads"), "ThreadID", Long.parseLong(threadId));
        JSONArray kept = new JSONArray();
        for (Part p : parts.values()) {
            if (p.filename != null) {
                String stored = "question_" + nextId("file") + "_" + p.filename.replaceAll("[^\\w.-]", "_");
                files.put(stored, p.data);
                kept.put(new JSONObject().put("FileName", p.filename).put("Stored", stored));
            }
        }
        addMessage(thread, text(parts, "Question"), date, kept);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // calculators, patients
    // ---------------------------------------------------------------------------------------------

    /** Both calculator addresses: the result is kept as sent, with the sender instead of the token. */
    private Object submitCalculator(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        in.remove("token");
        db.getJSONArray("calculatorResults").put(in.put("PhysicianID", acc.getInt("PhysicianID")));
        return ok();
    }

    /** Stores the history and mails it to the physician, one line per calculation. */
    private Object exportCalcHistory(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        JSONArray data = in.getJSONArray("data");
        StringBuilder body = new StringBuilder("Calculator history of " + in.optString("PatientName") + "\n");
        for (int i = 0; i < data.length(); i++) {
            JSONObject d = data.getJSONObject(i);
            JSONObject calc = find(cat.getJSONArray("calculators"), "CalculatorID", d.getInt("CalculatorID"));
            body.append(d.optString("Date")).append("  ").append(calc.getString("CalculatorName")).append(": ").append(d.optString("Result"));
            if (d.has("Weight")) body.append("  weight ").append(d.getString("Weight"));
            if (d.has("Year")) body.append("  ").append(d.getString("Year"));
            if (d.has("CBCMonitoring")) body.append("  CBC ").append(d.getString("CBCMonitoring"));
            body.append('\n');
        }
        in.remove("token");
        db.getJSONArray("exports").put(in.put("PhysicianID", acc.getInt("PhysicianID")));
        mail(acc.getString("Email"), "Calculator history: " + in.optString("PatientName"), body.toString());
        return ok();
    }

    private static final String[] PATIENT_KEYS = {"PatientID", "PatientName", "BirthDate", "Gender",
            "HospitalName", "Treatment", "Comments", "DignosesDate"};
    private static final String[] HISTORY_KEYS = {"CalculatorDate", "Comment", "Result", "MoreInfo", "ResultDetails"};

    /**
     * The app sends all its patients with their whole history. They are stored per user by their
     * PatientID, or by name where it has none (the sent patients of a key, which may be several,
     * replace the stored ones of that key, others are kept, so a renamed patient stays one) and the
     * user's full set is answered, so a freshly signed-in app gets its patients back from an empty
     * upload.
     */
    private Object syncPatients(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        JSONArray stored = childArray(db.getJSONObject("patients"), "" + acc.getInt("PhysicianID"));
        Map<String, List<JSONObject>> byKey = new LinkedHashMap<>();
        for (int i = 0; i < stored.length(); i++) {
            byKey.computeIfAbsent(patientKey(stored.getJSONObject(i)), k -> new ArrayList<>())
                    .add(stored.getJSONObject(i));
        }
        java.util.Set<String> sentKeys = new java.util.HashSet<>();
        JSONArray sent = in.optJSONArray("Patients");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject p = sent.getJSONObject(i);
            String name = p.optString("PatientName").trim();
            JSONObject keep = new JSONObject();
            for (String k : PATIENT_KEYS) {
                keep.put(k, p.optString(k, ""));   // dropped (null) fields come back as ""
            }
            keep.put("PatientName", name);
            JSONArray history = new JSONArray();
            JSONArray h = p.optJSONArray("CalculatorHistory");
            for (int j = 0; h != null && j < h.length(); j++) {
                JSONObject c = h.getJSONObject(j);
                JSONObject entry = new JSONObject().put("CalculatorID", c.optInt("CalculatorID", 0));
                for (String k : HISTORY_KEYS) {
                    entry.put(k, c.optString(k, ""));
                }
                history.put(entry);
            }
            keep.put("CalculatorHistory", history);
            String key = patientKey(keep);
            if (sentKeys.add(key)) {
                byKey.put(key, new ArrayList<>());
            }
            byKey.get(key).add(keep);
        }
        JSONArray all = new JSONArray();
        for (List<JSONObject> ps : byKey.values()) {
            for (JSONObject p : ps) {
                all.put(p);
            }
        }
        db.getJSONObject("patients").put("" + acc.getInt("PhysicianID"), all);
        return ok().put("Patients", new JSONArray(all.toString()));
    }

    private static String patientKey(JSONObject p) {
        String id = p.optString("PatientID").trim();
        return id.isEmpty() ? "name:" + p.optString("PatientName") : "id:" + id;
    }

    // ---------------------------------------------------------------------------------------------
    // contact, sessions, screen counters
    // ---------------------------------------------------------------------------------------------

    private Object contactOptions(Req r) throws JSONException {
        if (account(r.query.get("token")) == null) {
            return badToken();
        }
        return ok().put("Requests", new JSONArray(cat.getJSONArray("contactOptions").toString()));
    }

    private Object contact(Req r) throws JSONException {
        JSONObject in = r.json();
        JSONObject acc = account(in.optString("token", null));
        if (acc == null) {
            return badToken();
        }
        db.getJSONArray("contactRequests").put(new JSONObject().put("PhysicianID", acc.getInt("PhysicianID"))
                .put("RequestId", in.getInt("RequestId")).put("ReqMessage", in.getString("ReqMessage")));
        return ok();
    }

    private JSONObject physician(Req r) throws JSONException {
        return find(db.getJSONArray("accounts"), "PhysicianID", Integer.parseInt(r.query.get("physicianId")));
    }

    /** isEnded=false opens a session of the physician, isEnded=true closes the open one. */
    private Object physicianSession(Req r) throws JSONException {
        JSONObject acc = physician(r);
        if (acc == null) {
            return err(2, "Unknown physician");
        }
        int uid = acc.getInt("PhysicianID");
        JSONArray sessions = db.getJSONArray("sessions");
        JSONObject open = null;
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject s = sessions.getJSONObject(i);
            if (s.getInt("PhysicianID") == uid && !s.has("End")) open = s;
        }
        String time = now("yyyy-MM-dd HH:mm:ss");
        if (open != null) open.put("End", time);   // an end, or a start without an end, closes the open one
        if (!"true".equals(r.query.get("isEnded"))) {
            sessions.put(new JSONObject().put("PhysicianID", uid).put("Start", time));
        }
        return ok();
    }

    /** Counts visits per physician, screen and reference ("null" = the screen itself). */
    private Object screenCounter(Req r) throws JSONException {
        JSONObject acc = physician(r);
        if (acc == null) {
            return err(2, "Unknown physician");
        }
        String ref = r.query.get("referenceId");
        String key = acc.getInt("PhysicianID") + "/" + r.query.get("applicationScreenId") + "/" + (ref.equals("null") ? "0" : ref);
        JSONObject counters = db.getJSONObject("screenCounters");
        counters.put(key, counters.optInt(key, 0) + 1);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // multipart/form-data
    // ---------------------------------------------------------------------------------------------

    private static final class Part {
        String name;
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : p.text().trim();
    }

    /** The parts of a multipart/form-data body by field name, in order. */
    private static Map<String, Part> multipart(Req r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType == null ? "" : r.contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
                break;   // closing delimiter
            }
            start += 2;   // CRLF after the delimiter
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            int end = indexOf(b, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            Part p = new Part();
            for (String line : new String(b, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    p.name = attribute(line, "name");
                    p.filename = attribute(line, "filename");
                }
            }
            p.data = Arrays.copyOfRange(b, headEnd + 4, end);
            if (p.name != null) {
                parts.put(p.name, p);
            }
            pos = end + 2;
        }
        return parts;
    }

    private static String attribute(String header, String attr) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + attr + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
