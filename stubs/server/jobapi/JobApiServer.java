// Stand-in for the app's PHP job API (the URLs in config/Config.java), which cannot be had here: a small HTTP server
// on 127.0.0.1 that does the API's work in memory (users, ads, job names, applications and matches, device ids,
// uploads) and keeps, for each target device id, the GCM push payloads the API would send.
package jobapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennodex.bijouapp.config.Enums;
import com.rennodex.bijouapp.model.Match;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Users and ads are kept as JSON objects whose member names are the app's model field names, so the app's Gson
 * reads the answers into its model classes. Users of both kinds share one id sequence, and so do ads of both kinds.
 * Form parameter names are the Config attribute names.
 */
public class JobApiServer {

    private static final int EMPLOYEE = 0;
    private static final int COMPANY = 1;

    private final Gson gson = new Gson();
    private HttpServer server;

    private final Map<Integer, JsonObject> employees = new TreeMap<>();
    private final Map<Integer, JsonObject> companies = new TreeMap<>();
    private final Map<Integer, JsonObject> employeeAds = new TreeMap<>();
    private final Map<Integer, JsonObject> companyAds = new TreeMap<>();
    private final List<Match> matches = new ArrayList<>();
    private final List<String> deviceIds = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private int nextUserId = 1;
    private int nextAdId = 1;
    private int nextMatchId = 1;
    private int nextUploadId = 1;

