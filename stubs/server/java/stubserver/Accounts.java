// Stand-in back end, accounts: users, OAuth tokens, SMS device checks, config, help text, app update, encryption key, ID card.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.API;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.BASE_URL;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.Resp;
import static stubserver.StubServer.bad;
import static stubserver.StubServer.done;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.html;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class Accounts {
    static final int TOKEN_SECONDS = 3600;
    static final int MAX_WALLETS = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        final int id;
        String email, firstName, lastName, password, orgCode;
        String status = "Active";
        final long created = System.currentTimeMillis();
        final Set<String> verifiedDevices = new HashSet<String>();
        String resetToken;

        User(int id) {
            this.id = id;
        }

        /** Org members verify each phone by SMS before they may use it. */
        boolean needsSms(String deviceId) {
            return orgCode != null && !orgCode.isEmpty() && (deviceId == null || !verifiedDevices.contains(deviceId));
        }
    }

    static final class Token {
        final String value;
        final Integer userId; // null for a client_credentials token
        final long expiresAt;

        Token(String value, Integer userId) {
            this.value = value;
            this.userId = userId;
            this.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000L;
        }
    }

    private final StubServer srv;
    private final Map<String, User> byEmail = new HashMap<String, User>();
    private final Map<Integer, User> byId = new HashMap<Integer, User>();
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private final Map<String, String> pendingSms = new HashMap<String, String>(); // deviceId -> email
    private int nextUserId = 1001;
    private final String secretKey = Base64.getEncoder().encodeToString(randomBytes(16));
    private final String initVector = Base64.getEncoder().encodeToString(randomBytes(16));
    private byte[] cardBackground;
    private final Map<Integer, byte[]> photos = new HashMap<Integer, byte[]>();

    Accounts(StubServer srv) {
        this.srv = srv;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    void register(StubServer s) {
        s.on("POST", "/authenticate/oauth/token", this::token);
        s.on("GET", API + "/config", this::config);
        s.on("POST", API + "/users", this::registerUser);
        s.on("POST", API + "/login", this::login);
        s.on("GET", API + "/users/reset", this::resetPage);
        s.on("POST", API + "/users/reset", this::resetSubmit);
        s.on("PUT", API + "/users/([^/]+)", this::changeEmailOrPassword);
        s.on("POST", API + "/users/([^/]+)/password/forgot", this::forgotPassword);
        s.on("GET", API + "/users/on/([^/]+)/status", this::smsStatus);
        s.on("POST", "/sms/inbound", this::smsInbound);
        s.on("GET", API + "/app/android/([^/]+)", this::appUpdate);
        s.on("GET", API + "/encryptionkey", this::encryptionKey);
        s.on("GET", API + "/resources/helptext", r -> Resp.ok(srv.data("helptext.json")));
        s.on("GET", API + "/resources/(barcode_background|barcode_logo)\\.png", this::barcodeImage);
        s.on("GET", "/pages/([a-z]+)\\.html", this::page);
        s.on("GET", "/services/data-api/v1/wpf/id_card/templateJSON/([^/]+)", this::idCardTemplate);
        s.on("GET", "/services/data-api/v1/wpf/id_card/customer/([^/]+)", this::customerIdCard);
    }

    // ---------------------------------------------------------------- tokens

    /** Any valid token (client or user), from "Authorization: bearer ...". */
    Token token(Req r, boolean required) {
        String value = r.bearer();
        Token t = value == null ? null : tokens.get(value);
        if (t != null && t.expiresAt < System.currentTimeMillis()) {
            tokens.remove(value);
            t = null;
        }
        if (t == null && required) {
            throw new ApiError(401, "invalid_token", value == null ? "Full authentication is required"
                    : "Invalid or expired access token");
        }
        return t;
    }

    /** The signed-in user of a password-grant token. */
    User user(Req r) {
        Token t = token(r, true);
        if (t.userId == null) throw new ApiError(401, "invalid_token", "A user token is required");
        User u = byId.get(t.userId);
        if (u == null) throw new ApiError(401, "invalid_token", "The user of this token no longer exists");
        return u;
    }

    User byId(int id) {
        return byId.get(id);
    }

    private Resp token(Req r) {
        String grant = r.param("grant_type");
        String auth = r.header("Authorization");
        boolean basic = auth != null && auth.regionMatches(true, 0, "basic ", 0, 6) && auth.trim().length() > 6;
        if ("client_credentials".equals(grant)) {
            String clientId = r.form().get("client_id");
            if (!basic && (clientId == null || clientId.isEmpty())) {
                throw new ApiError(401, "invalid_client", "Client authentication failed");
            }
            return Resp.ok(issue(null));
        }
        if ("password".equals(grant)) {
            String username = r.form().get("username");
            String password = r.form().get("password");
            User u = username == null ? null : byEmail.get(username.trim().toLowerCase(Locale.ROOT));
            if (u == null || password == null || !password.equals(u.password)) {
                throw new ApiError(400, "invalid_grant", "Bad credentials");
            }
            if (!"Active".equals(u.status) && !"Pending".equals(u.status)) {
                throw new ApiError(400, "invalid_grant", "User account is locked");
            }
            return Resp.ok(issue(u.id));
        }
        throw new ApiError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
    }

    private JsonObject issue(Integer userId) {
        Token t = new Token(randomId(), userId);
        tokens.put(t.value, t);
        return obj("access_token", t.value, "expires_in", TOKEN_SECONDS,
                "scope", userId == null ? "read" : "read write", "token_type", "bearer");
    }

    // ---------------------------------------------------------------- users

    JsonObject account(User u, String deviceId) {
        boolean needsSms = u.needsSms(deviceId);
        return obj("emailaddress", u.email, "firstname", u.firstName, "lastname", u.lastName,
                "status", u.status, "farecode", arr("ADULT"), "mobileverified", String.valueOf(!u.verifiedDevices.isEmpty()),
                "mobilenumber", "", "emailverified", "true", "_active", "true", "accountid", String.valueOf(u.id),
                "_id", u.id, "needs_additional_auth", needsSms, "profiletype", "CARD_BASED",
                "canCreateMoreWallets", srv.wallets.walletCount(u.id) < MAX_WALLETS, "isAgencyUser", u.orgCode == null || u.orgCode.isEmpty());
    }

    private Resp registerUser(Req r) {
        token(r, true);
        JsonObject b = r.jsonObject();
        String email = trim(str(b, "emailaddress")).toLowerCase(Locale.ROOT);
        String first = trim(str(b, "firstname"));
        String last = trim(str(b, "lastname"));
        String password = str(b, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Please enter a valid email address");
        if (first.isEmpty() || last.isEmpty()) throw bad("First and last name are required");
        if (password == null || password.length() < 6) throw bad("The password must have at least 6 characters");
        if (byEmail.containsKey(email)) throw new ApiError(409, "conflict", "An account with this email already exists");
        User u = new User(nextUserId++);
        u.email = email;
        u.firstName = first;
        u.lastName = last;
        u.password = password;
        u.orgCode = trim(str(b, "orgcode"));
        byEmail.put(email, u);
        byId.put(u.id, u);
        String device = r.header("DeviceId");
        if (u.needsSms(device) && device != null) pendingSms.put(device, u.email);
        return Resp.ok(envelope("User registered", account(u, device)));
    }

    private Resp login(Req r) {
        token(r, true);
        JsonObject b = r.jsonObject();
        String email = trim(str(b, "emailaddress")).toLowerCase(Locale.ROOT);
        User u = byEmail.get(email);
        if (u == null || !u.password.equals(str(b, "password"))) throw bad("Invalid email or password");
        String device = str(b, "deviceUUid");
        if (device == null || device.isEmpty()) device = r.header("DeviceId");
        if (u.needsSms(device) && device != null) pendingSms.put(device, u.email);
        return Resp.ok(envelope("Login successful", account(u, device)));
    }

    /** PUT users/{email}: a new address in "id" (checked with the password) changes the email, else "password" is the new password. */
    private Resp changeEmailOrPassword(Req r) {
        User u = user(r);
        if (!u.email.equalsIgnoreCase(r.group(1))) throw new ApiError(403, "access_denied", "You can only change your own account");
        JsonObject b = r.jsonObject();
        String newEmail = trim(str(b, "id")).toLowerCase(Locale.ROOT);
        String password = str(b, "password");
        if (password == null || password.isEmpty()) throw bad("The password is required");
        String first = trim(str(b, "firstName"));
        String last = trim(str(b, "lastName"));
        if (!newEmail.isEmpty() && !newEmail.equals(u.email)) {
            if (!newEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Please enter a valid email address");
            if (!password.equals(u.password)) throw bad("The password is not correct");
            if (byEmail.containsKey(newEmail)) throw new ApiError(409, "conflict", "An account with this email already exists");
            byEmail.remove(u.email);
            u.email = newEmail;
            byEmail.put(newEmail, u);
            setNames(u, first, last);
            return Resp.ok(done("Email address updated"));
        }
        if (password.length() < 6) throw bad("The password must have at least 6 characters");
        u.password = password;
        setNames(u, first, last);
        return Resp.ok(done("Password updated"));
    }

    private static void setNames(User u, String first, String last) {
        if (!first.isEmpty() && !"No_Data_Assigned".equals(first)) u.firstName = first;
        if (!last.isEmpty() && !"No_Data_Assigned".equals(last)) u.lastName = last;
    }

    /** Makes a reset link; the "email" is this server's log line. */
    private Resp forgotPassword(Req r) {
        token(r, true);
        User u = byEmail.get(r.group(1).trim().toLowerCase(Locale.ROOT));
        if (u == null) throw notFound("No account was found for this email address");
        u.resetToken = randomId();
        System.err.println("stubserver: password reset mail to " + u.email + ": " + BASE_URL + API
                + "/users/reset?token=" + u.resetToken);
        return Resp.ok(obj("value", "We sent a link to reset your password to " + u.email));
    }

    private User byResetToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : byId.values()) if (token.equals(u.resetToken)) return u;
        return null;
    }

    private Resp resetPage(Req r) {
        User u = byResetToken(r.param("token"));
        if (u == null) return Resp.html(404, page("Reset password", "<p>This link is not valid any more.</p>"));
        return Resp.html(200, page("Reset password", "<p>New password for " + html(u.email) + "</p>"
                + "<form method=\"post\" action=\"" + API + "/users/reset\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + html(u.resetToken) + "\">"
                + "<p><input type=\"password\" name=\"password\" placeholder=\"New password\"></p>"
                + "<p><button type=\"submit\">Save</button></p></form>"));
    }

    private Resp resetSubmit(Req r) {
        User u = byResetToken(r.param("token"));
        if (u == null) return Resp.html(404, page("Reset password", "<p>This link is not valid any more.</p>"));
        String password = r.param("password");
        if (password == null || password.length() < 6) {
            return Resp.html(400, page("Reset password", "<p>The password must have at least 6 characters.</p>"
                    + "<p><a href=\"" + API + "/users/reset?token=" + html(u.resetToken) + "\">Try again</a></p>"));
        }
        u.password = password;
        u.resetToken = null;
        return Resp.html(200, page("Reset password", "<p>Your password was changed. You can sign in with it now.</p>"));
    }

    // ---------------------------------------------------------------- SMS device verification

    private Resp smsStatus(Req r) {
        Token t = token(r, true);
        String device = r.group(1);
        User u = t.userId != null ? byId.get(t.userId) : null;
        if (u == null && pendingSms.containsKey(device)) u = byEmail.get(pendingSms.get(device));
        if (u == null) throw notFound("No verification is pending for this device");
        if (!u.needsSms(device)) return Resp.ok(obj("detail", "This device is verified", "status", "SUCCESS"));
        pendingSms.put(device, u.email);
        return Resp.ok(obj("detail", "Waiting for the verification text message from this device", "status", "PENDING"));
    }

    /** The SMS gateway side: a text "AUTH base64(email|deviceId)" sent by the app verifies that device. */
    private Resp smsInbound(Req r) {
        String text = r.param("Body");
        if (text == null) text = r.param("body");
        if (text == null && r.body.trim().startsWith("{")) text = str(r.jsonObject(), "body");
        if (text == null) text = r.body;
        text = text.trim();
        if (!text.startsWith("AUTH ")) throw bad("Expected a text starting with AUTH");
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(text.substring(5).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw bad("The AUTH text is not valid");
        }
        int bar = decoded.lastIndexOf('|');
        if (bar < 0) throw bad("The AUTH text is not valid");
        User u = byEmail.get(decoded.substring(0, bar).trim().toLowerCase(Locale.ROOT));
        String device = decoded.substring(bar + 1).trim();
        if (u == null || device.isEmpty()) throw notFound("No account for this text");
        u.verifiedDevices.add(device);
        pendingSms.remove(device);
        return Resp.ok(obj("detail", "Device verified for " + u.email, "status", "SUCCESS"));
    }

    // ---------------------------------------------------------------- config, help, update, key

    /** The config the app reads at start, from data/config.json with this server's host filled in. */
    JsonObject config(String tenant) {
        String t = tenant == null ? "" : tenant.replaceAll("[^A-Za-z0-9_.-]", "");
        String text = srv.dataText("config.json")
                .replace("${host}", BASE_URL)
                .replace("${tenant}", t)
                .replace("${helpTextModified}", String.valueOf(srv.dataModified("helptext.json")))
                .replace("${resourcesModified}", String.valueOf(srv.dataModified("config.json")));
        return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
    }

    private Resp config(Req r) {
        return Resp.ok(config(r.param("tenant")));
    }

    private Resp appUpdate(Req r) {
        JsonObject android = config(r.param("tenant")).getAsJsonObject("App").getAsJsonObject("android");
        String min = str(android, "minAppVersion");
        boolean update = compareVersions(r.group(1), min) < 0;
        return Resp.ok(envelope(update ? "A newer version is required" : "The app is up to date",
                obj("minAppVersion", min, "update", update)));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /** The AES key the app encrypts its barcodes with (CryptoUtils: AES/CBC/PKCS5Padding, Base64 key and IV, base-36 key id). */
    private Resp encryptionKey(Req r) {
        token(r, true);
        return Resp.ok(envelope("Encryption key", obj("active", true, "algorithm", "AES/CBC/PKCS5Padding",
                "initializationVector", initVector, "keyId", "1", "secretKey", secretKey)));
    }

    private Resp barcodeImage(Req r) throws IOException {
        boolean logo = "barcode_logo".equals(r.group(1));
        byte[] png = png(logo ? 160 : 720, logo ? 160 : 480, g -> {
            if (logo) {
                g.setColor(new Color(0x0D47A1));
                g.fillOval(8, 8, 144, 144);
                g.setColor(Color.WHITE);
                g.fillRoundRect(40, 55, 80, 50, 12, 12);
            } else {
                g.setPaint(new GradientPaint(0, 0, new Color(0xE3F2FD), 720, 480, new Color(0x90CAF9)));
                g.fillRect(0, 0, 720, 480);
            }
        });
        Resp resp = new Resp(200, "image/png", png);
        return resp;
    }

    private Resp page(Req r) {
        String name = r.group(1);
        String body;
        if ("eula".equals(name)) {
            body = "<p>By using this app you accept the terms of use and the privacy policy of the transit agency.</p>"
                    + "<p><a href=\"/pages/terms.html\">Terms of use</a> - <a href=\"/pages/privacy.html\">Privacy policy</a></p>";
        } else if ("terms".equals(name) || "privacy".equals(name)) {
            JsonObject help = srv.data("helptext.json").getAsJsonObject();
            body = str(help, "terms".equals(name) ? "tenant_terms_of_use" : "tenant_privacy_policy");
        } else if ("agency".equals(name) || "fares".equals(name)) {
            body = "<p>Local rides $1.50, express rides $2.50. Daily cap $5.00, weekly cap $20.00.</p>"
                    + "<p>Passes: 1-Day $4.00, 7-Day $15.00, 31-Day $50.00, 10-Ride $13.50.</p>";
        } else {
            throw notFound("No page " + name);
        }
        return Resp.html(200, page(Character.toUpperCase(name.charAt(0)) + name.substring(1), body));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + html(title)
                + "</title><style>body{font-family:sans-serif;margin:16px}input,button{font-size:16px;padding:6px;width:100%}"
                + ".error{color:#C62828}a.button{display:block;margin:12px 0;padding:10px;background:#0D47A1;color:#fff;"
                + "text-align:center;text-decoration:none}</style></head><body><h2>" + html(title) + "</h2>" + body
                + "</body></html>";
    }

    // ---------------------------------------------------------------- ID card

    private User idCardUser(Req r) {
        token(r, true);
        int id;
        try {
            id = Integer.parseInt(r.group(1).trim());
        } catch (NumberFormatException e) {
            throw notFound("No customer " + r.group(1));
        }
        User u = byId.get(id);
        if (u == null) throw notFound("No customer " + id);
        return u;
    }

    private Resp idCardTemplate(Req r) {
        User u = idCardUser(r);
        JsonObject template = srv.data("idcard.json").getAsJsonObject();
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("${firstName}", u.firstName);
        values.put("${lastName}", u.lastName);
        values.put("${userId}", String.valueOf(u.id));
        values.put("${expires}", new SimpleDateFormat("MM/yyyy", Locale.US).format(new Date(expiry(u))));
        for (JsonElement e : template.getAsJsonArray("text")) {
            JsonObject t = e.getAsJsonObject();
            String v = str(t, "value");
            for (Map.Entry<String, String> x : values.entrySet()) v = v.replace(x.getKey(), x.getValue());
            int max = t.get("valueMaxLength").getAsInt();
            t.addProperty("value", v.length() > max ? v.substring(0, max) : v);
        }
        return Resp.ok(template);
    }

    private static long expiry(User u) {
        return u.created + 365L * 24 * 3600 * 1000;
    }

    private Resp customerIdCard(Req r) throws IOException {
        User u = idCardUser(r);
        if (cardBackground == null) {
            cardBackground = png(640, 400, g -> {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 640, 400);
                g.setPaint(new GradientPaint(0, 0, new Color(0x0D47A1), 640, 0, new Color(0x1976D2)));
                g.fillRect(0, 0, 640, 80);
                g.setColor(new Color(0xE3F2FD));
                g.fillRect(0, 340, 640, 60);
                g.setColor(new Color(0x90CAF9));
                g.setStroke(new BasicStroke(4));
                g.drawRect(2, 2, 636, 396);
            });
        }
        byte[] photo = photos.get(u.id);
        if (photo == null) {
            final Color tint = Color.getHSBColor((u.id * 0.137f) % 1f, 0.35f, 0.75f);
            photo = png(175, 205, g -> {
                g.setColor(new Color(0xECEFF1));
                g.fillRect(0, 0, 175, 205);
                g.setColor(tint);
                g.fillOval(52, 30, 72, 80);
                g.fillOval(22, 120, 132, 130);
            });
            photos.put(u.id, photo);
        }
        int walletCount = srv.wallets.walletCount(u.id);
        JsonObject o = obj("accountFlag", true, "accountFlagFromTenant", true, "agencyId", 1, "aposUrl", "",
                "bulkEncoderRetries", 0,
                "cardExpireDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(expiry(u))),
                "desfire_card_prop_version", "1", "desfire_end_of_transit_day", "180", "desfire_journal_file_version", "1",
                "desfire_number_of_bonus_passes", "1", "desfire_number_of_paygo_passes", "1",
                "desfire_number_of_products", "4", "desfire_number_of_transfers", "1",
                "desfire_printed_id_file_version", "1", "desfire_priority_and_config", "1",
                "desfire_product_file_version", "1", "desfire_product_list_file_version", "1",
                "driverFarecode", 0, "employeeFarecode", 0, "employeeProductOK", false, "farecode", 1,
                "isEmployee", false, "language", 1, "printonlyButton", "false", "profileOverwriting", "false",
                "template64", Base64.getEncoder().encodeToString(cardBackground),
                "existingPhoto", Base64.getEncoder().encodeToString(photo),
                "userId", u.id, "walletState", walletCount > 0, "walletcount", walletCount);
        return Resp.ok(o);
    }

    interface Painter {
        void paint(Graphics2D g);
    }

    /** A PNG drawn with shapes only (no fonts are needed on a headless JVM). */
    static byte[] png(int w, int h, Painter painter) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        painter.paint(g);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static String randomId() {
        StringBuilder sb = new StringBuilder();
        for (byte b : randomBytes(18)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static JsonArray arr(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }
}
