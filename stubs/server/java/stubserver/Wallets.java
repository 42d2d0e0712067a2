// Stand-in back end, tickets: wallets, products, orders, contents, charges, activity, payment cards and pages, balance, subscriptions, fare caps.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static stubserver.StubServer.API;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.Resp;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.bad;
import static stubserver.StubServer.done;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.html;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.round2;
import static stubserver.StubServer.str;

final class Wallets {
    static final long DAY = 24L * 3600 * 1000;

    static final class Product {
        final String contentType; // stored_value, payAsYouGo, period_pass, stored_ride
        final double value;       // days of a period pass, rides of a stored-ride pass
        final JsonObject json;
        final int ticketId, offeringId, barcodeTimer, brtTimer, expirationType, faresetId, subType;
        final long expirationTime;
        final String description, fareCode, designator, replenishThreshold, replenishValueMin;
        final double price;
        final boolean brt, subscribable;

        Product(JsonObject def) {
            contentType = str(def, "contentType");
            value = num(def, "value", 0);
            json = def.getAsJsonObject("product");
            ticketId = json.get("ticketId").getAsInt();
            offeringId = json.get("offeringId").getAsInt();
            barcodeTimer = json.get("barcodeTimer").getAsInt();
            brtTimer = json.get("brtTimer").getAsInt();
            expirationType = json.get("expirationType").getAsInt();
            expirationTime = json.get("expirationTime").getAsLong();
            faresetId = json.get("faresetId").getAsInt();
            subType = Integer.parseInt(str(json, "ticketSubTypeId"));
            description = str(json, "productDescription");
            fareCode = str(json, "fareCode");
            designator = str(json, "designator");
            replenishThreshold = str(json, "replenishThreshold");
            replenishValueMin = str(json, "replenishValueMin");
            price = json.get("price").getAsDouble();
            brt = json.get("isBRTEnabled").getAsBoolean();
            subscribable = json.get("isSubscribable").getAsBoolean();
        }
    }

    static final class Wallet {
        final int id;
        final int userId;
        final String uuid = UUID.randomUUID().toString();
        String deviceUUID, deviceId, nickname, accountType = "Card-Based";
        final String printedId, ticketGroup, memberId = "01";
        final List<Content> contents = new ArrayList<Content>();
        final List<Activity> activities = new ArrayList<Activity>();

        Wallet(int id, int userId) {
            this.id = id;
            this.userId = userId;
            printedId = String.format("40%011d", id * 7919L % 100000000000L);
            ticketGroup = String.format("%010d", id);
        }
    }

    static final class Content {
        final String identifier;
        final Product product;
        int slot, instanceCount, activationCount;
        String status;
        double valueOriginal, valueRemaining;
        final long purchased = System.currentTimeMillis();
        Long activation, expiration;

        Content(String identifier, Product product) {
            this.identifier = identifier;
            this.product = product;
        }
    }

    static final class Activity {
        long id;
        int typeId;
        double charged, remaining;
        long date, ticketId;
        String event, activationType, route, stationId, stationName, stationAddress, direction, description;
        boolean countsTowardCap;
    }

    static final class Card {
        final int id;
        final String type, lastFour, expires;
        final int paymentTypeId;

        Card(int id, String type, String lastFour, String expires, int paymentTypeId) {
            this.id = id;
            this.type = type;
            this.lastFour = lastFour;
            this.expires = expires;
            this.paymentTypeId = paymentTypeId;
        }

        JsonObject json() {
            return obj("cardNumber", id, "cardType", type, "dateExpires", expires, "lastFour", lastFour,
                    "paymentTypeId", paymentTypeId);
        }
    }

    static final class Order {
        int id, walletId, userId;
        double total;
        String status = "CREATED";
        final List<String> lines = new ArrayList<String>();
    }

    static final class Subscription {
        int id, userId, walletId, statusId = 1;
        Integer contentId, ticketId;
        boolean accountBased;
        Card card;
        String dateExpires, status = "Active";
        double price, threshold, value;
    }

    static final class PaymentSession {
        String id, kind; // kind: "order" or "card"
        int userId, walletId;
        Integer orderId, savedCardId;
        boolean save;
    }

    private final StubServer srv;
    private final List<Product> products = new ArrayList<Product>();
    private final Map<Integer, Wallet> wallets = new LinkedHashMap<Integer, Wallet>();
    private final Map<Integer, List<Card>> cards = new HashMap<Integer, List<Card>>();
    private final Map<Integer, Card> lastCard = new HashMap<Integer, Card>();
    private final Map<Integer, Order> orders = new HashMap<Integer, Order>();
    private final Map<Integer, Subscription> subscriptions = new LinkedHashMap<Integer, Subscription>();
    private final Map<String, PaymentSession> sessions = new HashMap<String, PaymentSession>();
    private final JsonObject fareCaps;
    private int nextWalletId = 200001, nextContent = 700001, nextOrder = 5001, nextCard = 11, nextSubscription = 301;
    private long nextActivity = 1;

    Wallets(StubServer srv) {
        this.srv = srv;
        for (JsonElement e : srv.data("products.json").getAsJsonArray()) products.add(new Product(e.getAsJsonObject()));
        fareCaps = srv.data("farecaps.json").getAsJsonObject();
    }

