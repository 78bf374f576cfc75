/*
 * Serves the app's backend calls over local HTTP from one in-memory JSON document, whose edits are
 * never written back to the file. handle takes the call name from the last path segment, merges
 * form fields from the POST body and then the query string (so a query field replaces a body field
 * of the same name), and checks cs_api_key. It then lets answer build the rows while holding the
 * object's lock, so calls touch the shared arrays and OTP maps one at a time. A wrong key gives
 * status 200 with empty details and a message, an unknown call gives 404 without details, and a
 * RuntimeException or JSONException gives 400 with "{}". main takes the port from
 * AppConfigURL.BASE_URL and an optional data-file path as its first argument.
 */
package backend;

import com.minerix.utils.AppConfigURL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (every AppConfigURL endpoint). It keeps users, OTPs, favourite
 * addresses, requests and ratings in memory, with the settings (api key, fare, served area,
 * prices and terms per service), all loaded at start from a data file (stubs/data.json). Each
 * call is a form POST and is answered as {"details":[...]} with the fields the app's tasks read.
 * An OTP is printed to the log in place of the SMS the real backend sends.
 *
 * Start: mvn -q test-compile exec:java  (port from the callsikandar.backend setting, default 8089)
 */
public class BackendStub {
    final JSONObject data;
    public final JSONArray users, favourites, requests;
    /** The last code sent to each mobile number, and whether it has been used. */
    public final Map<String, Integer> otps = new HashMap<>();
    final Map<String, Boolean> otpUsed = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    HttpServer server;

    public BackendStub(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        favourites = data.getJSONArray("favourites");
        requests = data.getJSONArray("requests");
    }

