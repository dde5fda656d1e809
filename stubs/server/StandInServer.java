/*
 * Stand-in for the app's backend, its file servers and its ad server, which can't be had: a small HTTP server on
 * 127.0.0.1 (the JDK's own), at the addresses that stubs/native/nblib.conf gives NBlib.de.
 *   java [-Dcontent=FILE] stubs/server/StandInServer.java [port] [folder ...]   (from the repository root or app/; port
 *   8765 unless given; the content from FILE instead of content.json)
 * - POST /api/status and /api/event: the form that upload.PostRequestTask posts (event, jsonStr, token). It keeps in
 *   memory what is posted (users, devices, khatm groups, tickets, purchases, likes, reports) and answers with it in
 *   the envelope {rel, rer, dobj}; content that no request makes (news, zekr groups, the home message, packages, gift
 *   packages, the latest version and the rating text) comes from content.json beside this file. Sign-in is a plain
 *   stand-in: a code sent is a code accepted.
 *   Payments answer unpaid: there is no market to confirm a purchase and no balance to pay from. A discount code
 *   of content.json takes its percent off the price that a purchase records.
 * - GET /files/PATH and /audio/PATH: PATH, or its last part, from the folders given (e.g. app/target/assets); an
 *   .mp3 that none holds is made here (a second of silence); every guide/KEY.mp4 is the placeholder video guide.mp4
 *   beside content.json.
 * - POST /v1/banner/get and /v1/popup/get: the ad server's stand-in; the banners of the size asked for, or the popup,
 *   from content.json's "ads", their image (GET /v1/ad.png, beside this file) and link on this server. POST
 *   /v1/banner/click and /v1/popup/click: the click report, logged.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state lives in the maps and lists below, in memory only, so it is lost when the process
 * ends; handle is synchronized, so one request at a time reads or changes it.
 */