    /** Starts a server on 127.0.0.1 at the given port (0 for a free one). */
    public static JobApiServer start(int port) throws IOException {
        JobApiServer api = new JobApiServer();
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api.handle(exchange);
            }
        });
        api.server.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base that the app's "bijouapp.server" setting takes, e.g. http://127.0.0.1:43210 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The pushes kept for a device id, oldest first: each one the string extras of a GCM message intent. */
    public synchronized List<Map<String, String>> pushesFor(String deviceId) {
        List<Map<String, String>> list = new ArrayList<>();
        if (pushes.containsKey(deviceId)) {
            for (Map<String, String> push : pushes.get(deviceId))
                list.add(new LinkedHashMap<>(push));
        }
        return list;
    }

    /** The bytes stored under an uploaded file's name, or null. */
    public synchronized byte[] getUpload(String name) {
        return uploads.get(name);
    }

    /** Runs the server on the port given as the first argument (default 0) until the process ends. */
    public static void main(String[] args) throws IOException {
        JobApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Job API stand-in listening on " + api.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/mobileappvideos/uploads/")) {
            byte[] file = getUpload(path.substring("/mobileappvideos/uploads/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            return;
        }
        JsonObject answer;
        synchronized (this) {
            if (path.equals("/mobileappvideos/uploadtoserver.php")) {
                answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                answer = route(path, parseForm(new String(body, StandardCharsets.UTF_8)));
            }
        }
        if (answer == null) {
            send(exchange, 404, "{\"success\":0,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } else {
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/register.php": return register(p);
            case "/api/newLogin.php": return login(p);
            case "/api/insertDeviceId.php": return insertDeviceId(p);
            case "/api/updateP.php": return updatePassword(p);
            case "/api/getJobList.php": return jobList();
            case "/api/getUserJobList.php": return userJobList(p);
            case "/api/newCompanyJob.php": return saveAd(COMPANY, p);
            case "/api/newEmployeeJob.php": return saveAd(EMPLOYEE, p);
            case "/api/deleteJob.php": return deleteAd(p);
            case "/api/getJobsNew.php": return otherSideAds(p);
            case "/api/getAppliedUsers.php": return appliedUsers(p);
            case "/api/checkMatch.php": return checkMatch(p);
            case "/api/getUser.php": return getUser(p);
            case "/api/sendPNtoOneWithMatch.php": return sendNotification(p);
            default: return null;
        }
    }

    /* ---------------------------------------------------------------- users */

    private JsonObject register(Map<String, String> p) {
        int kind = integer(p.get("status"), -1);
        if (kind != EMPLOYEE && kind != COMPANY)
            return fail("Unknown user kind");
        Map<Integer, JsonObject> users = kind == COMPANY ? companies : employees;
        boolean isUpdate = integer(p.get("isUpdate"), 0) == 1;
        String email = text(p.get("email"));
        boolean isFacebook = integer(p.get("isFacebook"), 0) == 1;
        String facebookId = text(p.get("facebookId"));
        if (email.length() == 0)
            return fail("E-mail is required");
        if (!isUpdate && !isFacebook && text(p.get("password")).length() == 0)
            return fail("Password is required");

        JsonObject user;
        if (isUpdate) {
            user = users.get(integer(p.get("id"), -1));
            if (user == null)
                return fail("No such user");
        } else {
            user = new JsonObject();
            user.addProperty("id", nextUserId);
        }
        JsonObject sameEmail = findByField("email", email);
        if (sameEmail != null && sameEmail != user)
            return fail("This e-mail is already registered");
        if (isFacebook && facebookId.length() > 0) {
            JsonObject sameFacebook = findByField("facebookId", facebookId);
            if (sameFacebook != null && sameFacebook != user)
                return fail("This Facebook account is already registered");
            user.addProperty("facebookId", facebookId);
        }

        user.addProperty("firstName", text(p.get("firstname")));
        user.addProperty("lastName", text(p.get("lastname")));
        user.addProperty("email", email);
        if (text(p.get("password")).length() > 0 || !isUpdate)
            user.addProperty("password", text(p.get("password")));
        user.addProperty("phone", text(p.get("phone")));
        user.addProperty("city", integer(p.get("city"), 0));
        user.addProperty("picture", text(p.get("picture")));
        if (text(p.get("deviceId")).length() > 0)
            user.addProperty("deviceId", text(p.get("deviceId")));
        else if (!user.has("deviceId"))
            user.addProperty("deviceId", "");
        if (kind == COMPANY) {
            user.addProperty("companyName", text(p.get("companyname")));
            user.addProperty("sector", text(p.get("sector")));
            user.addProperty("address", text(p.get("address")));
        }
        if (!isUpdate) {
            users.put(nextUserId, user);
            nextUserId++;
        }
        return userAnswer(kind, user, isUpdate ? "Profile updated" : "Registration done");
    }

    private JsonObject login(Map<String, String> p) {
        boolean isFacebook = integer(p.get("isFacebook"), 0) == 1;
        JsonObject user;
        if (isFacebook) {
            user = text(p.get("facebookId")).length() > 0 ? findByField("facebookId", text(p.get("facebookId"))) : null;
        } else {
            user = findByField("email", text(p.get("email")));
            if (user != null && !text(p.get("password")).equals(user.get("password").getAsString()))
                user = null;
        }
        if (user == null) {
            JsonObject answer = fail("Unregistered user");
            answer.addProperty("status", 99);
            answer.addProperty("isFacebook", isFacebook ? 1 : 0);
            return answer;
        }
        if (text(p.get("deviceId")).length() > 0)
            user.addProperty("deviceId", text(p.get("deviceId")));
        return userAnswer(companies.containsValue(user) ? COMPANY : EMPLOYEE, user, "Logged in");
    }

    private JsonObject insertDeviceId(Map<String, String> p) {
        String deviceId = text(p.get("deviceId"));
        if (deviceId.length() == 0)
            return fail("Device id is required");
        if (!deviceIds.contains(deviceId))
            deviceIds.add(deviceId);
        return ok("Device id stored");
    }

    private JsonObject updatePassword(Map<String, String> p) {
        JsonObject user = findByField("email", text(p.get("email")));
        if (user == null || user.get("id").getAsInt() != integer(p.get("userId"), -1))
            return fail("No such user");
        if (!text(p.get("oldPassword")).equals(user.get("password").getAsString())) {
            JsonObject answer = fail("Wrong old password");
            answer.addProperty("code", -2);
            return answer;
        }
        if (text(p.get("newPassword")).length() == 0)
            return fail("New password is required");
        user.addProperty("password", text(p.get("newPassword")));
        JsonObject answer = ok("Password changed");
        answer.addProperty("code", 1);
        return answer;
    }

    private JsonObject getUser(Map<String, String> p) {
        // status is the asking app's state; the answer is a user of the other kind.
        int kind = integer(p.get("status"), -1) == COMPANY ? EMPLOYEE : COMPANY;
        JsonObject user = (kind == COMPANY ? companies : employees).get(integer(p.get("userId"), -1));
        if (user == null)
            return fail("No such user");
        return userAnswer(kind, publicProfile(user), "User found");
    }

    private JsonObject userAnswer(int kind, JsonObject user, String message) {
        JsonObject answer = ok(message);
        answer.addProperty("status", kind);
        answer.add(kind == COMPANY ? "CompanyNew" : "EmployeeNew", one(user));
        return answer;
    }

    /** A user as the other side sees it: without the password. */
    private static JsonObject publicProfile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject findByField(String field, String value) {
        for (Map<Integer, JsonObject> users : List.of(employees, companies)) {
            for (JsonObject user : users.values()) {
                if (user.has(field) && user.get(field).getAsString().equalsIgnoreCase(value))
                    return user;
            }
        }
        return null;
    }

    /* ------------------------------------------------------------------ ads */

    private JsonObject jobList() {
        JsonArray jobs = new JsonArray();
        for (Enums.enumJobs job : Enums.enumJobs.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", job.ordinal() + 1);
            item.addProperty("jobName", job.getName());
            jobs.add(item);
        }
        JsonObject answer = ok("Job list");
        answer.add("jobs", jobs);
        return answer;
    }

    private JsonObject saveAd(int kind, Map<String, String> p) {
        String ownerField = kind == COMPANY ? "companyID" : "employeeID";
        Map<Integer, JsonObject> ads = kind == COMPANY ? companyAds : employeeAds;
        int ownerId = integer(p.get(ownerField), -1);
        if (!(kind == COMPANY ? companies : employees).containsKey(ownerId))
            return fail("No such user");
        if (text(p.get("jobs")).length() == 0)
            return fail("Jobs are required");
        boolean isUpdate = integer(p.get("isUpdate"), 0) == 1;
        JsonObject ad;
        if (isUpdate) {
            ad = ads.get(integer(p.get("id"), -1));
            if (ad == null || ad.get(ownerField).getAsInt() != ownerId)
                return fail("No such ad");
        } else {
            ad = new JsonObject();
            ad.addProperty("jobID", nextAdId);
            ad.addProperty(ownerField, ownerId);
        }
        ad.addProperty("jobs", text(p.get("jobs")));
        ad.addProperty("jobDescription", text(p.get("jobDescription")));
        if (kind == COMPANY)
            ad.addProperty("address", text(p.get("address")));
        ad.addProperty("salary", number(p.get("salary")));
        ad.addProperty("startDate", text(p.get("startDate")));
        ad.addProperty("endDate", text(p.get("endDate")));
        if (text(p.get("video")).length() > 0 || !isUpdate)
            ad.addProperty("video", text(p.get("video")));
        JsonObject answer = ok(isUpdate ? "Ad updated" : "Ad created");
        if (isUpdate) {
            answer.addProperty("adId", -1);
        } else {
            ads.put(nextAdId, ad);
            answer.addProperty("adId", nextAdId);
            nextAdId++;
        }
        return answer;
    }

    private JsonObject deleteAd(Map<String, String> p) {
        int jobId = integer(p.get("jobID"), -1);
        Map<Integer, JsonObject> ads = integer(p.get("status"), -1) == COMPANY ? companyAds : employeeAds;
        if (ads.remove(jobId) == null)
            return fail("No such ad");
        return ok("Ad deleted");
    }

    /** One user's own ads, each joined with the owner's profile. */
    private JsonObject userJobList(Map<String, String> p) {
        int kind = integer(p.get("status"), -1) == COMPANY ? COMPANY : EMPLOYEE;
        int userId = integer(p.get("userId"), -1);
        String ownerField = kind == COMPANY ? "companyID" : "employeeID";
        JsonArray list = new JsonArray();
        for (JsonObject ad : (kind == COMPANY ? companyAds : employeeAds).values()) {
            if (ad.get(ownerField).getAsInt() == userId)
                list.add(view(kind, ad));
        }
        if (list.size() == 0)
            return fail("No Items Found");
        JsonObject answer = ok("Ads found");
        answer.add(kind == COMPANY ? "CompanyJobsView" : "EmployeeJobsView", list);
        return answer;
    }

    /** The other side's ads, each joined with its owner's profile. */
    private JsonObject otherSideAds(Map<String, String> p) {
        int kind = integer(p.get("status"), -1) == COMPANY ? EMPLOYEE : COMPANY;
        JsonArray list = new JsonArray();
        for (JsonObject ad : (kind == COMPANY ? companyAds : employeeAds).values()) {
            JsonObject view = view(kind, ad);
            if (view != null)
                list.add(view);
        }
        JsonObject answer = ok(list.size() + " ads");
        answer.add(kind == COMPANY ? "CompanyJobsView" : "EmployeeJobsView", list);
        return answer;
    }

    /** DB_CompanyJobsView / DB_EmployeeJobsView: the owner's profile (no id, no password) with the ad over it. */
    private JsonObject view(int kind, JsonObject ad) {
        String ownerField = kind == COMPANY ? "companyID" : "employeeID";
        JsonObject owner = (kind == COMPANY ? companies : employees).get(ad.get(ownerField).getAsInt());
        if (owner == null)
            return null;
        JsonObject view = publicProfile(owner);
        view.remove("id");
        for (Map.Entry<String, JsonElement> e : ad.entrySet())
            view.add(e.getKey(), e.getValue());
        return view;
    }

    /** A view for a push: the ad when it exists and is the owner's, else the owner's profile alone. */
    private JsonObject pushView(int kind, int ownerId, int jobId) {
        JsonObject ad = (kind == COMPANY ? companyAds : employeeAds).get(jobId);
        String ownerField = kind == COMPANY ? "companyID" : "employeeID";
        if (ad == null || ad.get(ownerField).getAsInt() != ownerId) {
            ad = new JsonObject();
            ad.addProperty(ownerField, ownerId);
        }
        JsonObject view = view(kind, ad);
        return view == null ? new JsonObject() : view;
    }

    /* ----------------------------------------------------- matches, pushes */

    private Match findMatch(int companyId, int employeeId, int companyJobId) {
        for (Match match : matches) {
            if (match.getCompanyId() == companyId && match.getEmployeeId() == employeeId
                    && match.getCompanyJobId() == companyJobId)
                return match;
        }
        return null;
    }

    private JsonObject checkMatch(Map<String, String> p) {
        int companyId = integer(p.get("companyID"), -1);
        int employeeId = integer(p.get("employeeID"), -1);
        int matched = 0;
        for (Match match : matches) {
            if (match.getCompanyId() == companyId && match.getEmployeeId() == employeeId
                    && match.getCompanyOk() == 1 && match.getEmployeeOk() == 1)
                matched = 1;
        }
        JsonObject answer = ok(matched == 1 ? "Matched" : "Not matched");
        answer.addProperty("match", matched);
        return answer;
    }

    /** The employees who liked the company's ad (any of its ads when companyJobId is -1). */
    private JsonObject appliedUsers(Map<String, String> p) {
        int companyId = integer(p.get("companyID"), -1);
        int companyJobId = integer(p.get("companyJobId"), -1);
        List<Integer> seen = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (Match match : matches) {
            if (match.getCompanyId() == companyId && match.getEmployeeOk() == 1
                    && (companyJobId == -1 || match.getCompanyJobId() == companyJobId)
                    && !seen.contains(match.getEmployeeId()) && employees.containsKey(match.getEmployeeId())) {
                seen.add(match.getEmployeeId());
                list.add(publicProfile(employees.get(match.getEmployeeId())));
            }
        }
        JsonObject answer = ok(list.size() + " users");
        answer.add("Employee", list);
        return answer;
    }

    /**
     * msgType 0 (notification): an employee's like sets employeeOk, a company's accept sets companyOk on the match
     * of that company ad and employee. msgType 1 (message): the chat text is relayed. Either way the push goes to
     * targetDeviceId, or to the target's stored device id when none is given.
     */
    private JsonObject sendNotification(Map<String, String> p) {
        boolean senderIsCompany = integer(p.get("isSenderCompany"), 0) == 1;
        int senderId = integer(p.get("senderId"), -1);
        int targetId = integer(p.get("targetId"), -1);
        int companyId = senderIsCompany ? senderId : targetId;
        int employeeId = senderIsCompany ? targetId : senderId;
        JsonObject company = companies.get(companyId);
        JsonObject employee = employees.get(employeeId);
        if (company == null || employee == null)
            return fail("No such user");
        int companyJobId = integer(p.get("companyJobId"), -1);
        int employeeJobId = integer(p.get("employeeJobId"), -1);
        boolean isNotification = integer(p.get("msgType"), 0) == Enums.enumMessageType.notification.getValue();

        if (isNotification) {
            if (!companyAds.containsKey(companyJobId))
                return fail("No such company ad");
            Match match = findMatch(companyId, employeeId, companyJobId);
            if (match == null) {
                match = new Match();
                match.setId(nextMatchId++);
                match.setCompanyId(companyId);
                match.setEmployeeId(employeeId);
                match.setCompanyJobId(companyJobId);
                matches.add(match);
            }
            // An accept from the applicants list carries no employee ad: the one the employee applied with is used.
            if (employeeAds.containsKey(employeeJobId))
                match.setEmployeeJobId(employeeJobId);
            else
                employeeJobId = match.getEmployeeJobId();
            if (senderIsCompany)
                match.setCompanyOk(1);
            else
                match.setEmployeeOk(1);
        }

        String target = text(p.get("targetDeviceId"));
        if (target.length() == 0)
            target = text((senderIsCompany ? employee : company).has("deviceId")
                    ? (senderIsCompany ? employee : company).get("deviceId").getAsString() : "");
        if (target.length() == 0)
            return fail("The target has no device id");

        Map<String, String> push = new LinkedHashMap<>();
        push.put("companyId", String.valueOf(companyId));
        push.put("employeeId", String.valueOf(employeeId));
        push.put("companyJobId", String.valueOf(companyJobId));
        push.put("employeeJobId", String.valueOf(employeeJobId));
        push.put("CompanyNew", wrap("CompanyNew", publicProfile(company)));
        push.put("EmployeeNew", wrap("EmployeeNew", publicProfile(employee)));
        push.put("CompanyJobsView", wrap("CompanyJobsView", pushView(COMPANY, companyId, companyJobId)));
        push.put("EmployeeJobsView", wrap("EmployeeJobsView", pushView(EMPLOYEE, employeeId, employeeJobId)));
        push.put(isNotification ? "notification_message" : "user_message", text(p.get("message")));
        if (!pushes.containsKey(target))
            pushes.put(target, new ArrayList<Map<String, String>>());
        pushes.get(target).add(push);
        return ok(isNotification ? "Notification sent" : "Message sent");
    }

    private String wrap(String name, JsonObject item) {
        JsonObject holder = new JsonObject();
        holder.add(name, one(item));
        return gson.toJson(holder);
    }

    /* -------------------------------------------------------------- uploads */

    private JsonObject upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0)
            return fail("Multipart body expected");
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0)
                break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                byte[] data = new byte[next - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                String extension = "";
                int nameAt = headers.indexOf("filename=\"");
                if (nameAt >= 0) {
                    String fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                    if (fileName.lastIndexOf('.') >= 0)
                        extension = fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
                }
                String stored = "upload" + (nextUploadId++) + extension;
                uploads.put(stored, data);
                JsonObject answer = ok("File stored");
                answer.addProperty("fileName", stored);
                return answer;
            }
            start = next + 2;
        }
        return fail("No file part");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j])
                j++;
            if (j == pattern.length)
                return i;
        }
        return -1;
    }

    /* -------------------------------------------------------------- helpers */

    private static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 0);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static int integer(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