    void register(StubServer s) {
        s.on("GET", API + "/products", this::products);
        s.on("GET", API + "/wallets", this::listWallets);
        s.on("POST", API + "/wallets", this::createWallet);
        s.on("GET", API + "/wallets/([^/]+)", r -> Resp.ok(envelope("Wallet", walletJson(owned(r)))));
        s.on("POST", API + "/wallets/([^/]+)/assignto/([^/]+)", this::assign);
        s.on("POST", API + "/wallets/([^/]+)/release", this::release);
        s.on("GET", API + "/wallets/([^/]+)/contents", this::contents);
        s.on("POST", API + "/wallets/([^/]+)/contents/([^/]+)/charge", this::charge);
        s.on("GET", API + "/wallets/([^/]+)/activity/after/([^/]+)", this::activities);
        s.on("POST", API + "/wallets/([^/]+)/order", this::order);
        s.on("GET", API + "/wallets/([^/]+)/captierthresholds", this::fareCaps);
        s.on("GET", API + "/payment/options", this::cardList);
        s.on("DELETE", API + "/payment/options/([^/]+)", this::deleteCard);
        s.on("GET", API + "/payment/page", this::paymentPage);
        s.on("POST", API + "/payment/page", this::paymentSubmit);
        s.on("GET", API + "/payment/autobuy", this::cardPage);
        s.on("POST", API + "/payment/autobuy", this::paymentSubmit);
        s.on("GET", API + "/account/balance", this::balance);
        s.on("GET", API + "/account/lastusedcard", this::lastUsedCard);
        s.on("GET", API + "/subscriptions", this::subscriptionList);
        s.on("POST", API + "/subscriptions", r -> saveSubscription(r, null));
        s.on("GET", API + "/subscriptions/([^/]+)", r -> Resp.ok(envelope("Subscription", subscriptionJson(ownedSubscription(r)))));
        s.on("PUT", API + "/subscriptions/([^/]+)", r -> saveSubscription(r, ownedSubscription(r)));
        s.on("DELETE", API + "/subscriptions/([^/]+)", this::cancelSubscription);
    }

    int walletCount(int userId) {
        int n = 0;
        for (Wallet w : wallets.values()) if (w.userId == userId) n++;
        return n;
    }

    String firstPrintedId(int userId) {
        for (Wallet w : wallets.values()) if (w.userId == userId) return w.printedId;
        return "";
    }

    // ---------------------------------------------------------------- wallets

    private Wallet owned(Req r) {
        return owned(srv.accounts.user(r), r.group(1));
    }

    private Wallet owned(Accounts.User u, String walletId) {
        Wallet w = wallet(walletId);
        if (w.userId != u.id) throw new ApiError(403, "access_denied", "This wallet belongs to another account");
        return w;
    }

    private Wallet wallet(String walletId) {
        Wallet w = null;
        try {
            w = wallets.get(Integer.parseInt(walletId.trim()));
        } catch (NumberFormatException ignored) {
            // not a wallet id
        }
        if (w == null) throw notFound("No wallet " + walletId);
        return w;
    }

    JsonObject walletJson(Wallet w) {
        return obj("accMemberId", w.memberId, "accTicketGroupId", w.ticketGroup, "accountType", w.accountType,
                "cardType", "Mobile", "deviceId", w.deviceId, "deviceUUID", w.deviceUUID, "farecode", 1,
                "id", w.id, "nickname", w.nickname, "personId", w.userId, "printedId", w.printedId,
                "status", "Active", "statusId", 2, "walletId", w.id, "walletUUID", w.uuid);
    }