public class StandInServer {
    /**
     * DAY is seconds per day and turns subscription days into timestamps; KHATM_PAGES is the page
     * count a khatm is split into; MAX_DEVICES is how many tokens one user may hold at once.
     */
    static final int KHATM_PAGES = 604, MAX_DEVICES = 2, DAY = 86400;
    /**
     * Keyed by the sign-in entry (address or number); a LinkedHashMap keeps registration order,
     * which user_referrer lists in.
     */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // entry -> user
    /**
     * A request's user is found in two steps, token to device, then the device's "entry" to users;
     * a token missing here means no user.
     */
    final Map<String, Map<String, Object>> devices = new HashMap<>();    // token -> device (its "entry" names the user)
    final List<Map<String, Object>> khatms = new ArrayList<>(), tickets = new ArrayList<>(), reports = new ArrayList<>();
    final Map<String, Object> content;
    final File dir; // this file's folder: content.json, guide.mp4 and the ad image
    /**
     * One counter for tokens, device ids, refCodes, khatm and ticket ids and message ids, so each
     * of these values is taken once across all of them.
     */
    final AtomicInteger ids = new AtomicInteger(1);
    final List<File> folders = new ArrayList<>();
    HttpServer http;

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        // Starts at 1 because args[0] is the port; with no arguments the folder list stays empty
        // and only made-up .mp3s and the guide video are served.
        for (int i = 1; i < args.length; i++) server.folders.add(new File(args[i]));
        // A first argument that is not a number throws here, before the server binds.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path goes to handle, which routes by prefix itself.
        server.http.createContext("/", server::handle);
        server.http.start();
        System.out.println("Stand-in server on 127.0.0.1:" + port);
    }

    StandInServer() throws IOException {
        // Works from the repository root or from app/, so the content and ad image are found
        // either way.
        dir = new File(new File("stubs/server").isDirectory() ? "stubs/server" : "../stubs/server");
        // The system property content, if set, replaces content.json; a missing file throws
        // IOException and main stops.
        File file = new File(System.getProperty("content", new File(dir, "content.json").getPath()));
        // A top level that is not a JSON object gives an empty map, so each content lookup then
        // finds nothing.
        content = obj(Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    /**
     * A RuntimeException inside a route becomes a bare status (Status's own code, else 400); other
     * IOExceptions pass out of this method.
     */
    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> form = new HashMap<>();
                // Splits the urlencoded body; a pair with no '=' or with '=' first is dropped, and
                // a repeated key keeps its last value. For example
                // "event=user_login&jsonStr=%7B%7D" gives event "user_login" and jsonStr "{}".
                for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                body = Json.write(api(form)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/v1/")) {
                // "/v1/ad.png" splits into "", "v1", "ad.png" (three parts, a file from dir);
                // "/v1/banner/get" into four, giving kind "banner" and action "get"; "/v1/" alone
                // has two parts, so parts[2] throws and the request gets 400.
                String[] parts = path.split("/"); // "", "v1", then the kind and "get" or "click", or an image's name
                body = parts.length == 3 ? Files.readAllBytes(new File(dir, parts[2]).toPath()) : Json.write(ads(parts[2], parts[3],
                        obj(Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                // Drops only a leading /files/ or /audio/, so "/audio/sura/001.mp3" looks for
                // "sura/001.mp3".
                body = file(path.replaceFirst("^/(files|audio)/", ""));
            }
        } catch (Status s) {
            code = s.code;
            body = new byte[0];
        } catch (RuntimeException e) {
            code = 400;
            body = new byte[0];
        }
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body, so every
        // empty answer, errors included, goes out with none.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Order: each folder as given, first the whole relative path and then its last part alone, the
     * first file found winning; then the guide video; then made-up silence for .mp3; anything else
     * is 404. "sura/001.mp3" tries folder/sura/001.mp3, then folder/001.mp3.
     */
    byte[] file(String rest) throws IOException {
        for (File folder : folders) {
            for (File f : new File[]{new File(folder, rest), new File(folder, new File(rest).getName())})
                if (f.isFile()) return Files.readAllBytes(f.toPath());
        }
        if (rest.matches("guide/[^/]+\\.mp4")) return Files.readAllBytes(new File(dir, "guide.mp4").toPath());
        if (!rest.endsWith(".mp3")) throw new Status(404);
        // At 128 kbit/s and 44.1 kHz a layer III frame is 144 × 128000 / 44100 = 417 bytes (no
        // padding); the body past the header stays zero.
        byte[] frame = new byte[417]; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, all-zero side info: silence
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0x64;
        // Each frame holds 1152 samples, so 38 frames are 43776 samples, about 0.99 s at 44100 Hz.
        byte[] mp3 = new byte[frame.length * 38];
        for (int i = 0; i < 38; i++) System.arraycopy(frame, 0, mp3, i * frame.length, frame.length);
        return mp3;
    }

    /** The ad server: "get" gives up to num items of the kind asked for (banner of a sizeType, or popup); "click" is logged. */
    Map<String, Object> ads(String kind, String action, Map<String, Object> j) {
        if (action.equals("click")) {
            // The body's fields are only printed; the click is not stored.
            System.out.println("ad click: " + kind + " " + str(j, "id") + " from " + str(j, "package"));
            return map("result", true, "error", "");
        }
        // The port comes from the bound server, so links follow a port given on the command line.
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
        List<Object> items = new ArrayList<>();
        // sizeType is matched as a string, so a popup with no sizeType matches a request without
        // one; a missing num reads 0 and still allows one item.
        for (Map<String, Object> ad : list(content.get("ads")))
            if (kind.equals(ad.get("kind")) && str(ad, "sizeType").equals(str(j, "sizeType"))
                    && items.size() < Math.max(1, num(j, "num"))) {
                // A copy, so the rewritten image and url don't change the ad kept in content.
                Map<String, Object> item = new LinkedHashMap<>(ad);
                item.put("image", base + ad.get("image"));
                item.put("url", base + ad.get("url"));
                items.add(item);
            }
        return map("result", true, "error", "", "jsonObject", map("items", items));
    }

    /** Answers one request of the app: the status check when it names no event. */
    Map<String, Object> api(Map<String, String> form) {
        // Events handled in the first switch need no signed-in user; any other falls through to
        // the 401 check below.
        String event = form.getOrDefault("event", "");
        // jsonStr is parsed only when it starts with '{'; otherwise j is an empty map and every
        // field of it reads as "" or 0.
        Map<String, Object> j = obj(form.getOrDefault("jsonStr", "").startsWith("{") ? Json.parse(form.get("jsonStr")) : null);
        String token = form.getOrDefault("token", "");
        // An unknown or empty token leaves user null, which the first switch tolerates and the
        // second rejects.
        Map<String, Object> user = devices.containsKey(token) ? users.get(devices.get(token).get("entry")) : null;
        // Parsed numbers are Doubles, and str writes 5.0 as "5", so an id sent as 5 matches a
        // stored id 5 in byKey.
        String id = str(j, "id");
        long now = System.currentTimeMillis() / 1000;
        switch (event) {
            case "": {
                // The app posts no version of its own: the latest version is answered (ven, its status, msg, lnk, cpn) and
                // the app compares ven with its own for the Home banner; cds turns the rating prompt with cdd on.
                Map<String, Object> d = new LinkedHashMap<>(obj(content.get("update")));
                // cds is true only when the update content carries a non-empty cdd.
                d.put("cds", !str(d, "cdd").isEmpty());
                if (user != null) {
                    d.put("user", map("name", user.get("name"), "entry", user.get("entry")));
                    d.put("expireTimestamp", user.get("expireTimestamp"));
                } else if (!token.isEmpty()) {
                    d.put("user", map("token", "invalid"));
                }
                return ok(d);
            }
            case "user_auth": {
                Map<String, Object> known = users.get(str(j, "entry"));
                // An otp request answers the same, with ttl 120, whether or not the entry is
                // registered; known is read only for the other action.
                if ("otp".equals(str(j, "action"))) return ok(contact(str(j, "entry"), "ttl", 120));
                return ok(known == null ? map() : contact(str(j, "entry")));
            }
            case "user_register": {
                // The entry is the users key, so a second registration with it fails instead of
                // replacing the first user.
                if (users.containsKey(str(j, "entry"))) return fail("This entry is registered already");
                newUser(str(j, "entry"), str(j, "uname"), str(j, "password"), str(j, "refm"));
                return ok(contact(str(j, "entry"), "ttl", 120));
            }
            case "user_login":
            case "user_login_device": {
                Map<String, Object> u = users.get(str(j, "entry"));
                // Without a code a password is needed and so is the user; with a code an unknown
                // entry is registered on the spot with an empty name.
                if (u == null && str(j, "code").isEmpty()) return fail("User not found");
                if (u == null) u = newUser(str(j, "entry"), "", str(j, "password"), "");
                // The password is compared only when no code is sent.
                if (str(j, "code").isEmpty() && !str(j, "password").equals(u.get("password")))
                    return fail("Wrong password");
                List<Map<String, Object>> own = devicesOf(u, "");
                // At the limit, user_login answers isLogin 0 with the user's devices (none marked
                // current) so one can be removed, while user_login_device fails.
                if (own.size() >= MAX_DEVICES) {
                    if (event.equals("user_login_device")) return fail("Too many devices");
                    return ok(map("isLogin", 0, "deviceCount", MAX_DEVICES, "entry", u.get("entry"), "device", own,
                            "password", str(j, "password"), "code", str(j, "code")));
                }
                // Takes one counter value for the token and the next for the device id: with the
                // counter at 7 the token is "t7x" plus a hex time, and the device id is "8".
                String newToken = "t" + ids.getAndIncrement() + "x" + Long.toHexString(System.nanoTime());
                // udevice is JSON text inside jsonStr; when it is absent brand and model read "",
                // so the stored brand is a single space.
                Map<String, Object> udevice = str(j, "udevice").startsWith("{") ? obj(Json.parse(str(j, "udevice")))
                        : new HashMap<>();
                devices.put(newToken, map("id", String.valueOf(ids.getAndIncrement()), "entry", u.get("entry"),
                        "brand", str(udevice, "brand") + " " + str(udevice, "model"), "ip", "127.0.0.1",
                        "timestamp", now, "fid", str(j, "fid")));
                Map<String, Object> d = contact(str(u, "entry"), "isLogin", 1, "uname", u.get("name"), "token", newToken,
                        "expireTimestamp", u.get("expireTimestamp"), "desc", "");
                return ok(d);
            }
            case "user_delete_device": {
                Map<String, Object> u = user != null ? user : users.get(str(j, "entry"));
                // Either a signed-in user, or an entry with a code or its password; the && binds
                // first, so a known entry with a code passes without a password.
                if (u == null || user == null && str(j, "code").isEmpty()
                        && !str(j, "password").equals(u.get("password"))) throw new Status(401);
                // Removes only a device of this user whose id matches; no match still answers ok.
                devices.values().removeIf(d -> d.get("entry").equals(u.get("entry")) && d.get("id").equals(id));
                return ok(map());
            }
            case "news_get":
            case "news_check":
                return ok(map("news", content.get("news")));
            case "news_like":
            case "news_view": {
                Map<String, Object> item = byId(content.get("news"), id);
                if (item == null) return fail("Not found");
                String field = event.equals("news_like") ? "like" : "view";
                // Changes the content map in memory, so counts grow until restart; a missing count
                // reads 0 and becomes 1.
                item.put(field, num(item, field) + 1);
                return ok(map());
            }
            case "message_get":
                return ok(content.containsKey("message") ? map("item", content.get("message")) : map());
            case "guide_get":
                // page is written as str gives it, so page 3 gives ".../files/guide/3.mp4", which
                // file() answers with guide.mp4 when no folder holds that file.
                return ok(map("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/guide/"
                        + str(j, "page") + ".mp4"));
            case "khatmzekr_get":
                return ok(map("khatmzekr", content.get("zekr")));
            case "message_click":
            case "push_click":
            case "push_delivery":
            case "push_dismiss":
            case "user_rating":
                // Kept in reports only; no event reads them back.
                reports.add(map("event", event, "id", id, "entry", user == null ? "" : user.get("entry"), "time", now));
                return ok(map());
            case "khatmquran_get": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> k : khatms) {
                    boolean own = user != null && str(user, "entry").equals(k.get("owner"));
                    // A token in j finds that khatm alone; otherwise suggestion 1 lists only the
                    // user's own khatms and any other value lists them all.
                    if (!str(j, "token").isEmpty() ? str(j, "token").equals(k.get("token"))
                            : num(j, "suggestion") != 1 || own) found.add(khatmRow(k, user));
                }
                return ok(map("ktml", found));
            }
            case "gift_cost":
                return ok(map("gifl", content.get("gifts")));
            case "gift_list":
            case "gift_self":
                return ok(map("gifl", new ArrayList<>())); // gifts come from purchases, and none is paid
            case "gift_stat":
                return ok(map("giftUsers", new ArrayList<>()));
            case "gift_subscribe":
            case "gift_do_public":
                return fail("Gift not found");
            case "pardakht_discount_check": {
                Map<String, Object> pack = pack(str(j, "sku"));
                // Both the package and the code must exist; the code is then applied by price.
                if (pack == null || byKey(list(content.get("discounts")), "code", str(j, "code")) == null)
                    return fail("Discount code not valid");
                return ok(map("desc", "Price with this code: " + price(pack, str(j, "code")) + " Toman"));
            }
        }
        // Events below need a signed-in user; past here user is not null.
        if (user == null) throw new Status(401);
        String entry = str(user, "entry");
        // The user's own list, so adding to pays records the purchase on the user; newUser always
        // creates it.
        List<Map<String, Object>> pays = list(user.get("pays"));
        switch (event) {
            case "user_info":
                return ok(map("info", map("entry", entry, "name", user.get("name"))));
            case "user_update":
                // An empty name or password leaves the old value.
                if (!str(j, "name").isEmpty()) user.put("name", str(j, "name"));
                if (!str(j, "password").isEmpty()) user.put("password", str(j, "password"));
                return ok(contact(entry));
            case "user_subscription":
            case "user_referrer_info": {
                // -1 (never subscribed) or a past time gives daysLeft 0; whole days are counted
                // down, so 3.5 days left gives 3.
                long expire = num(user, "expireTimestamp");
                return ok(map("info", map("entry", entry, "name", user.get("name"), "balance", user.get("balance"),
                        "refCode", user.get("refCode"), "showRefLink", 1, "desc", "", "expireTimestamp", expire,
                        "daysLeft", expire > now ? (expire - now) / DAY : 0)));
            }
            case "user_referrer": {
                List<Object> refl = new ArrayList<>();
                // The referred users are those whose refm, given at registration, equals this
                // user's refCode.
                for (Map<String, Object> u : users.values())
                    if (user.get("refCode").equals(u.get("refm")))
                        refl.add(map("entry", u.get("entry"), "name", u.get("name"), "timestamp", u.get("timestamp")));
                return ok(map("refl", refl));
            }
            case "user_devices":
                // Here the calling token is passed, so its device is marked isCurrent 1.
                return ok(map("device", devicesOf(user, token), "deviceCount", MAX_DEVICES));
            case "user_logout":
                // Removes only this token; other devices of the user stay signed in.
                devices.remove(token);
                return ok(map());
            case "pardakht_cost":
                return ok(map("info", map("entry", entry, "name", user.get("name"), "balance", user.get("balance"),
                        "expireTimestamp", user.get("expireTimestamp")), "pays", content.get(packages(j)), "img", ""));
            case "pardakht_add_cache":
            case "pardakht_add_free": {
                Map<String, Object> pack = pack(str(j, "sku"));
                if (pack == null) return fail("Package not found");
                // The free check and the pay-at-once check below read the list price, before any
                // discount.
                if (event.equals("pardakht_add_free") && num(pack, "price") > 0) return fail("This package is not free");
                // status 0 is unpaid; pay sets 1, which the subscription history filters on.
                Map<String, Object> cache = map("token", "c" + ids.getAndIncrement(), "sku", pack.get("sku"),
                        "title", pack.get("title"), "days", pack.get("days"), "dateStart", now, "mrt", str(j, "mrt"),
                        "price", price(pack, str(j, "code")), "status", 0);
                pays.add(cache);
                // A package priced 0 is paid at once; otherwise its token is returned for a later
                // payment step.
                if (num(pack, "price") == 0) return ok(pay(user, cache, now));
                return ok(map("token", cache.get("token"), "directpay", 0, "balance", user.get("balance"), "msg", ""));
            }
            case "pardakht_pay_balance": {
                Map<String, Object> cache = byKey(pays, "token", str(j, "cacheToken"));
                if (cache == null) return fail("Purchase not found");
                // Both values are read as ints; a shortfall changes nothing.
                if (num(user, "balance") < num(cache, "price")) return fail("Balance is not enough");
                user.put("balance", num(user, "balance") - num(cache, "price"));
                // type 1 is a decrease, matching the balance history filter.
                list(user.get("balanceHistory")).add(map("title", cache.get("title"), "dateStart", now, "type", 1,
                        "price", cache.get("price")));
                return ok(pay(user, cache, now));
            }
            case "pardakht_complate_cache":
                return fail("The market did not confirm this purchase"); // the market answers unpaid
            case "pardakht_error":
                reports.add(map("event", event, "entry", entry, "desc", str(j, "desc"), "sku", str(j, "sku")));
                return ok(map());
            case "pardakht_history":
                return ok(map("pays", pays));
            case "pardakht_sub_history": {
                List<Object> done = new ArrayList<>();
                // Only paid purchases (status 1), 30 to a page.
                for (Map<String, Object> p : pays) if (num(p, "status") == 1) done.add(p);
                return ok(map("pays", page(done, num(j, "page"))));
            }
            case "pardakht_balance_history": { // type 0 all, 1 decrease, 2 increase
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> h : list(user.get("balanceHistory")))
                    if (num(j, "type") == 0 || num(j, "type") == num(h, "type")) items.add(h);
                return ok(map("items", page(items, num(j, "page"))));
            }
            case "khatmquran_add": {
                // Three counter values go to the khatm: its id, the number in its token and the
                // maker's member id.
                Map<String, Object> k = map("id", ids.getAndIncrement(), "title", str(j, "title"), "desc", str(j, "desc"),
                        "user", user.get("name"), "owner", entry, "token", "k" + ids.getAndIncrement(),
                        "dateStart", date(now), "dateEnd", "", "taken", 0, "log", new ArrayList<>(), "members", map());
                // members is keyed by entry, so each user appears once; the maker joins at
                // creation with lastRead 0.
                obj(k.get("members")).put(entry, map("id", ids.getAndIncrement(), "title", user.get("name"),
                        "dateStart", date(now), "lastRead", 0));
                khatms.add(k);
                return ok(map("token", k.get("token")));
            }
            case "khatmquran_delete": {
                Map<String, Object> k = byKey(khatms, "id", id);
                // A missing khatm and one of another maker give the same failure.
                if (k == null || !entry.equals(k.get("owner"))) return fail("Only its maker can delete this khatm");
                khatms.remove(k);
                return ok(map());
            }
            case "khatmquran_stat": {
                Map<String, Object> k = byKey(khatms, "id", id);
                if (k == null) return fail("Khatm not found");
                Map<String, Object> stat = map("title", k.get("title"), "number", KHATM_PAGES,
                        "remain", KHATM_PAGES - num(k, "taken"), "readed", k.get("taken"), "dateStart", k.get("dateStart"),
                        "dateEnd", k.get("dateEnd"), "user", obj(k.get("members")).size());
                String[] spans = {"today", "yesterday", "thisWeek", "lastWeek", "thisMonth", "lastMonth", "thisYear", "lastYear"};
                long[] days = {1, 1, 7, 7, 30, 30, 365, 365};
                for (int i = 0; i < spans.length; i++) {
                    // i % 2 picks the current span (0) or the one before it (1), counted back from
                    // now rather than by calendar: thisWeek is now − 7 days to now, lastWeek now −
                    // 14 days to now − 7 days. A log entry counts when its time is after from and
                    // at most to.
                    long from = now - days[i] * DAY * (i % 2 + 1), to = now - days[i] * DAY * (i % 2);
                    int pages = 0;
                    for (Map<String, Object> log : list(k.get("log")))
                        if (num(log, "time") > from && num(log, "time") <= to) pages += num(log, "pages");
                    stat.put(spans[i], pages);
                }
                return ok(map("telralorStat", stat, "telralorUsers", new ArrayList<>(obj(k.get("members")).values())));
            }
            case "khatmquran_subscribe": {
                Map<String, Object> k = byKey(khatms, "id", id);
                if (k == null) return fail("Khatm not found");
                // Pages are handed out in order after those taken, at least one per call and never
                // past 604: with 600 taken and 10 asked, start is 601 and end 604.
                int start = num(k, "taken") + 1, end = Math.min(KHATM_PAGES, num(k, "taken") + Math.max(1, num(j, "number")));
                // With all 604 taken start is 605, so nothing more is handed out.
                if (start > KHATM_PAGES) return fail("This khatm is finished");
                k.put("taken", end);
                if (end == KHATM_PAGES) k.put("dateEnd", date(now));
                // The log holds the pages this call took (4 in the example above), which
                // khatmquran_stat sums per span.
                list(k.get("log")).add(map("time", now, "pages", end - start + 1));
                // A user who did not make the khatm joins it on first subscribe.
                Map<String, Object> member = obj(obj(k.get("members")).computeIfAbsent(entry, e -> map("id",
                        ids.getAndIncrement(), "title", user.get("name"), "dateStart", date(now), "lastRead", 0)));
                member.put("lastRead", num(member, "lastRead") + end - start + 1);
                return ok(map("start", start, "end", end));
            }
            case "khatmzekr_subscribe": {
                Map<String, Object> z = byId(content.get("zekr"), id);
                if (z == null) return fail("Not found");
                // Capped by what is left: total 1000, done 990 and 50 asked gives 10; a missing
                // number reads 0 and fails as finished.
                int number = Math.min(num(j, "number"), num(z, "total") - num(z, "done"));
                if (number <= 0) return fail("This khatm is finished");
                z.put("done", num(z, "done") + number);
                // Grows on every call, so the same user subscribing twice counts twice.
                z.put("subscribers", num(z, "subscribers") + 1);
                return ok(map("number", number));
            }
            case "ticket_send": {
                Map<String, Object> t = byKey(tickets, "id", id);
                // An id not found, or none sent, opens a new ticket whose text is also its first
                // message.
                if (t == null) {
                    t = map("id", ids.getAndIncrement(), "entry", entry, "type", str(j, "type"), "cat", str(j, "cat"),
                            "text", str(j, "text"), "status", 0, "dateStart", now, "messages", new ArrayList<>());
                    tickets.add(t);
                } else if (!entry.equals(t.get("entry"))) {
                    return fail("Ticket not found");
                }
                // Each message takes its own counter value, apart from the ticket's id.
                list(t.get("messages")).add(map("id", ids.getAndIncrement(), "text", str(j, "text"), "img", str(j, "img"),
                        "dateStart", now, "isAdmin", 0));
                return ok(map());
            }
            case "ticket_get": {
                List<Object> own = new ArrayList<>();
                for (Map<String, Object> t : tickets) {
                    if (!entry.equals(t.get("entry"))) continue;
                    Map<String, Object> row = new LinkedHashMap<>(t);
                    row.remove("messages");
                    row.remove("entry");
                    own.add(row);
                }
                int page = num(j, "page");
                // 20 tickets to a page, unlike the 30 of page(); a page past the end gives an
                // empty list.
                return ok(map("tickets", own.subList(Math.min(own.size(), page * 20), Math.min(own.size(), page * 20 + 20))));
            }
            case "ticket_detail": {
                Map<String, Object> t = byKey(tickets, "id", id);
                if (t == null || !entry.equals(t.get("entry"))) return fail("Ticket not found");
                return ok(map("messages", t.get("messages")));
            }
        }
        // Reached only by an event neither switch names.
        throw new Status(409);
    }

    Map<String, Object> newUser(String entry, String name, String password, String refm) {
        // refCode is "r" and the counter in five digits, such as "r00003"; expireTimestamp -1
        // marks a user never subscribed.
        Map<String, Object> u = map("entry", entry, "name", name, "password", password, "refm", refm,
                "refCode", String.format("r%05d", ids.getAndIncrement()), "balance", 0, "expireTimestamp", -1,
                "timestamp", System.currentTimeMillis() / 1000, "pays", new ArrayList<>(), "balanceHistory", new ArrayList<>());
        users.put(entry, u);
        return u;
    }

    /** A paid purchase: the subscription runs its days on from now or from its current end. */
    Map<String, Object> pay(Map<String, Object> user, Map<String, Object> cache, long now) {
        // Adds to the current end when it is still ahead: an end 10 days off plus a 30-day package
        // gives now + 40 days.
        long from = Math.max(now, num(user, "expireTimestamp"));
        // The cast makes days × 86400 a long product.
        user.put("expireTimestamp", from + (long) num(cache, "days") * DAY);
        cache.put("status", 1);
        cache.put("dateEnd", user.get("expireTimestamp"));
        return map("token", cache.get("token"), "expireTimestamp", user.get("expireTimestamp"), "directpay", 0,
                "balance", user.get("balance"), "msg", "");
    }

    /** The package a sku names: a plan, a balance top-up, or a gift as GIFTSKU_COUNT, priced for its count. */
    Map<String, Object> pack(String sku) {
        for (String kind : new String[]{"pays", "balance"}) {
            Map<String, Object> pack = byKey(list(content.get(kind)), "sku", sku);
            if (pack != null) return pack;
        }
        // A gift sku is the gift's sku, '_', then a count: "gold_5" gives gift "gold" and count 5;
        // the last '_' is used, so a gift sku may hold '_' itself. A count that is not a number
        // throws, and the request gets 400.
        int cut = sku.lastIndexOf('_');
        Map<String, Object> gift = cut < 0 ? null : byKey(list(content.get("gifts")), "sku", sku.substring(0, cut));
        Double count = gift == null ? null : Double.valueOf(sku.substring(cut + 1));
        // The allowed counts come from parsed JSON as Doubles, which is why count is a Double for
        // contains.
        if (gift == null || !list(gift.get("count")).contains(count)) return null;
        // A gift package exists only for this answer; it is made again on each lookup.
        return map("sku", sku, "title", gift.get("title"), "price", num(gift, "price") * count.intValue());
    }

    /** A package's price, less the percent of a discount code in content.json. */
    int price(Map<String, Object> pack, String code) {
        Map<String, Object> discount = byKey(list(content.get("discounts")), "code", code);
        // Integer arithmetic drops the fraction: price 9999 with 15 percent gives 9999 × 85 / 100
        // = 8499; an unknown or empty code takes nothing off.
        return num(pack, "price") * (100 - (discount == null ? 0 : num(discount, "percent"))) / 100;
    }

    /** The content list of packages that a cost query asks for: balance top-ups or subscriptions. */
    static String packages(Map<String, Object> j) {
        return "balance".equals(str(j, "type")) ? "balance" : "pays";
    }

    /** One page of a history: 30 rows, as the app asks for the next page only past 20. */
    static <T> List<T> page(List<T> rows, int page) {
        // Pages count from 0; a page past the end gives an empty list.
        return rows.subList(Math.min(rows.size(), page * 30), Math.min(rows.size(), page * 30 + 30));
    }

    List<Map<String, Object>> devicesOf(Map<String, Object> user, String current) {
        List<Map<String, Object>> own = new ArrayList<>();
        // Follows HashMap order, so the devices come in no fixed order.
        for (Map.Entry<String, Map<String, Object>> d : devices.entrySet())
            if (d.getValue().get("entry").equals(user.get("entry")))
                own.add(map("id", d.getValue().get("id"), "brand", d.getValue().get("brand"), "ip", d.getValue().get("ip"),
                        "timestamp", d.getValue().get("timestamp"), "isCurrent", d.getKey().equals(current) ? 1 : 0));
        return own;
    }

    Map<String, Object> khatmRow(Map<String, Object> k, Map<String, Object> user) {
        // lastRead carries the pages taken; status is 5 once all 604 are taken, else 2; isAdmin is
        // 1 only for the maker.
        return map("id", k.get("id"), "title", k.get("title"), "desc", k.get("desc"), "user", k.get("user"),
                "token", k.get("token"), "dateEnd", k.get("dateEnd"), "lastRead", k.get("taken"),
                "status", num(k, "taken") >= KHATM_PAGES ? 5 : 2,
                "isAdmin", user != null && str(user, "entry").equals(k.get("owner")) ? 1 : 0);
    }

    /** The user's contact under the key the app reads: email for an address with @, else mobile. */
    static Map<String, Object> contact(String entry, Object... more) {
        // more must be key and value pairs, as for map; the contact key is added last.
        Map<String, Object> d = map(more);
        d.put(entry.contains("@") ? "email" : "mobile", entry);
        return d;
    }

    static Map<String, Object> ok(Map<String, Object> dobj) {
        // Every answer the app reads has this envelope: rel true or false, rer the message, dobj
        // the data.
        return map("rel", true, "rer", "", "dobj", dobj);
    }

    static Map<String, Object> fail(String message) {
        return map("rel", false, "rer", message);
    }

    static Map<String, Object> byId(Object items, String id) {
        return byKey(list(items), "id", id);
    }

    static Map<String, Object> byKey(List<Map<String, Object>> items, String key, String value) {
        // Compares through str, so a stored Integer 5, a parsed 5.0 and the text "5" all match
        // "5"; a missing key reads "", so "" matches items without it.
        for (Map<String, Object> item : items) if (str(item, key).equals(value)) return item;
        return null;
    }

    static String date(long seconds) {
        // Uses the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys must be Strings; an odd last element is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        // Anything that is not a Map gives a new empty map tied to nothing, so what is put into it
        // is not kept.
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        // As in obj: a missing or non-list value gives a new list, and adds to it are not kept.
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        // Whole Doubles lose their ".0": 5.0 gives "5" and 2.5 gives "2.5"; null or missing gives
        // "".
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                : String.valueOf(v);
    }

    static int num(Map<String, Object> m, String key) {
        try {
            // Truncates toward zero (2.9 gives 2); a missing key, text or a boolean gives 0.
            return (int) Double.parseDouble(str(m, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Unchecked, so it passes through api up to handle, where code becomes the HTTP status of an
     * empty answer.
     */
    static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    /** Reads and writes JSON text as maps, lists, strings, numbers (Double), booleans and null. */
    static class Json {
        final String s;
        /**
         * The read position, moved forward by value(); one Json object reads one text.
         */
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        Object value() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean object = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                while (true) {
                    while (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',') i++;
                    if (s.charAt(i) == (object ? '}' : ']')) break;
                    if (object) {
                        // A key that is not a string fails the cast, again giving 400.
                        String key = (String) value();
                        while (s.charAt(i) != ':') i++;
                        i++;
                        m.put(key, value());
                    } else {
                        l.add(value());
                    }
                }
                // Steps past the closing bracket so the caller resumes after it.
                i++;
                return object ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            // Any other escaped char stands for itself, so \" gives " and \/ gives
                            // /.
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            // Every number comes back as a Double, which is why str, num and write treat whole
            // Doubles specially.
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word)
                    : (Object) Double.valueOf(word);
        }

        static String write(Object o) {
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object e : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(write(e));
                return b.append(']').toString();
            }
            // A whole Double is written without ".0", so ids read as 5.0 go back out as 5.
            if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
            // Integers and Longs stored by the server are written as they are.
            if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
    }
}
