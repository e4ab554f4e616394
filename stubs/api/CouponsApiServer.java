// Stand-in for the app's coupons API server (the addresses built by Utils/UrlHelpers). It serves,
// on 127.0.0.1, only the addresses the app calls, from a small catalogue and accounts kept in memory.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

public class CouponsApiServer {

    public static final String URL_PROPERTY = "heyshoper.api.url";
    // Base URL of the instance running in this JVM (shared with copies of this class in other class loaders)
    private static final String RUNNING_PROPERTY = "heyshoper.api.standin";

    private static final String[] CATEGORIES = {"Fashion", "Electronics", "Home", "Beauty", "Sports", "Travel", "Food", "Kids"};
    private static final String[] BESTSELLERS = {"Smart Watch", "Espresso Machine", "Travel Pillow", "Face Cream", "Kids Bicycle", "Canvas Sneakers", "Sunglasses"};
    // 1x1 PNG
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static String base;
    private static final List<Coupon> coupons = new ArrayList<Coupon>();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();  // email
    private static final Map<String, Account> social = new HashMap<String, Account>();    // network:access token
    private static final Map<String, Account> sessions = new HashMap<String, Account>();  // token

    private static class Coupon {
        String id, title, type, country;
        long category, date;
    }

    private static class Account {
        String firstname, lastname, password;
        String token = UUID.randomUUID().toString();
        List<Long> categories = new ArrayList<Long>();
        List<Coupon> favorites = new ArrayList<Coupon>();
    }