    private Resp listWallets(Req r) {
        Accounts.User u = srv.accounts.user(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (Wallet w : wallets.values()) if (w.userId == u.id) list.add(walletJson(w));
        return Resp.ok(envelope("Wallets", arr(list)));
    }

    private Resp createWallet(Req r) {
        Accounts.User u = srv.accounts.user(r);
        JsonObject b = r.jsonObject();
        String device = str(b, "deviceUUID");
        String person = str(b, "personId");
        if (device == null || device.trim().isEmpty()) throw bad("deviceUUID is required");
        if (person != null && !person.isEmpty() && !person.equals(String.valueOf(u.id))) {
            throw new ApiError(403, "access_denied", "A wallet can only be created for your own account");
        }
        if (walletCount(u.id) >= Accounts.MAX_WALLETS) {
            throw new ApiError(403, "access_denied", "You cannot create more than " + Accounts.MAX_WALLETS + " wallets");
        }
        if (u.needsSms(device)) throw new ApiError(403, "access_denied", "Verify this device by text message first");
        // one wallet per device: a wallet this device held before is released
        for (Wallet other : wallets.values()) if (device.equals(other.deviceId)) other.deviceId = null;
        Wallet w = new Wallet(nextWalletId++, u.id);
        String nickname = str(b, "nickname");
        w.nickname = nickname == null || nickname.trim().isEmpty() ? "Wallet" : nickname.trim();
        w.deviceUUID = device;
        w.deviceId = device;
        if ("Account-Based".equals(str(b, "accountType"))) w.accountType = "Account-Based"; // set by the back office; the app sends none
        wallets.put(w.id, w);
        storedValue(w); // every wallet has a stored-value purse
        return Resp.ok(envelope("Wallet created", walletJson(w)));
    }

    private Resp assign(Req r) {
        Accounts.User u = srv.accounts.user(r);
        Wallet w = owned(u, r.group(1));
        String device = r.group(2);
        if (w.deviceId != null && !w.deviceId.equals(device)) {
            throw new ApiError(409, "conflict", "This wallet is assigned to another device; release it first");
        }
        if (u.needsSms(device)) throw new ApiError(403, "access_denied", "Verify this device by text message first");
        for (Wallet other : wallets.values()) if (other != w && device.equals(other.deviceId)) other.deviceId = null;
        w.deviceId = device;
        return Resp.ok(done("Wallet assigned to this device"));
    }

    /** Releases the wallet from its device; a DeviceId header, when sent, must name that device. */
    private Resp release(Req r) {
        Wallet w = owned(r);
        String device = r.header("DeviceId");
        if (w.deviceId == null) throw new ApiError(409, "conflict", "This wallet is not assigned to a device");
        if (device != null && !device.equals(w.deviceId)) {
            throw new ApiError(403, "access_denied", "The wallet is assigned to another device");
        }
        w.deviceId = null;
        return Resp.ok(done("Wallet released"));
    }

    // ---------------------------------------------------------------- products and orders

    private Resp products(Req r) {
        Accounts.Token t = srv.accounts.token(r, true);
        String walletId = r.param("walletId");
        if (walletId != null && !walletId.isEmpty()) {
            Wallet w = wallet(walletId);
            if (t.userId != null && w.userId != t.userId) {
                throw new ApiError(403, "access_denied", "This wallet belongs to another account");
            }
        }
        List<Product> sorted = new ArrayList<Product>(products);
        Collections.sort(sorted, new Comparator<Product>() {
            public int compare(Product a, Product b) {
                return a.json.get("displayOrder").getAsInt() - b.json.get("displayOrder").getAsInt();
            }
        });
        JsonArray a = new JsonArray();
        for (Product p : sorted) a.add(p.json.deepCopy());
        return Resp.ok(a);
    }

    private Product byOffering(String offeringId) {
        for (Product p : products) if (String.valueOf(p.offeringId).equals(offeringId)) return p;
        return null;
    }

    private boolean isPayAsYouGo(String productId) {
        for (Product p : products) if ("payAsYouGo".equals(p.contentType) && productId.equals(str(p.json, "productId"))) return true;
        return false;
    }

    private Product byTicketId(long ticketId) {
        for (Product p : products) if (p.ticketId == ticketId) return p;
        return null;
    }

    /** Adds the ordered products to the wallet's contents and records the purchase activity. */
    private Resp order(Req r) {
        Accounts.User u = srv.accounts.user(r);
        Wallet w = owned(u, r.group(1));
        JsonElement body = r.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw bad("The order has no products");
        List<Object[]> lines = new ArrayList<Object[]>(); // {product, quantity, amount}
        double total = 0;
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            Product p = byOffering(str(item, "offeringId"));
            if (p == null) throw bad("Unknown product offering " + str(item, "offeringId"));
            if ("payAsYouGo".equals(p.contentType)) throw bad(p.description + " is paid from stored value and cannot be bought");
            double amount;
            int quantity = 1;
            if ("stored_value".equals(p.contentType)) {
                amount = parseAmount(str(item, "value"), p.description);
            } else {
                quantity = parseQuantity(str(item, "quantity"), p.description);
                amount = p.price * quantity;
            }
            lines.add(new Object[]{p, quantity, round2(amount)});
            total += amount;
        }
        total = round2(total);
        boolean orgUser = u.orgCode != null && !u.orgCode.isEmpty(); // members of an organization; others are the agency's registered users
        JsonObject limits = srv.accounts.config(r.param("tenant")).getAsJsonObject("orderLimits").getAsJsonObject(orgUser ? "orgUser" : "registeredUser");
        if (total > num(limits, "max", Double.MAX_VALUE)) {
            throw bad(String.format(Locale.US, "The order total $%.2f is above the limit of $%.2f", total, num(limits, "max", 0)));
        }
        if (total < num(limits, "min", 0)) {
            throw bad(String.format(Locale.US, "The order total $%.2f is below the minimum of $%.2f", total, num(limits, "min", 0)));
        }
        Order o = new Order();
        o.id = nextOrder++;
        o.walletId = w.id;
        o.userId = u.id;
        o.total = total;
        long now = System.currentTimeMillis();
        for (Object[] line : lines) {
            Product p = (Product) line[0];
            int quantity = (Integer) line[1];
            double amount = (Double) line[2];
            Content c;
            if ("stored_value".equals(p.contentType)) {
                c = storedValue(w);
                c.valueRemaining = round2(c.valueRemaining + amount);
                c.valueOriginal = round2(c.valueOriginal + amount);
            } else {
                c = null;
                for (Content x : w.contents) {
                    if (x.product == p && !"Expired".equals(refresh(x, now).status)) c = x;
                }
                if (c != null) {
                    c.instanceCount += quantity;
                } else {
                    c = newContent(w, p);
                    c.valueOriginal = p.value;
                    c.valueRemaining = p.value;
                    c.instanceCount = quantity - 1;
                    c.status = "period_pass".equals(p.contentType) ? "inactive" : "active";
                }
            }
            Activity a = activity(w, 1, "Purchase", c, amount, now);
            a.remaining = "stored_value".equals(p.contentType) ? c.valueRemaining : 0;
            a.description = quantity > 1 ? quantity + " x " + p.description : p.description;
            o.lines.add(a.description + String.format(Locale.US, " $%.2f", amount));
        }
        orders.put(o.id, o);
        return Resp.ok(obj("message", "Order created", "result", o.id, "status", "SUCCESS", "success", true));
    }