    public BackendStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        String body = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{body, query}) {
            if (form == null || form.isEmpty()) continue;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                if (!data.getString("api_key").equals(params.get("cs_api_key"))) {
                    answer.put("details", new JSONArray()).put("message", "API key is not valid");
                } else {
                    JSONArray details = answer(call, params);
                    if (details == null) code = 404;
                    answer.put("details", details);
                }
            }
        } catch (RuntimeException | JSONException e) {
            code = 400;
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    /** The "details" rows for one call, or null for an unknown call. */
    private JSONArray answer(String call, Map<String, String> p) throws JSONException {
        JSONArray details = new JSONArray();
        switch (call) {
            case "send_otp": {
                String mobile = p.get("mobile");
                int otp = 100000 + random.nextInt(900000);
                otps.put(mobile, otp);
                otpUsed.put(mobile, false);
                System.out.println("[backend] SMS to +91 " + mobile + ": your OTP is " + otp);
                details.put(row("otp", otp, "number_status", find(users, "user_mobile", mobile) == null ? 0 : 1));
                break;
            }
            case "check_otp":
            case "otp_used": {
                String mobile = p.get("mobile");
                Integer sent = otps.get(mobile);
                boolean valid = sent != null && !otpUsed.get(mobile) && String.valueOf(sent).equals(p.get("otp"));
                if (valid && call.equals("otp_used")) otpUsed.put(mobile, true);
                details.put(row("status", valid ? 1 : 0));
                break;
            }
            case "submit_user": {
                JSONObject user = find(users, "user_mobile", p.get("user_mobile"));
                int status = 2;
                if (user == null) {
                    user = row("user_id", nextId(users, "user_id"), "user_mobile", p.get("user_mobile"));
                    users.put(user);
                    status = 1;
                }
                user.put("user_name", p.get("user_name")).put("user_email", p.get("user_email"));
                details.put(row("user_id", user.getInt("user_id"), "user_status", String.valueOf(status)));
                break;
            }
            case "get_driver_price":
                details.put(data.getJSONObject("fare"));
                break;
            case "get_area_serviced":
                details.put(data.getJSONObject("area"));
                break;
            case "get_data_price":
            case "get_data_terms": {
                String field = call.equals("get_data_price") ? "price" : "terms";
                JSONArray services = data.getJSONArray("services");
                for (int i = 0; i < services.length(); i++) {
                    JSONObject service = services.getJSONObject(i);
                    if (service.getString("service_id").equals(p.get("service_id"))
                            && service.getString("service_subscription_id").equals(p.get("service_subscription_id"))) {
                        JSONArray items = service.getJSONArray(field);
                        for (int j = 0; j < items.length(); j++) details.put(row(field, items.getString(j)));
                    }
                }
                break;
            }
            case "get_my_address":
                for (int i = 0; i < favourites.length(); i++) {
                    if (favourites.getJSONObject(i).getString("user_id").equals(p.get("user_id"))) {
                        details.put(favourites.getJSONObject(i));
                    }
                }
                break;
            case "add_new_favourite": {
                boolean known = false;
                for (int i = 0; i < favourites.length(); i++) {
                    JSONObject saved = favourites.getJSONObject(i);
                    known |= saved.getString("user_id").equals(p.get("user_id"))
                            && saved.getDouble("latitude") == Double.parseDouble(p.get("latitude"))
                            && saved.getDouble("longitude") == Double.parseDouble(p.get("longitude"));
                }
                if (!known) {
                    JSONObject saved = new JSONObject(p);
                    saved.remove("cs_api_key");
                    // The app sends no postal code with a favourite.
                    favourites.put(saved.put("address_id", String.valueOf(nextId(favourites, "address_id"))).put("pincode", "0"));
                }
                details.put(row("status", known ? 0 : 1));
                break;
            }
            case "submit_request": {
                int id = Integer.parseInt(p.get("request_id"));
                JSONObject request = find(requests, "request_id", String.valueOf(id));
                int status = 2;
                if (id == 0) {
                    id = nextId(requests, "request_id");
                    request = row("request_id", id, "status", 0, "driver_id", 0, "driver_name", "", "driver_mobile", "");
                    requests.put(request);
                    status = 1;
                } else if (request == null || !request.getString("user_id").equals(p.get("user_id"))) {
                    status = 0;
                }
                if (status != 0) {
                    for (Map.Entry<String, String> field : p.entrySet()) {
                        if (!field.getKey().equals("cs_api_key") && !field.getKey().equals("request_id")) {
                            request.put(field.getKey(), field.getValue());
                        }
                    }
                }
                details.put(row("status", status, "request_id", id));
                break;
            }
            case "get_my_request":
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject r = requests.getJSONObject(i);
                    if (r.getString("user_id").equals(p.get("user_id"))) {
                        details.put(row("request_id", r.getInt("request_id"), "date", r.getString("date"), "time", r.getString("time"),
                                "status", r.getString("status"), "driver_id", r.getString("driver_id"),
                                "driver_name", r.getString("driver_name"), "driver_mobile", r.getString("driver_mobile")));
                    }
                }
                break;
            case "get_data_request_edit_mode": {
                JSONObject r = find(requests, "request_id", p.get("request_id"));
                if (r != null) {
                    details.put(row("request_id", r.getInt("request_id"), "date", r.getString("date"), "time", r.getString("time"),
                            "cartype", r.getString("cartype"), "latitude", r.getString("latitude"), "longitude", r.getString("longitude")));
                }
                break;
            }
            case "remove_request": {
                JSONObject r = find(requests, "request_id", p.get("request_id"));
                boolean cancelled = r != null && r.getString("user_id").equals(p.get("user_id"));
                if (cancelled) r.put("status", 2);
                details.put(row("status", cancelled ? 1 : 0));
                break;
            }
            case "get_if_rating": {
                JSONObject pending = null;
                for (int i = 0; i < requests.length() && pending == null; i++) {
                    JSONObject r = requests.getJSONObject(i);
                    if (r.getString("user_id").equals(p.get("user_id")) && r.getInt("status") == 4 && !r.has("rating")) pending = r;
                }
                details.put(pending == null ? row("exist", 0) : row("exist", 1, "request_id", pending.getInt("request_id")));
                break;
            }
            case "submit_rating": {
                JSONObject r = find(requests, "request_id", p.get("request_id"));
                if (r != null) r.put("rating", Integer.parseInt(p.get("rating"))).put("remark", p.get("remark"));
                details.put(row("status", r == null ? 0 : 1));
                break;
            }
            default:
                return null;
        }
        return details;
    }

    /** The row of the array whose field, read as text, equals the value. */
    static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    static int nextId(JSONArray rows, String field) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).getInt(field));
        return max + 1;
    }

    static JSONObject row(Object... fields) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
        return row;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = URI.create(AppConfigURL.BASE_URL).getPort();
        new BackendStub(new File(args.length > 0 ? args[0] : "stubs/data.json")).start(port);
        System.out.println("[backend] stand-in listening on " + AppConfigURL.BASE_URL);
    }
}