    public static synchronized String start() {
        if (base == null) {
            base = System.getProperty(RUNNING_PROPERTY);
            if (base == null) {
                try {
                    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    server.createContext("/", CouponsApiServer::handle);
                    base = "http://127.0.0.1:" + server.getAddress().getPort();
                    catalogue();
                    // started from a daemon thread, the server's threads are daemons and do not keep the JVM alive
                    Thread starter = new Thread(server::start);
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                System.setProperty(RUNNING_PROPERTY, base);
            }
        }
        if (System.getProperty(URL_PROPERTY) == null)
            System.setProperty(URL_PROPERTY, base);
        return base;
    }

    private static void catalogue() {
        // title, category, type (p = popular, f = featured), country; listed newest first
        String[] rows = {
            "Leather Jacket 30% off|1|p|MA", "Summer Dresses sale|1|f|MA", "Denim Jeans two for one|1|f|MA", "Silk Scarf deal|1|f|FR",
            "Wireless Headphones half price|2|f|MA", "Smartphone Charger bundle|2|p|MA", "Laptop Backpack discount|2|p|MA", "Bluetooth Speaker offer|2|f|MA",
            "Ceramic Cookware set|3|p|MA", "Cotton Bedding discount|3|f|MA", "Garden Lamps offer|3|f|MA", "Kitchen Knives deal|3|f|FR",
            "Argan Oil gift box|4|f|MA", "Perfume Sampler 20% off|4|p|MA", "Hair Dryer promo|4|p|MA",
            "Running Shoes clearance|5|p|MA", "Yoga Mat bundle|5|f|MA", "Football Jersey promo|5|p|MA", "Tennis Racket deal|5|f|US",
            "Marrakech Hotel weekend|6|f|MA", "Desert Tour discount|6|p|MA", "Suitcase Trolley sale|6|p|MA",
            "Pizza Family menu|7|p|MA", "Couscous Friday offer|7|f|MA", "Coffee Beans pack|7|f|MA", "Chocolate Box deal|7|f|FR",
            "Building Blocks promo|8|p|MA", "School Bag discount|8|f|MA", "Toy Train sale|8|p|MA", "Puzzle Games offer|8|f|US"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i].split("\\|");
            Coupon c = new Coupon();
            c.id = String.valueOf(i + 1);
            c.title = r[0];
            c.category = Long.parseLong(r[1]);
            c.type = r[2].equals("p") ? "popular" : "featured";
            c.country = r[3];
            c.date = now - (i + 1) * 6 * 3600 * 1000L;
            coupons.add(c);
        }
        Account demo = new Account();
        demo.firstname = "Demo";
        demo.lastname = "User";
        demo.password = "12345678";
        accounts.put("demo@example.com", demo);
        sessions.put(demo.token, demo);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", PNG);
            } else if (path.startsWith("/deal/")) {
                String id = path.substring("/deal/".length());
                String html = "<html><head><title>Deal " + id + "</title></head><body><h1>" + dealTitle(id) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
            } else {
                Map<String, Object> params = params(exchange);
                Object answer;
                int status = 200;
                synchronized (CouponsApiServer.class) {
                    Account account = sessions.get(text(params, "token"));
                    boolean needsSession = path.equals("/request/preferences") || path.equals("/request/preferencesjson") || path.equals("/request/favorites");
                    if (needsSession && account == null) {
                        status = 401;
                        answer = map("response", "UNAUTHORIZED", "message", "Unknown or expired token");
                    } else {
                        answer = answer(path, params, account);
                    }
                }
                if (answer == null)
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                else
                    send(exchange, status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(answer));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static Object answer(String path, Map<String, Object> p, Account account) {
        String country = text(p, "country");
        switch (path) {
            case "/request/coupons": {
                List<Coupon> found = new ArrayList<Coupon>();
                String category = text(p, "category");
                for (Coupon c : coupons)
                    if (c.type.equals(text(p, "type")) && c.country.equals(country)
                            && (category == null || category.equals("0") || category.equals(String.valueOf(c.category))))
                        found.add(c);
                return page(found, p);
            }
            case "/request/search": {
                List<Coupon> found = new ArrayList<Coupon>();
                String query = text(p, "query") == null ? "" : text(p, "query").toLowerCase();
                for (Coupon c : coupons) {
                    boolean all = c.country.equals(country);
                    // the app's client re-encodes the '+' of an encoded query as %2B, so '+' separates words too
                    for (String word : query.split("[ +]+"))
                        all = all && c.title.toLowerCase().contains(word);
                    if (all)
                        found.add(c);
                }
                return page(found, p);
            }
            case "/request/bestsellers": {
                List<Object> list = new ArrayList<Object>();
                int n = "MA".equals(country) ? 7 : "FR".equals(country) ? 3 : 0;
                for (int i = 1; i <= n; i++)
                    list.add(map("title", BESTSELLERS[i - 1], "image", base + "/img/best-" + i + ".png",
                            "logo", base + "/img/best-logo-" + i + ".png", "link", base + "/deal/best-" + i));
                return map("count", list.size(), "bestsellers", list);
            }
            case "/request/categories": {
                int n = text(p, "coupons") == null ? 0 : Integer.parseInt(text(p, "coupons"));
                List<Object> list = new ArrayList<Object>();
                for (int id = 1; id <= CATEGORIES.length; id++) {
                    List<Coupon> in = new ArrayList<Coupon>();
                    for (Coupon c : coupons)
                        if (c.category == id && c.country.equals(country))
                            in.add(c);
                    list.add(map("id", String.valueOf(id), "label", CATEGORIES[id - 1], "count", in.size(),
                            "coupons", json(in.subList(0, Math.min(n, in.size())))));
                }
                return map("count", list.size(), "categories", list);
            }
            case "/request/register": {
                String email = text(p, "email");
                if (accounts.containsKey(email))
                    return map("response", "EMAIL_TAKEN", "message", "Email already in use");
                Account a = new Account();
                a.firstname = text(p, "firstname");
                a.lastname = text(p, "lastname");
                a.password = text(p, "password");
                accounts.put(email, a);
                sessions.put(a.token, a);
                return signin(a, "Account created for " + email);
            }
            case "/session":
            case "/request/login/native": {
                // the sign-in form, or the {"email", "password"} body of the email login
                Map<?, ?> form = p.containsKey("signinForm") ? (Map<?, ?>) p.get("signinForm") : map("userName", p.get("email"), "password", p.get("password"));
                Account a = form == null ? null : accounts.get(form.get("userName"));
                if (a == null || !a.password.equals(form.get("password")))
                    return map("response", "UNAUTHORIZED", "message", "Wrong email or password");
                return signin(a, "Signed in as " + form.get("userName"));
            }
            case "/request/login/facebook":
            case "/request/login/gplus": {
                String accessToken = text(p, "access_token");
                if (accessToken == null || accessToken.isEmpty())
                    return map("response", "UNAUTHORIZED", "message", "Missing access token");
                String network = path.substring("/request/login/".length());
                Account a = social.get(network + ":" + accessToken);
                if (a == null) {
                    a = new Account();
                    a.firstname = "";
                    a.lastname = "";
                    social.put(network + ":" + accessToken, a);
                    sessions.put(a.token, a);
                }
                return signin(a, "Signed in with " + network);
            }
            case "/request/preferences":
                return signin(account, "Preferences");
            case "/request/preferencesjson": {
                account.categories = new ArrayList<Long>();
                for (String id : numbers(text(p, "categories")))
                    account.categories.add(Long.valueOf(id));
                return map("response", "SUCCESS", "message", "Preferences saved");
            }
            case "/request/favorites": {
                Coupon c = find(text(p, "id"));
                if ("remove".equals(text(p, "cmd"))) {
                    account.favorites.remove(c);
                    return map("response", "SUCCESS", "message", "Coupon removed from favorites");
                }
                if (c != null && !account.favorites.contains(c))
                    account.favorites.add(c);
                return map("response", "SUCCESS", "message", "Coupon added to favorites");
            }
            case "/request/notificationsjson": {
                List<String> categories = numbers(text(p, "categories"));
                String since = text(p, "timestamp");
                long timestamp = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
                List<Coupon> found = new ArrayList<Coupon>();
                for (Coupon c : coupons)   // the catalogue is newest first
                    if (categories.contains(String.valueOf(c.category)) && c.country.equals(country) && c.date > timestamp)
                        found.add(c);
                long newest = found.isEmpty() ? timestamp : found.get(0).date;
                return map("count", found.size(), "coupons", json(found), "timestamp", String.valueOf(newest));
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> signin(Account a, String message) {
        Map<String, Object> preferences = map("firstname", a.firstname, "lastname", a.lastname,
                "categories", a.categories, "favorites", json(a.favorites));
        return map("response", "SUCCESS", "token", a.token, "message", message, "preferences", preferences);
    }

    private static Map<String, Object> page(List<Coupon> found, Map<String, Object> p) {
        int offset = text(p, "offset") == null ? 0 : Integer.parseInt(text(p, "offset"));
        int size = text(p, "pagesize") == null ? found.size() : Integer.parseInt(text(p, "pagesize"));
        int from = Math.min(offset, found.size());
        return map("count", found.size(), "coupons", json(found.subList(from, Math.min(from + size, found.size()))));
    }

    private static List<Object> json(List<Coupon> list) {
        List<Object> out = new ArrayList<Object>();
        for (Coupon c : list)
            out.add(map("id", c.id, "title", c.title, "logo", base + "/img/logo-" + c.id + ".png", "link", base + "/deal/" + c.id));
        return out;
    }

    private static Coupon find(String id) {
        for (Coupon c : coupons)
            if (c.id.equals(id))
                return c;
        return null;
    }

    private static synchronized String dealTitle(String id) {
        Coupon c = find(id);
        return c != null ? c.title : "Deal " + id;
    }

    // "[1, 3]" -> ["1", "3"]
    private static List<String> numbers(String list) {
        List<String> out = new ArrayList<String>();
        for (String s : (list == null ? "" : list).replace("[", "").replace("]", "").split(","))
            if (!s.trim().isEmpty())
                out.add(s.trim());
        return out;
    }

    // URL parameters, then the fields of a JSON object body (the "\"\"" body of URL-style posts is ignored)
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new HashMap<String, Object>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            Object json = MAPPER.readValue(body, Object.class);
            if (json instanceof Map)
                params.putAll((Map<String, Object>) json);
        }
        return params;
    }

    private static String text(Map<String, Object> p, String key) {
        Object value = p.get(key);
        return value == null ? null : value.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