    private static double parseAmount(String s, String what) {
        try {
            double v = Double.parseDouble(s.trim());
            if (v > 0 && !Double.isInfinite(v)) return v;
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw bad("Enter an amount above zero for " + what);
    }

    private static int parseQuantity(String s, String what) {
        try {
            int q = Integer.parseInt(s.trim());
            if (q >= 1 && q <= 20) return q;
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw bad("The quantity of " + what + " must be between 1 and 20");
    }

    private Content newContent(Wallet w, Product p) {
        Content c = new Content(String.valueOf(nextContent++), p);
        c.slot = w.contents.size() + 1;
        w.contents.add(c);
        return c;
    }

    private Content storedValue(Wallet w) {
        for (Content c : w.contents) if ("stored_value".equals(c.product.contentType)) return c;
        for (Product p : products) {
            if ("stored_value".equals(p.contentType)) {
                Content c = newContent(w, p);
                c.status = "active";
                return c;
            }
        }
        throw new IllegalStateException("products.json has no stored_value product");
    }

    private Activity activity(Wallet w, int typeId, String event, Content c, double charged, long date) {
        Activity a = new Activity();
        a.id = nextActivity++;
        a.typeId = typeId;
        a.event = event;
        a.charged = round2(charged);
        a.date = date;
        a.ticketId = c.product.ticketId;
        a.description = c.product.description;
        w.activities.add(a);
        return a;
    }

    // ---------------------------------------------------------------- contents and charges

    private ZoneId zone() {
        return srv.otp.zone;
    }

    /** Brings a content up to date: an expired pass moves to its next pending instance or expires. */
    private Content refresh(Content c, long now) {
        if ("period_pass".equals(c.product.contentType) && "active".equals(c.status) && c.expiration != null
                && c.expiration < now) {
            if (c.instanceCount > 0) {
                c.instanceCount--;
                c.status = "inactive";
                c.activation = null;
                c.expiration = null;
            } else {
                c.status = "Expired";
            }
        }
        if ("stored_ride".equals(c.product.contentType) && c.valueRemaining < 1 && !"Expired".equals(c.status)) {
            if (c.instanceCount > 0) {
                c.instanceCount--;
                c.valueRemaining = c.valueOriginal;
            } else {
                c.status = "Expired";
            }
        }
        return c;
    }

    private String iso(Long millis) {
        if (millis == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    JsonObject contentJson(Wallet w, Content c) {
        Product p = c.product;
        JsonArray attrs = new JsonArray();
        attrs.add(obj("key", "TicketGroup", "value", w.ticketGroup));
        attrs.add(obj("key", "Member", "value", w.memberId));
        boolean value = "stored_value".equals(p.contentType);
        return obj("identifier", c.identifier, "ticketIdentifier", c.identifier, "type", p.contentType,
                "description", p.description, "productDescription", p.description,
                "balance", value ? String.format(Locale.US, "%.2f", c.valueRemaining)
                        : "stored_ride".equals(p.contentType) ? String.valueOf((int) c.valueRemaining) : "0", // rides left
                "instanceCount", c.instanceCount, "slot", c.slot, "status", c.status,
                "attributes", obj("Attribute", attrs), "agencyId", 1, "designator", Long.parseLong(p.designator),
                "group", 1, "purchasedDate", c.purchased, "fare", p.price, "price", p.price,
                "valueOriginal", round2(c.valueOriginal), "valueRemaining", round2(c.valueRemaining),
                "ticketFarecode", p.fareCode, "barcodeTimer", p.barcodeTimer, "productDescription", p.description,
                "ticketTypeId", p.ticketId, "ticketSubTypeId", p.subType, "isBRTEnabled", p.brt,
                "expirationType", p.expirationType, "expirationTime", p.expirationTime, "brtTimer", p.brtTimer,
                "startDate", iso(c.activation), "activationDate", iso(c.activation), "expirationDate", iso(c.expiration),
                "ticketEffectiveDate", c.purchased, "ticketExpiryDate", c.purchased + 365 * DAY,
                "activationCount", c.activationCount, "isHistory", false, "member", w.memberId,
                "ticketGroup", w.ticketGroup, "isSubscribable", p.subscribable,
                "replenishThreshold", p.replenishThreshold, "replenishValueMin", p.replenishValueMin);
    }

    private Resp contents(Req r) {
        Wallet w = owned(r);
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (Content c : w.contents) a.add(contentJson(w, refresh(c, now)));
        return Resp.ok(a);
    }

    /** Applies the app's charge events (EventSyncRequest) to one content of the wallet. */
    private Resp charge(Req r) {
        Wallet w = owned(r);
        String identifier = r.group(2);
        if (identifier.contains("$")) identifier = identifier.substring(0, identifier.indexOf('$'));
        Content c = null;
        for (Content x : w.contents) if (x.identifier.equals(identifier)) c = x;
        // an account-based wallet charges a pay-as-you-go ride (named by its product id) to the account's stored value
        if (c == null && "Account-Based".equals(w.accountType) && isPayAsYouGo(identifier)) c = storedValue(w);
        if (c == null) throw notFound("No ticket " + identifier + " in this wallet");
        JsonElement body = r.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw bad("No charge events were sent");
        for (JsonElement e : body.getAsJsonArray()) applyEvent(w, c, e.getAsJsonObject());
        return Resp.ok(done("Charge recorded"));
    }

    private void applyEvent(Wallet w, Content c, JsonObject ev) {
        long now = System.currentTimeMillis();
        long date = (long) num(ev, "chargeDate", 0);
        if (date <= 0) date = now;
        String activityType = str(ev, "activityType");
        if (activityType == null || activityType.isEmpty()) activityType = "Charge";
        boolean deactivate = activityType.toLowerCase(Locale.ROOT).contains("deactivate");
        refresh(c, now);
        double charged = 0;
        long ticketId = c.product.ticketId;
        String description = c.product.description;
        boolean counts = false;
        if (!deactivate) {
            String type = c.product.contentType;
            if ("stored_value".equals(type)) {
                String ticket = str(ev, "ticketIdentifier");
                Product ride = null;
                try {
                    ride = ticket == null ? null : byTicketId(Long.parseLong(ticket.trim()));
                } catch (NumberFormatException ignored) {
                    // not a product id
                }
                if (ride != null) {
                    ticketId = ride.ticketId;
                    description = ride.description;
                }
                double amount = Math.max(0, num(ev, "amountCharged", ride != null ? ride.price : 0));
                // fare caps are kept for account-based wallets (the app fetches them only there; card-based apps cap rides themselves)
                charged = round2("Account-Based".equals(w.accountType) ? Math.min(amount, capRemaining(w, date)) : amount);
                if (charged > c.valueRemaining + 0.005) throw new ApiError(402, "insufficient_funds", "Insufficient stored value");
                c.valueRemaining = round2(c.valueRemaining - charged);
                counts = true;
            } else if ("period_pass".equals(type)) {
                if ("Expired".equals(c.status)) throw new ApiError(409, "conflict", "This pass has expired");
                if (!"active".equals(c.status)) {
                    c.status = "active";
                    c.activation = date;
                    c.expiration = passExpiry(c, date);
                    c.activationCount++;
                }
            } else if ("stored_ride".equals(type)) {
                if ("Expired".equals(c.status) || c.valueRemaining < 1) throw new ApiError(409, "conflict", "No rides are left on this pass");
                c.valueRemaining -= 1;
                c.activationCount++;
                if (c.activation == null) c.activation = date;
            } else {
                throw bad("This ticket cannot be charged");
            }
        }
        Activity a = activity(w, deactivate ? 3 : 2, deactivate ? "Deactivate" : "Charge", c, charged, date);
        a.ticketId = ticketId;
        a.description = description;
        a.remaining = c.valueRemaining;
        a.countsTowardCap = counts;
        a.activationType = str(ev, "activationType");
        a.route = str(ev, "route");
        a.stationId = str(ev, "stationId");
        a.stationName = str(ev, "stationName");
        a.stationAddress = str(ev, "stationAddress");
        a.direction = str(ev, "direction");
        if (counts) autoReplenish(w, c, date);
    }

    /** Expiry of a period pass activated at the given time, by its expirationType (as the app computes it). */
    private long passExpiry(Content c, long activation) {
        ZonedDateTime t = Instant.ofEpochMilli(activation).atZone(zone());
        int days = Math.max(1, (int) c.valueOriginal);
        switch (c.product.expirationType) {
            case 2: {
                return transitDayStart(activation).plusDays(days).toInstant().toEpochMilli();
            }
            case 3:
                return activation + DAY;
            case 4:
                if (c.product.expirationTime > 0) return activation + c.product.expirationTime * 60000L;
                break;
            default:
                break;
        }
        // midnight: the last second of the last day
        return t.toLocalDate().plusDays(days).atStartOfDay(zone()).toInstant().toEpochMilli() - 1000;
    }

    private int endOfTransitDayMinutes() {
        return srv.accounts.config("").get("EndOfTransitDay").getAsInt();
    }

    private ZonedDateTime transitDayStart(long time) {
        ZonedDateTime t = Instant.ofEpochMilli(time).atZone(zone());
        ZonedDateTime start = t.toLocalDate().atStartOfDay(zone()).plusMinutes(endOfTransitDayMinutes());
        return t.isBefore(start) ? start.minusDays(1) : start;
    }

    private long[] capWindow(String period, long time) {
        ZonedDateTime start = transitDayStart(time);
        if ("WEEK".equals(period)) {
            start = start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            return new long[]{start.toInstant().toEpochMilli(), start.plusDays(7).toInstant().toEpochMilli()};
        }
        return new long[]{start.toInstant().toEpochMilli(), start.plusDays(1).toInstant().toEpochMilli()};
    }

    private double accrued(Wallet w, long[] window) {
        double sum = 0;
        for (Activity a : w.activities) {
            if (a.countsTowardCap && a.date >= window[0] && a.date < window[1]) sum += a.charged;
        }
        return round2(sum);
    }

    /** How much may still be charged before a fare cap is reached. */
    private double capRemaining(Wallet w, long time) {
        double remaining = Double.MAX_VALUE;
        for (JsonElement e : fareCaps.getAsJsonArray("captiers")) {
            JsonObject tier = e.getAsJsonObject();
            double cap = capAmount(tier.get("captierId").getAsInt());
            remaining = Math.min(remaining, Math.max(0, cap - accrued(w, capWindow(str(tier, "period"), time))));
        }
        return remaining;
    }

    private double capAmount(int captierId) {
        for (JsonElement e : fareCaps.getAsJsonArray("thresholds")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("captierId").getAsInt() == captierId) return t.get("amountNeeded").getAsDouble();
        }
        return Double.MAX_VALUE;
    }

    private Resp fareCaps(Req r) {
        Wallet w = owned(r);
        long now = System.currentTimeMillis();
        JsonArray tiers = new JsonArray();
        JsonArray thresholds = new JsonArray();
        for (JsonElement e : fareCaps.getAsJsonArray("captiers")) {
            JsonObject def = e.getAsJsonObject();
            int id = def.get("captierId").getAsInt();
            long[] window = capWindow(str(def, "period"), now);
            double accrued = accrued(w, window);
            double needed = capAmount(id); // the cap; the app charges at most amountNeeded - accuredAmount
            tiers.add(obj("accuralEnd", window[1], "accuralStart", window[0], "accuredAmount", accrued,
                    "captierId", id, "description", str(def, "description"), "name", str(def, "name"),
                    "order", def.get("order").getAsInt(), "amountNeeded", needed));
            for (JsonElement t : fareCaps.getAsJsonArray("thresholds")) {
                JsonObject th = t.getAsJsonObject();
                if (th.get("captierId").getAsInt() == id) {
                    thresholds.add(obj("amountNeeded", needed, "captierId", id, "faresetId", th.get("faresetId").getAsInt()));
                }
            }
        }
        return Resp.ok(envelope("Fare caps", obj("captiers", tiers,
                "faresets", fareCaps.getAsJsonArray("faresets").deepCopy(), "thresholds", thresholds)));
    }

    private Resp activities(Req r) {
        Wallet w = owned(r);
        long after;
        try {
            after = Long.parseLong(r.group(2).trim());
        } catch (NumberFormatException e) {
            throw bad("'after' must be an activity number");
        }
        JsonArray a = new JsonArray();
        for (Activity x : w.activities) {
            if (x.id <= after) continue;
            a.add(obj("activityId", x.id, "activityTypeId", x.typeId, "amountCharged", x.charged,
                    "amountRemaining", round2(x.remaining), "date", x.date, "direction", x.direction, "event", x.event,
                    "route", x.route, "stationAddress", x.stationAddress, "stationName", x.stationName,
                    "stationId", x.stationId, "activationType", x.activationType,
                    "ticketDescription", x.description, "ticketId", x.ticketId));
        }
        return Resp.ok(envelope("Activities", a));
    }

    private Resp balance(Req r) {
        Accounts.User u = srv.accounts.user(r);
        double sum = 0;
        for (Wallet w : wallets.values()) {
            if (w.userId != u.id) continue;
            for (Content c : w.contents) if ("stored_value".equals(c.product.contentType)) sum += c.valueRemaining;
        }
        return Resp.ok(obj("balance", String.format(Locale.US, "%.2f", sum)));
    }

    // ---------------------------------------------------------------- cards and payment pages

    private List<Card> cards(int userId) {
        List<Card> list = cards.get(userId);
        if (list == null) {
            list = new ArrayList<Card>();
            cards.put(userId, list);
        }
        return list;
    }

    private Card card(int userId, int id) {
        for (Card c : cards(userId)) if (c.id == id) return c;
        return null;
    }

    private Resp cardList(Req r) {
        Accounts.User u = srv.accounts.user(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (Card c : cards(u.id)) list.add(c.json());
        return Resp.ok(envelope("Payment options", arr(list)));
    }

    private Resp deleteCard(Req r) {
        Accounts.User u = srv.accounts.user(r);
        Card c = null;
        try {
            c = card(u.id, Integer.parseInt(r.group(1).trim()));
        } catch (NumberFormatException ignored) {
            // reported below
        }
        if (c == null) throw notFound("No saved card " + r.group(1));
        cards(u.id).remove(c);
        return Resp.ok(done("Card deleted"));
    }

    private Resp lastUsedCard(Req r) {
        Card c = lastCard.get(srv.accounts.user(r).id);
        if (c == null) throw notFound("No card has been used yet");
        return Resp.ok(c.json());
    }

    private Resp paymentPage(Req r) {
        Accounts.User u;
        try {
            u = srv.accounts.user(r);
        } catch (ApiError e) {
            return Resp.html(401, Accounts.page("Payment", "<p>Your session has expired.</p>"
                    + link("coocoo://alert/title=Session+expired&message=Please+sign+in+again", "OK")));
        }
        Order o = null;
        try {
            o = orders.get(Integer.parseInt(r.param("orderId").trim()));
        } catch (RuntimeException ignored) {
            // reported below
        }
        if (o == null || o.userId != u.id || !String.valueOf(o.walletId).equals(r.param("walletId"))) {
            return Resp.html(404, Accounts.page("Payment", "<p>This order was not found.</p>"
                    + link("coocoo://alert/title=Order+not+found&message=Please+start+the+purchase+again", "OK")));
        }
        if ("PAID".equals(o.status)) {
            return Resp.html(200, Accounts.page("Payment", "<p>Order " + o.id + " is already paid.</p>"
                    + link("coocoo://ticketshome/", "Back to my passes")));
        }
        PaymentSession s = session("order", u.id, o.walletId);
        s.orderId = o.id;
        s.save = "true".equals(r.param("saveForFuture"));
        String saved = r.param("savedCardId");
        if (saved != null) {
            Card c = null;
            try {
                c = card(u.id, Integer.parseInt(saved.trim()));
            } catch (NumberFormatException ignored) {
                // reported below
            }
            if (c == null) {
                return Resp.html(404, Accounts.page("Payment", "<p>The saved card was not found.</p>"
                        + link("coocoo://alert/title=Card+not+found&message=Please+choose+another+card", "OK")));
            }
            s.savedCardId = c.id;
        }
        return Resp.html(200, paymentForm(s, null));
    }

    private Resp cardPage(Req r) {
        Accounts.User u;
        try {
            u = srv.accounts.user(r);
        } catch (ApiError e) {
            return Resp.html(401, Accounts.page("Payment card", "<p>Your session has expired.</p>"
                    + link("coocoo://alert/title=Session+expired&alertMessage=Please+sign+in+again", "OK")));
        }
        Wallet w;
        try {
            w = owned(u, r.param("walletId") == null ? "" : r.param("walletId"));
        } catch (ApiError e) {
            return Resp.html(e.status, Accounts.page("Payment card", "<p>" + html(e.getMessage()) + "</p>"
                    + link("coocoo://alert/title=Wallet+not+found&alertMessage=Please+try+again", "OK")));
        }
        return Resp.html(200, paymentForm(session("card", u.id, w.id), null));
    }

    private PaymentSession session(String kind, int userId, int walletId) {
        PaymentSession s = new PaymentSession();
        s.id = Accounts.randomId();
        s.kind = kind;
        s.userId = userId;
        s.walletId = walletId;
        sessions.put(s.id, s);
        return s;
    }

    private String paymentForm(PaymentSession s, String error) {
        boolean order = "order".equals(s.kind);
        String action = API + (order ? "/payment/page" : "/payment/autobuy");
        StringBuilder b = new StringBuilder();
        if (order) {
            Order o = orders.get(s.orderId);
            b.append("<p>Order ").append(o.id).append("</p><ul>");
            for (String line : o.lines) b.append("<li>").append(html(line)).append("</li>");
            b.append("</ul><p><b>Total ").append(String.format(Locale.US, "$%.2f", o.total)).append("</b></p>");
        } else {
            b.append("<p>Add the card used for auto-buy.</p>");
        }
        if (error != null) b.append("<p class=\"error\">").append(html(error)).append("</p>");
        b.append("<form method=\"post\" action=\"").append(action).append("\">")
                .append("<input type=\"hidden\" name=\"session\" value=\"").append(s.id).append("\">");
        if (s.savedCardId != null) {
            Card c = card(s.userId, s.savedCardId);
            b.append("<p>Pay with ").append(html(c.type)).append(" ending in ").append(html(c.lastFour)).append("</p>");
        } else {
            b.append("<p><input name=\"name\" placeholder=\"Name on card\" autocomplete=\"cc-name\"></p>")
                    .append("<p><input name=\"number\" placeholder=\"Card number\" inputmode=\"numeric\" autocomplete=\"cc-number\"></p>")
                    .append("<p><input name=\"expiry\" placeholder=\"MM/YY\" autocomplete=\"cc-exp\"></p>")
                    .append("<p><input name=\"cvv\" placeholder=\"CVV\" inputmode=\"numeric\" autocomplete=\"cc-csc\"></p>");
        }
        b.append("<p><button type=\"submit\">").append(order ? "Pay now" : "Save card").append("</button></p></form>");
        b.append(order ? link("coocoo://alert/title=Payment+canceled&message=Your+order+was+not+paid", "Cancel")
                : link("coocoo://alert/title=Canceled&alertMessage=No+card+was+added", "Cancel"));
        return Accounts.page(order ? "Payment" : "Payment card", b.toString());
    }

    private static String link(String href, String text) {
        return "<a class=\"button\" href=\"" + html(href) + "\">" + html(text) + "</a>";
    }

    /** Handles both payment forms: checks the card, pays the order or stores the card. */
    private Resp paymentSubmit(Req r) {
        PaymentSession s = sessions.get(r.param("session"));
        if (s == null) {
            return Resp.html(400, Accounts.page("Payment", "<p>This payment page has expired.</p>"
                    + link("coocoo://alert/title=Payment+expired&message=Please+start+again&alertMessage=Please+start+again", "OK")));
        }
        boolean order = "order".equals(s.kind);
        Card c;
        if (s.savedCardId != null) {
            c = card(s.userId, s.savedCardId);
            if (c == null) return Resp.html(400, paymentForm(s, "The saved card was removed; enter a card."));
        } else {
            String number = r.param("number") == null ? "" : r.param("number").replaceAll("[\\s-]", "");
            String expiry = r.param("expiry") == null ? "" : r.param("expiry").trim();
            String cvv = r.param("cvv") == null ? "" : r.param("cvv").trim();
            String problem = cardProblem(number, expiry, cvv);
            if (problem != null) return Resp.html(400, paymentForm(s, problem));
            c = new Card(nextCard++, cardType(number)[0], number.substring(number.length() - 4), normalizedExpiry(expiry),
                    Integer.parseInt(cardType(number)[1]));
            if (!order || s.save) c = keep(s.userId, c);
        }
        // Once the card passes the format checks, this stub treats it as approved. The order is
        // marked paid straight away and no amount is sent to a card network. A live payment
        // service marks an order paid only after the card issuer approves the charge.
        sessions.remove(s.id);
        lastCard.put(s.userId, c);
        if (!order) {
            return Resp.html(200, Accounts.page("Payment card", "<p>" + html(c.type) + " ending in " + html(c.lastFour)
                    + " is saved for auto-buy.</p>" + link("coocoo://autobuy/", "Continue")
                    + link("coocoo://alert/title=Card+saved&alertMessage=Your+card+ending+in+" + c.lastFour + "+is+saved", "OK")));
        }
        Order o = orders.get(s.orderId);
        o.status = "PAID";
        return Resp.html(200, Accounts.page("Payment approved", "<p>Order " + o.id + " is paid: "
                + String.format(Locale.US, "$%.2f", o.total) + " with " + html(c.type) + " ending in " + html(c.lastFour)
                + ".</p>" + link("coocoo://ticketshome/", "Back to my passes")
                + link("coocoo://alert/title=Payment+approved&message=Order+" + o.id + "+is+paid", "OK")));
    }

    private Card keep(int userId, Card c) {
        for (Card x : cards(userId)) {
            if (x.lastFour.equals(c.lastFour) && x.type.equals(c.type) && x.expires.equals(c.expires)) return x;
        }
        cards(userId).add(c);
        return c;
    }

    static String cardProblem(String number, String expiry, String cvv) {
        if (!number.matches("\\d{13,19}") || !luhn(number)) return "The card number is not valid.";
        if (!expiry.matches("(0[1-9]|1[0-2])/(\\d{2}|\\d{4})")) return "Enter the expiry date as MM/YY.";
        int month = Integer.parseInt(expiry.substring(0, 2));
        int year = Integer.parseInt(expiry.substring(3));
        if (year < 100) year += 2000;
        LocalDate now = LocalDate.now();
        if (year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) return "This card has expired.";
        if (!cvv.matches("\\d{3,4}")) return "The security code (CVV) is not valid.";
        return null;
    }

    private static String normalizedExpiry(String expiry) {
        return expiry.length() == 7 ? expiry.substring(0, 3) + expiry.substring(5) : expiry;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Card brand and the app's paymentTypeId for it (Utilities.getCreditCardImage). */
    private static String[] cardType(String number) {
        if (number.startsWith("34") || number.startsWith("37")) return new String[]{"AMEX", "4"};
        if (number.startsWith("4")) return new String[]{"VISA", "5"};
        if (number.matches("5[1-5].*|2[2-7].*")) return new String[]{"MASTERCARD", "6"};
        if (number.startsWith("36") || number.startsWith("38") || number.startsWith("30")) return new String[]{"DINERS", "15"};
        if (number.startsWith("35")) return new String[]{"JCB", "16"};
        if (number.startsWith("6")) return new String[]{"DISCOVER", "7"};
        return new String[]{"CARD", "0"};
    }

    // ---------------------------------------------------------------- subscriptions (auto-buy)

    private Subscription ownedSubscription(Req r) {
        Accounts.User u = srv.accounts.user(r);
        Subscription s = null;
        try {
            s = subscriptions.get(Integer.parseInt(r.group(1).trim()));
        } catch (NumberFormatException ignored) {
            // reported below
        }
        if (s == null || s.userId != u.id) throw notFound("No subscription " + r.group(1));
        return s;
    }

    private JsonObject subscriptionJson(Subscription s) {
        return obj("card", s.card.json(), "dateReplenishExpires", s.dateExpires, "isAccountBased", s.accountBased,
                "paymenttype", "Credit Card", "paymenttypeId", s.card.paymentTypeId, "replenishPrice", s.price,
                "replenishThreshold", s.threshold, "replenishValue", s.value, "status", s.status,
                "statusId", s.statusId, "subscriptionId", s.id, "ticketId", s.ticketId == null ? 0 : s.ticketId,
                "walletContentsId", s.contentId, "walletId", s.walletId);
    }

    private Resp subscriptionList(Req r) {
        Accounts.User u = srv.accounts.user(r);
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (Subscription s : subscriptions.values()) if (s.userId == u.id) list.add(subscriptionJson(s));
        return Resp.ok(envelope("Subscriptions", arr(list)));
    }

    private Resp saveSubscription(Req r, Subscription existing) {
        Accounts.User u = srv.accounts.user(r);
        JsonObject b = r.jsonObject();
        JsonObject cardJson = b.getAsJsonObject("card");
        if (cardJson == null || cardJson.get("cardNumber") == null) throw bad("A payment card is required");
        Card card = card(u.id, cardJson.get("cardNumber").getAsInt());
        if (card == null) throw bad("This payment card is not saved on your account");
        String date = str(b, "dateReplenishExpires");
        try {
            if (date == null || LocalDate.parse(date).isBefore(LocalDate.now(zone()))) throw bad("The end date must not be in the past");
        } catch (DateTimeParseException e) {
            throw bad("The end date must be given as yyyy-MM-dd");
        }
        double value = num(b, "replenishValue", 0);
        double price = num(b, "replenishPrice", value);
        double threshold = num(b, "replenishThreshold", 0);
        if (value <= 0 || price <= 0) throw bad("The reload amount must be above zero");
        if (threshold < 0) throw bad("The threshold must not be negative");
        Integer contentId = b.has("walletContentsId") && !b.get("walletContentsId").isJsonNull() ? b.get("walletContentsId").getAsInt() : null;
        Integer ticketId = b.has("ticketId") && !b.get("ticketId").isJsonNull() ? b.get("ticketId").getAsInt() : null;
        Wallet wallet = null;
        if (contentId != null) {
            for (Wallet w : wallets.values()) {
                for (Content c : w.contents) if (c.identifier.equals(String.valueOf(contentId))) wallet = w;
            }
            if (wallet == null || wallet.userId != u.id) throw bad("No ticket " + contentId + " in your wallets");
        } else {
            String device = r.header("DeviceId");
            for (Wallet w : wallets.values()) {
                if (w.userId == u.id && (wallet == null || (device != null && device.equals(w.deviceId)))) wallet = w;
            }
            if (wallet == null) throw bad("Create a wallet first");
        }
        Subscription s = existing != null ? existing : new Subscription();
        if (existing == null) {
            s.id = nextSubscription++;
            s.userId = u.id;
            subscriptions.put(s.id, s);
        }
        s.walletId = wallet.id;
        s.contentId = contentId;
        s.ticketId = ticketId;
        s.accountBased = b.has("isAccountBased") && b.get("isAccountBased").getAsBoolean();
        s.card = card;
        s.dateExpires = date;
        s.price = round2(price);
        s.value = round2(value);
        s.threshold = round2(threshold);
        s.status = "Active";
        s.statusId = 1;
        return Resp.ok(envelope(existing == null ? "Subscription created" : "Subscription updated", subscriptionJson(s)));
    }

    private Resp cancelSubscription(Req r) {
        Subscription s = ownedSubscription(r);
        s.status = "Canceled";
        s.statusId = 3;
        return Resp.ok(envelope("Subscription canceled", subscriptionJson(s)));
    }

    /** After a stored-value charge: an active auto-buy for this purse reloads it when it falls below the threshold. */
    private void autoReplenish(Wallet w, Content c, long date) {
        for (Subscription s : subscriptions.values()) {
            if (!"Active".equals(s.status) || s.walletId != w.id || s.contentId == null
                    || !c.identifier.equals(String.valueOf(s.contentId))) continue;
            if (LocalDate.parse(s.dateExpires).isBefore(Instant.ofEpochMilli(date).atZone(zone()).toLocalDate())) {
                s.status = "Expired";
                s.statusId = 4;
                continue;
            }
            if (c.valueRemaining >= s.threshold) continue;
            c.valueRemaining = round2(c.valueRemaining + s.value);
            c.valueOriginal = round2(c.valueOriginal + s.value);
            Activity a = activity(w, 1, "Auto-buy", c, s.price, date);
            a.remaining = c.valueRemaining;
            lastCard.put(s.userId, s.card);
        }
    }
}
