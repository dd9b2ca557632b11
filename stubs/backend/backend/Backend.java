// Stand-in for the app's backend server (not to be had): the endpoints of network/ApiService over HTTP/JSON, on an in-memory store seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    private static final Set<String> PUBLIC = Set.of("user/get_setting_detail", "user/login", "user/register", "get_otp",
            "otp_verification", "forgot_password", "reset_password", "get_service_list", "check_service_available",
            "get_sub_service_list", "company_list", "user/get_provider_list");
    private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> seeded = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final Random random = new Random();
    private int ids;

    private record Otp(String to, String code, String userId) {
    }

    private static final class Account {
        final JsonObject user;
        String password;
        final JsonArray cards = new JsonArray();
        final JsonArray addresses = new JsonArray();
        final JsonArray walletHistory = new JsonArray();
        final Map<String, Double> intents = new HashMap<>();

        Account(JsonObject user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    private Backend() throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();
        index(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The settings that get_setting_detail answers with, to read or change (flags, OTP length, ...). */
    public JsonObject settings() {
        return seed.getAsJsonObject("setting_detail");
    }

    /** The last code "sent" to a phone (country code and number, e.g. "+15550100") or an e-mail address. */
    public synchronized String lastOtp(String to) {
        return lastOtps.get(to);
    }

    /** What the provider side does: sets a booking's status ("r1" is the first booking) and, when given, proposes a time. */
    public synchronized void setRequestStatus(String requestId, int status, Long companyTime) {
        JsonObject request = requests.stream().filter(r -> str(r, "_id").equals(requestId)).findFirst().orElseThrow();
        if (companyTime != null) {
            request.addProperty("is_company_accept", 2);
            request.addProperty("company_time", companyTime);
        }
        request.addProperty("request_status", status);
        if (finished(request)) finish(request, status);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply = uploads.get(path.substring(1));
        if (path.startsWith("/api/")) {
            JsonObject answer = answer(exchange, path.substring(5), exchange.getRequestBody().readAllBytes());
            reply = answer == null ? null : new Gson().toJson(answer).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) out.write(reply);
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        JsonObject in = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String userId = exchange.getRequestHeaders().getFirst("id");
        Account me = session(userId, exchange.getRequestHeaders().getFirst("server_token"));
        if (me == null && !PUBLIC.contains(path)) return error(999, "Please sign in again");
        switch (path) {
            case "user/get_setting_detail": {
                if (me == null && !empty(userId)) return error(998, "Your session has ended, please sign in again");
                JsonObject out = ok(null);
                out.add("setting_detail", settings());
                if (me != null) out.add("user_detail", me.user);
                return out;
            }
            case "user/register": {
                String referral = str(in, "referral_code");
                if (empty(str(in, "first_name")) || empty(str(in, "phone"))) return error(422, "Name and phone number are required");
                if (empty(str(in, "social_id")) && empty(str(in, "password"))) return error(422, "A password is required");
                if (!empty(referral) && find(u -> referral.equals(str(u, "referral_code"))) == null) return error(422, "Unknown referral code");
                JsonObject conflict = conflict(in, null);
                if (conflict != null) return conflict;
                JsonObject user = new JsonObject();
                user.addProperty("_id", id("u"));
                copy(in, user, "first_name", "last_name", "email", "country_phone_code", "phone", "wallet_currency_code");
                user.addProperty("referral_code", "R" + (100000 + random.nextInt(900000)));
                JsonArray socialIds = new JsonArray();
                if (!empty(str(in, "social_id"))) socialIds.add(str(in, "social_id"));
                user.add("social_ids", socialIds);
                user.addProperty("wallet", 0.0);
                Account account = new Account(user, str(in, "password"));
                accounts.put(str(user, "_id"), account);
                return signIn(account);
            }
            case "user/login": {
                String socialId = str(in, "social_id"), password = str(in, "password");
                Account account = empty(socialId) ? find(u -> phone(u).equals(phone(in)))
                        : find(u -> u.getAsJsonArray("social_ids").contains(new JsonPrimitive(socialId)));
                if (account == null) return error(404, "No account found, please sign up");
                if (empty(socialId) && flag(in, "is_login_with_otp")) {
                    Otp otp = otps.get(str(in, "device_id"));
                    if (otp == null || !otp.to.equals(phone(in)) || !otp.code.equals(password)) return error(410, "Wrong verification code");
                    otps.remove(str(in, "device_id"));
                } else if (empty(socialId) && (empty(password) || !password.equals(account.password))) {
                    return error(401, "Wrong phone number or password");
                }
                return signIn(account);
            }
            case "user/update": {
                JsonObject conflict = conflict(in, me);
                if (conflict != null) return conflict;
                if (!empty(str(in, "password"))) {
                    if (!Objects.equals(str(in, "old_password"), me.password)) return error(401, "The old password is wrong");
                    me.password = str(in, "password");
                }
                copy(in, me.user, "first_name", "last_name", "email", "country_phone_code", "phone");
                if (in.has("image_url")) {
                    String imagePath = "uploads/" + id("image") + ".jpg";
                    uploads.put(imagePath, str(in, "image_url").getBytes(ISO_8859_1));
                    me.user.addProperty("image_url", imagePath);
                }
                JsonObject out = ok("Your profile is saved");
                out.add("user_detail", me.user);
                return out;
            }
            case "user/logout":
                me.user.remove("server_token");
                return ok(null);
            case "get_otp":
                if (empty(str(in, "phone"))) return error(422, "A phone number is required");
                sendOtp(str(in, "device_id"), phone(in), null);
                return ok(null);
            case "forgot_password": {
                boolean toPhone = flag(in, "send_otp_to_phone");
                String email = str(in, "email");
                Account account = toPhone ? find(u -> phone(u).equals(phone(in))) : find(u -> !empty(email) && email.equals(str(u, "email")));
                if (account == null) return error(404, "No account found");
                sendOtp(str(in, "device_id"), toPhone ? phone(in) : email, str(account.user, "_id"));
                JsonObject out = ok(null);
                out.add("id", account.user.get("_id"));
                return out;
            }
            case "otp_verification": {
                Otp otp = otps.get(str(in, "device_id"));
                return otp != null && otp.code.equals(str(in, "verification_code")) ? ok(null) : error(410, "Wrong verification code");
            }
            case "reset_password": {
                Otp otp = otps.get(str(in, "device_id"));
                Account account = otp == null ? null : accounts.get(otp.userId);
                if (account == null || !otp.code.equals(str(in, "verification_code")) || !otp.userId.equals(str(in, "id"))) {
                    return error(410, "Wrong verification code");
                }
                if (empty(str(in, "password"))) return error(422, "A password is required");
                account.password = str(in, "password");
                otps.remove(str(in, "device_id"));
                return ok("Your password is changed");
            }
            case "get_service_list": {
                JsonObject city = in.has("latitude") ? nearestCity(in)
                        : all(seed, "cities").filter(c -> str(c, "country_code").equals(str(in, "country_code_2"))).findFirst().orElse(null);
                if (city == null) return error(406, "No service in this area yet");
                JsonArray list = new JsonArray();
                all(seed, "service_prices").filter(price -> str(price, "city_id").equals(str(city, "_id"))).forEach(price -> {
                    JsonObject service = seeded.get(str(price, "service_id")), item = new JsonObject();
                    item.add("_id", price.get("_id"));
                    copy(service, item, "name", "image_url");
                    item.add("city_id", city.get("_id"));
                    list.add(item);
                });
                JsonObject out = ok(null);
                copy(city, out, "currency_code", "timezone");
                out.add("service_list", list);
                return out;
            }
            case "check_service_available":
                return str(nearestCity(in), "_id").equals(str(in, "city_id")) ? ok(null) : error(406, "No service at this address");
            case "get_sub_service_list": {
                JsonObject price = seeded.get(str(in, "service_price_id"));
                if (price == null) return error(404, "Unknown service");
                JsonObject service = seeded.get(str(price, "service_id")).deepCopy();
                service.add("service_id", service.get("_id"));
                service.add("service_price_id", price.get("_id"));
                service.add("country_id", seeded.get(str(price, "city_id")).get("country_id"));
                copy(price, service, "tax", "is_include_tax");
                JsonObject out = ok(null);
                out.add("service_detail", service);
                return out;
            }
            case "company_list":
                return providers(in, "companies");
            case "user/get_provider_list":
                return providers(in, "providers");
            case "user/get_fav_address":
            case "user/add_fav_address": {
                if (path.equals("user/add_fav_address")) {
                    if (empty(str(in, "address_name"))) return error(422, "Give the address a name");
                    in.addProperty("_id", id("address"));
                    me.addresses.add(in);
                }
                JsonObject out = ok(null);
                out.add("favourite_address_list", me.addresses);
                return out;
            }
            case "get_payment_gateway_list": {
                JsonObject city = seeded.get(str(in, "city_id"));
                if (city == null) return error(404, "Unknown city");
                JsonObject out = ok(null);
                copy(city, out, "payment_gateway_list", "is_wallet_payment");
                out.add("wallet", me.user.get("wallet"));
                return out;
            }
            case "change_wallet_status":
                me.user.addProperty("is_use_wallet", flag(in, "is_use_wallet"));
                return ok(null);
            case "user/pay_payment": {
                double total = num(in, "capture_amount");
                return paymentIntent(me, total - fromWallet(me, total));
            }
            case "user/book_request":
                return book(me, in);
            case "user/get_request_list":
            case "user/get_history": {
                JsonArray list = new JsonArray();
                requests.stream().filter(r -> r.get("user_id").equals(me.user.get("_id")) && finished(r) == path.equals("user/get_history"))
                        .forEach(list::add);
                JsonObject out = ok(null);
                out.add("request_list", list);
                return out;
            }
            case "user/get_request_detail":
            case "user/approve_admin_time": {
                JsonObject request = request(me, in);
                if (request == null) return error(404, "Unknown booking");
                if (path.equals("user/approve_admin_time")) {
                    if (num(request, "is_company_accept") != 2) return error(403, "There is no proposed time to accept");
                    request.addProperty("is_company_accept", 1);
                    request.addProperty("is_schedule_request", true);
                    request.add("schedule_request_booked_at", request.get("company_time"));
                }
                JsonObject out = ok(null);
                out.add("request_detail", request);
                return out;
            }
            case "user/cancel_request": {
                JsonObject request = request(me, in);
                if (request == null || num(request, "request_status") >= 7) return error(403, "This booking can no longer be cancelled");
                finish(request, 103);
                return ok(null);
            }
            case "user/review_to_provider": {
                JsonObject request = request(me, in);
                double rate = num(in, "user_to_provider_rate");
                if (request == null || num(request, "request_status") != 10 || num(request, "user_to_provider_rate") > 0 || rate <= 0) {
                    return error(403, "This booking cannot be reviewed");
                }
                request.addProperty("user_to_provider_rate", rate);
                copy(in, request, "user_to_provider_comment");
                JsonObject rated = seeded.get(str(request.getAsJsonObject(request.has("provider_detail") ? "provider_detail" : "company_detail"), "_id"));
                double count = num(rated, "rate_count");
                rated.addProperty("rate", (num(rated, "rate") * count + rate) / (count + 1));
                rated.addProperty("rate_count", (int) count + 1);
                return ok("Thank you for your review");
            }
            case "get_wallet_history": {
                JsonObject out = ok(null);
                out.add("wallet_history_list", me.walletHistory);
                return out;
            }
            case "get_card_list": {
                JsonObject out = ok(null);
                out.add("card_list", me.cards);
                copy(me.user, out, "wallet", "wallet_currency_code");
                out.addProperty("is_use_wallet", flag(me.user, "is_use_wallet"));
                return out;
            }
            case "select_card":
            case "delete_card": {
                JsonObject card = all(me.cards).filter(c -> str(c, "_id").equals(str(in, "card_id"))).findFirst().orElse(null);
                if (card == null) return error(404, "Unknown card");
                if (path.equals("select_card")) {
                    all(me.cards).forEach(c -> c.addProperty("is_default", c == card));
                } else {
                    me.cards.remove(card);
                    if (flag(card, "is_default") && me.cards.size() > 0) me.cards.get(0).getAsJsonObject().addProperty("is_default", true);
                }
                return ok(path.equals("select_card") ? "Your default card is changed" : "Your card is deleted");
            }
            case "get_stripe_add_card_intent": {
                JsonObject out = ok(null);
                out.addProperty("client_secret", id("seti_") + "_secret_" + UUID.randomUUID());
                return out;
            }
            case "add_card": {
                String paymentMethod = str(in, "payment_method");
                if (empty(paymentMethod)) return error(422, "The card was not saved");
                JsonObject card = new JsonObject();
                card.addProperty("_id", id("card"));
                card.addProperty("last_four", paymentMethod.split("_")[1]);
                card.addProperty("payment_method", paymentMethod);
                card.addProperty("is_default", me.cards.size() == 0);
                me.cards.add(card);
                JsonObject out = ok("Your card is saved");
                out.add("card_detail", card);
                return out;
            }
            case "get_stripe_payment_intent_wallet": {
                double amount = num(in, "amount");
                return amount > 0 ? paymentIntent(me, amount) : error(422, "Enter an amount");
            }
            case "add_wallet_amount": {
                Double amount = me.intents.remove(str(in, "payment_intent_id"));
                if (amount == null) return error(404, "Unknown payment");
                wallet(me, 1, amount, "Added by card");
                JsonObject out = ok("Money added to your wallet");
                out.add("wallet", me.user.get("wallet"));
                return out;
            }
            default:
                return null;
        }
    }

    /** A JSON body, or a multipart body's parts: text as is, a file's bytes as an ISO-8859-1 string. */
    private static JsonObject parse(String type, byte[] body) {
        if (type == null || !type.contains("boundary=")) {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        }
        JsonObject in = new JsonObject();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (split < 0 || !name.find()) continue;
            String value = part.substring(split + 4, part.length() - 2);
            in.addProperty(name.group(1), part.substring(0, split).contains("filename=") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return in;
    }

    private Account session(String userId, String token) {
        Account account = accounts.get(userId);
        return account != null && !empty(token) && token.equals(str(account.user, "server_token")) ? account : null;
    }

    private JsonObject book(Account me, JsonObject in) {
        JsonObject price = seeded.get(str(in, "service_price_id"));
        boolean byCompany = empty(str(in, "provider_id"));
        JsonObject provider = seeded.get(str(in, byCompany ? "provider_type_id" : "provider_id"));
        if (price == null || provider == null || all(in, "request_details").count() == 0 || all(in, "destination_addresses").count() == 0) {
            return error(422, "The booking is incomplete");
        }
        boolean byCard = num(in, "payment_type") == 3;
        if (byCard && me.intents.remove(str(in, "payment_intent_id")) == null) return error(402, "The card payment was not found");
        double total = num(in, "total_service_price"), fromWallet = fromWallet(me, total);
        int number = requests.size() + 1;
        JsonObject request = in.deepCopy();
        request.addProperty("_id", "r" + number);
        request.addProperty("unique_id", number);
        request.add("user_id", me.user.get("_id"));
        request.addProperty("request_status", 0);
        request.addProperty("created_at", System.currentTimeMillis());
        if (num(in, "schedule_request_booked_at") == 0) request.remove("schedule_request_booked_at");
        request.addProperty("total", total);
        request.add("currency_code", seeded.get(str(price, "city_id")).get("currency_code"));
        JsonObject service = seeded.get(str(price, "service_id")).deepCopy(), detail = provider.deepCopy();
        service.remove("sub_service_list");
        detail.remove("prices");
        request.add("service_detail", service);
        request.add(byCompany ? "company_detail" : "provider_detail", detail);
        request.addProperty("wallet_payment", fromWallet);
        request.addProperty(byCard ? "other_payment" : "cash_payment", total - fromWallet);
        if (fromWallet > 0) wallet(me, 2, fromWallet, "Booking #" + number);
        requests.add(request);
        return ok("Your booking is placed");
    }

    private JsonObject providers(JsonObject in, String kind) {
        if (!seeded.containsKey(str(in, "city_id"))) return error(404, "Unknown city");
        Set<String> wanted = new HashSet<>();
        all(in, "service_ids").forEach(service -> all(service, "sub_service_ids").forEach(id -> wanted.add(str(id, "sub_service_id"))));
        JsonArray list = new JsonArray();
        all(seed, kind).filter(p -> str(p, "city_id").equals(str(in, "city_id"))).forEach(p -> {
            JsonArray prices = new JsonArray();
            all(p, "prices").filter(price -> wanted.contains(str(price, "sub_service_id"))).forEach(price -> {
                JsonObject priced = price.deepCopy();
                priced.add("price_type", seeded.get(str(price, "sub_service_id")).get("price_type"));
                prices.add(priced);
            });
            if (prices.size() < wanted.size()) return;
            JsonObject provider = p.deepCopy(), servicePrice = new JsonObject();
            JsonArray servicePrices = new JsonArray();
            provider.remove("prices");
            servicePrice.add("provider_sub_service_prices", prices);
            servicePrices.add(servicePrice);
            provider.add("provider_service_price_list", servicePrices);
            list.add(provider);
        });
        JsonObject out = ok(null);
        out.add("provider_list", list);
        return out;
    }

    private JsonObject paymentIntent(Account me, double amount) {
        JsonObject card = all(me.cards).filter(c -> flag(c, "is_default")).findFirst().orElse(null);
        if (card == null) return error(402, "Add and select a card first");
        String id = id("pi_");
        me.intents.put(id, amount);
        JsonObject out = ok(null);
        out.add("payment_method", card.get("payment_method"));
        out.addProperty("client_secret", id + "_secret_" + UUID.randomUUID());
        out.addProperty("payment_intent_id", id);
        return out;
    }

    private JsonObject signIn(Account account) {
        account.user.addProperty("server_token", UUID.randomUUID().toString());
        JsonObject out = ok(null);
        out.add("user_detail", account.user);
        return out;
    }

    private JsonObject conflict(JsonObject in, Account self) {
        String email = str(in, "email");
        Account byPhone = find(u -> phone(u).equals(phone(in)));
        Account byEmail = empty(email) ? null : find(u -> email.equals(str(u, "email")));
        if (byPhone != null && byPhone != self) return error(409, "This phone number is already registered");
        return byEmail != null && byEmail != self ? error(409, "This e-mail address is already registered") : null;
    }

    private void sendOtp(String deviceId, String to, String userId) {
        StringBuilder code = new StringBuilder();
        while (code.length() < settings().get("otp_length").getAsInt()) code.append(random.nextInt(10));
        otps.put(deviceId, new Otp(to, code.toString(), userId));
        lastOtps.put(to, code.toString());
        System.out.println("backend: OTP " + code + " sent to " + to);
    }

    private double fromWallet(Account account, double total) {
        return flag(account.user, "is_use_wallet") ? Math.max(0, Math.min(num(account.user, "wallet"), total)) : 0;
    }

    /** comment: 1 added by card (credit), 2 paid for a booking (debit), 3 refund of a cancelled booking (credit). */
    private void wallet(Account account, int comment, double amount, String information) {
        double balance = num(account.user, "wallet") + (comment == 2 ? -amount : amount);
        account.user.addProperty("wallet", balance);
        JsonObject entry = new JsonObject();
        entry.addProperty("_id", id("wallet"));
        entry.addProperty("unique_id", account.walletHistory.size() + 1);
        entry.addProperty("wallet_status", comment == 2 ? 2 : 1);
        entry.addProperty("wallet_comment_id", comment);
        entry.addProperty("added_wallet", amount);
        entry.addProperty("total_wallet_amount", balance);
        entry.add("currency_code", account.user.get("wallet_currency_code"));
        entry.addProperty("wallet_information", information);
        entry.addProperty("created_at", System.currentTimeMillis());
        account.walletHistory.add(entry);
    }

    private void finish(JsonObject request, int status) {
        request.addProperty("request_status", status);
        request.addProperty("end_at", System.currentTimeMillis());
        if (status != 10 && num(request, "wallet_payment") > 0) {
            wallet(accounts.get(str(request, "user_id")), 3, num(request, "wallet_payment"), "Booking #" + str(request, "unique_id"));
        }
    }

    private static boolean finished(JsonObject request) {
        return num(request, "request_status") == 10 || num(request, "request_status") >= 100;
    }

    private JsonObject request(Account me, JsonObject in) {
        return requests.stream().filter(r -> str(r, "_id").equals(str(in, "request_id")) && r.get("user_id").equals(me.user.get("_id")))
                .findFirst().orElse(null);
    }

    private JsonObject nearestCity(JsonObject in) {
        double latitude = num(in, "latitude"), longitude = num(in, "longitude");
        return all(seed, "cities").min(Comparator.comparingDouble(c -> Math.hypot(num(c, "latitude") - latitude,
                (num(c, "longitude") - longitude) * Math.cos(Math.toRadians(latitude))))).orElseThrow();
    }

    private Account find(Predicate<JsonObject> test) {
        return accounts.values().stream().filter(a -> test.test(a.user)).findFirst().orElse(null);
    }

    private void index(JsonElement element) {
        if (element.isJsonArray()) element.getAsJsonArray().forEach(this::index);
        if (!element.isJsonObject()) return;
        if (element.getAsJsonObject().has("_id")) seeded.put(str(element.getAsJsonObject(), "_id"), element.getAsJsonObject());
        element.getAsJsonObject().entrySet().forEach(entry -> index(entry.getValue()));
    }

    private String id(String prefix) {
        return prefix + ++ids;
    }

    private static JsonObject ok(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("success", false);
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) to.add(key, from.get(key));
        }
    }

    private static Stream<JsonObject> all(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static Stream<JsonObject> all(JsonObject object, String key) {
        return object.has(key) ? all(object.getAsJsonArray(key)) : Stream.empty();
    }

    private static String phone(JsonObject object) {
        return str(object, "country_phone_code") + str(object, "phone");
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double num(JsonObject object, String key) {
        String value = str(object, key);
        return empty(value) ? 0 : Double.parseDouble(value);
    }

    private static boolean flag(JsonObject object, String key) {
        return "true".equals(str(object, key));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
