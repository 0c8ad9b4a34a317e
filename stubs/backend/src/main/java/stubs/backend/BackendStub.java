/*
 * Serves the app's REST endpoints over HTTP on the loopback address, keeping users, tokens and
 * posted scores in memory and computing events from the injected clock through EventCalendar.
 * start() must run before baseUrl(). Each request's path, query, body and Authorization header go
 * to route() while holding this object's lock, so the handlers and the test hooks
 * expireAccessTokens() and revokeRefreshTokens() never interleave. Register, authenticate and
 * refresh need no token; every other known route needs a Bearer access token that has not expired.
 * Gson writes each reply. A JSON parse error or IllegalArgumentException, including a bad number
 * in the query, becomes 400, and any other runtime exception becomes 500.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A stand-in for the Futfolio app's REST backend (the endpoints of the app's Api.kt), for runs and
 * tests on this machine. It keeps everything in memory: registered users, issued tokens and posted
 * scores. Events are not stored but come from the calendar (see EventCalendar). It listens on
 * 127.0.0.1 only, under http://127.0.0.1:&lt;port&gt;/service/.
 *
 * Password rule: at least 8 characters, with at least one letter and at least one digit. A
 * registration that breaks it gets 400.
 *
 * A refresh token stays valid until revokeRefreshTokens(), so refreshes made at the same time
 * all succeed.
 *
 * Status codes follow what the app reads: 401 for a missing, unknown or expired access token and for
 * an unknown refresh token; 500 for wrong credentials and for an email or username already
 * registered; 400 for a bad request; 404 for an unknown path, event or score.
 */
public final class BackendStub {

    private static final String BASE_PATH = "/service/";
    private static final long TOKEN_SECONDS = 3600;

    private final int port;
    private final Clock clock;
    private final EventCalendar calendar;
    private final Gson gson = new Gson();
    private volatile HttpServer server;

    private final List<User> users = new ArrayList<>();
    private final Map<String, AccessToken> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();

    /** port 0 takes any free port. */
    public BackendStub(int port, Clock clock) {
        this(port, clock, DayOfWeek.SATURDAY);
    }

    /** Weekend leagues run from leagueDay 00:00 to the next Monday 00:00, so tests can have one running on any day. */
    public BackendStub(int port, Clock clock, DayOfWeek leagueDay) {
        this.port = port;
        this.clock = clock;
        this.calendar = new EventCalendar(ZoneId.systemDefault(), leagueDay);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = new BackendStub(port, Clock.systemDefaultZone());
        stub.start();
        // The server's dispatcher thread keeps the process running.
        System.out.println(stub.baseUrl());
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    /** Not synchronized: stopping waits for the handler thread, which may be waiting for this object. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The app's base URL, e.g. http://127.0.0.1:8080/service/ (only while started). */
    public String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** Makes every access token issued so far expire now, so the next authorised call gets 401. */
    public synchronized void expireAccessTokens() {
        Instant now = clock.instant();
        for (AccessToken token : accessTokens.values()) {
            token.expiresAt = now;
        }
    }

    /** Forgets every refresh token issued so far, so a refresh gets 401. */
    public synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, query, body, authorization);
            }
        } catch (JsonParseException | IllegalArgumentException e) {
            reply = error(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, "internal error: " + e);
        }
        byte[] bytes = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String body, String authorization) {
        String route = method + " " + path;
        switch (route) {
            case "POST user/new":
                return register(gson.fromJson(body, UserBody.class));
            case "POST user/authenticate":
                return login(gson.fromJson(body, UserBody.class));
            case "POST user/authenticate/refresh":
                return refresh(gson.fromJson(body, RefreshBody.class));
        }
        boolean eventById = method.equals("GET") && path.startsWith("event/") && path.length() > 6
                && path.indexOf('/', 6) < 0;
        List<String> authorised = Arrays.asList("GET user/me", "GET event/active", "GET event/recent",
                "POST score", "GET score", "GET score/recent", "GET score/weeks", "GET score/season");
        if (!eventById && !authorised.contains(route)) {
            return error(404, "no such endpoint: " + route);
        }
        boolean bearer = authorization != null && authorization.startsWith("Bearer ");
        AccessToken token = bearer ? accessTokens.get(authorization.substring("Bearer ".length())) : null;
        User user = token == null || !clock.instant().isBefore(token.expiresAt) ? null : token.user;
        if (user == null) {
            return error(401, "missing, unknown or expired access token");
        }
        switch (route) {
            case "GET user/me":
                return ok(json("isNew", user.scores.isEmpty(), "name", user.name, "username", user.username));
            case "GET event/active":
                return ok(eventsJson(calendar.active(clock.instant()), user));
            case "GET event/recent":
                return ok(json("items", eventsJson(calendar.recentWeekendLeagues(clock.instant()), user)));
            case "POST score":
                return postScore(user, gson.fromJson(body, ScoreBody.class));
            case "GET score":
                return getScore(user, query.get("eventId"), query.get("nr"));
            case "GET score/recent":
                return recentScores(user, pageNumber(query, "page"), pageNumber(query, "pageSize"));
            case "GET score/weeks":
                return scoreWeeks(user, false, pageNumber(query, "page"), pageNumber(query, "pageSize"));
            case "GET score/season":
                return scoreWeeks(user, true, pageNumber(query, "page"), pageNumber(query, "pageSize"));
            default:
                return eventById(user, path.substring("event/".length()));
        }
    }

    // ---- users and tokens

    private Reply register(UserBody body) {
        if (body == null || body.name == null || body.username == null || body.email == null || body.password == null) {
            return error(400, "name, username, email and password are required");
        }
        if (!isStrongPassword(body.password)) {
            return error(400, "password needs at least 8 characters with a letter and a digit");
        }
        for (User user : users) {
            if (user.email.equalsIgnoreCase(body.email) || user.username.equals(body.username)) {
                return error(500, "email or username already registered");
            }
        }
        User user = new User();
        user.name = body.name;
        user.username = body.username;
        user.email = body.email;
        user.password = body.password;
        users.add(user);
        return ok(issueTokens(user));
    }

    static boolean isStrongPassword(String password) {
        return password.length() >= 8
                && password.chars().anyMatch(Character::isLetter)
                && password.chars().anyMatch(Character::isDigit);
    }

    private Reply login(UserBody body) {
        if (body != null) {
            for (User user : users) {
                if (user.username.equals(body.username) && user.password.equals(body.password)) {
                    return ok(issueTokens(user));
                }
            }
        }
        return error(500, "incorrect username or password");
    }

    private Reply refresh(RefreshBody body) {
        User user = body == null || body.token == null ? null : refreshTokens.get(body.token);
        if (user == null) {
            return error(401, "unknown or revoked refresh token");
        }
        return ok(issueTokens(user));
    }

    private Map<String, Object> issueTokens(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new AccessToken(user, clock.instant().plusSeconds(TOKEN_SECONDS)));
        refreshTokens.put(refresh, user);
        return json("access_token", access, "token_type", "Bearer",
                "expires_in", String.valueOf(TOKEN_SECONDS), "refresh_token", refresh);
    }

    // ---- events and scores

    private Reply eventById(User user, String eventId) {
        EventCalendar.Event event = calendar.find(eventId);
        if (event == null) {
            return error(404, "no such event: " + eventId);
        }
        List<Score> inEvent = scoresOf(user, event.id);
        inEvent.sort(Comparator.comparingInt((Score s) -> s.nr).reversed());
        return ok(json("event", eventJson(event, user), "scores", inEvent));
    }

    private Reply postScore(User user, ScoreBody body) {
        EventCalendar.Event event = body == null ? null : calendar.find(body.event);
        if (event == null) {
            return error(400, "unknown event");
        }
        Score score = new Score();
        score.eventRef = event;
        score.user = user.username;
        score.opponent = body.opponentName == null ? "" : body.opponentName;
        score.scoreUser = body.scoreUser;
        score.penaltyScoreUser = body.penaltyScoreUser;
        score.scoreOpponent = body.scoreOpponent;
        score.penaltyScoreOpponent = body.penaltyScoreOpponent;
        score.event = event.name;
        score.eventId = event.id;
        score.date = clock.millis();
        score.rageQuit = body.rageQuit;
        score.disconnect = body.disconnect;
        score.nr = scoresOf(user, event.id).size() + 1;
        user.scores.add(score);
        return new Reply(200, null);
    }

    private Reply getScore(User user, String eventId, String nr) {
        if (eventId == null || nr == null) {
            throw new IllegalArgumentException("eventId and nr are required");
        }
        int number = Integer.parseInt(nr);
        for (Score score : scoresOf(user, eventId)) {
            if (score.nr == number) {
                return ok(score);
            }
        }
        return error(404, "no score " + nr + " in " + eventId);
    }

    private Reply recentScores(User user, int page, int pageSize) {
        List<Score> newest = newestFirst(user);
        return ok(json("items", page(newest, page, pageSize), "hasNextPage", (long) page * pageSize < newest.size()));
    }

    /**
     * score/weeks (seasonOnly false): scores of Season events; score/season (seasonOnly true): all
     * scores of the current season. Grouped by week, newest week first, weeks without scores left out.
     */
    private Reply scoreWeeks(User user, boolean seasonOnly, int page, int pageSize) {
        int season = calendar.seasonYear(clock.instant());
        TreeMap<LocalDate, List<Score>> byWeek = new TreeMap<>(Comparator.reverseOrder());
        for (Score score : newestFirst(user)) {
            EventCalendar.Event event = score.eventRef;
            if (seasonOnly ? event.year == season : event.type.equals(EventCalendar.SEASON)) {
                byWeek.computeIfAbsent(event.monday, monday -> new ArrayList<>()).add(score);
            }
        }
        // Keys are plain week numbers; across years (score/weeks only) the newest week with a number wins.
        Map<String, List<Score>> weeks = new LinkedHashMap<>();
        for (List<Score> week : byWeek.values()) {
            weeks.putIfAbsent(String.valueOf(week.get(0).eventRef.week), week);
        }
        Map<String, List<Score>> pageOfWeeks = new LinkedHashMap<>();
        for (String week : page(new ArrayList<>(weeks.keySet()), page, pageSize)) {
            pageOfWeeks.put(week, weeks.get(week));
        }
        return ok(json("seasonEventId", "season-" + season, "weeks", pageOfWeeks,
                "hasNextPage", (long) page * pageSize < weeks.size()));
    }

    private List<Score> scoresOf(User user, String eventId) {
        List<Score> result = new ArrayList<>();
        for (Score score : user.scores) {
            if (eventId == null || score.eventId.equals(eventId)) {
                result.add(score);
            }
        }
        return result;
    }

    /** Newest first: by date, then by post order (the list is in post order and the sort is stable). */
    private List<Score> newestFirst(User user) {
        List<Score> result = scoresOf(user, null);
        Collections.reverse(result);
        result.sort(Comparator.comparingLong((Score s) -> s.date).reversed());
        return result;
    }

    private List<Map<String, Object>> eventsJson(List<EventCalendar.Event> events, User user) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (EventCalendar.Event event : events) {
            result.add(eventJson(event, user));
        }
        return result;
    }

    /** EventItemEntity JSON, with the user's wins, draws and losses in the event. */
    private Map<String, Object> eventJson(EventCalendar.Event event, User user) {
        int wins = 0;
        int draws = 0;
        int losses = 0;
        for (Score score : scoresOf(user, event.id)) {
            if (score.scoreUser > score.scoreOpponent) {
                wins++;
            } else if (score.scoreUser == score.scoreOpponent) {
                draws++;
            } else {
                losses++;
            }
        }
        return json("id", event.id, "name", event.name, "start", event.start, "end", event.end,
                "type", event.type, "console", "PS4", "wins", wins, "draws", draws, "losses", losses);
    }

    // ---- small helpers

    private static int pageNumber(Map<String, String> query, String name) {
        String value = query.get(name);
        int number = value == null ? (name.equals("page") ? 1 : 20) : Integer.parseInt(value);
        if (number < 1) {
            throw new IllegalArgumentException(name + " must be at least 1");
        }
        return number;
    }

    /** The given 1-based page of a list. */
    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = (int) Math.min((long) (page - 1) * pageSize, all.size());
        return all.subList(from, (int) Math.min((long) from + pageSize, all.size()));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, json("error", message));
    }

    /** A JSON object from alternating keys and values, keeping their order. */
    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    // ---- stored data (a Score's non-transient fields are the ScoreEntity JSON keys)

    private static final class User {
        String name, username, email, password;
        final List<Score> scores = new ArrayList<>();
    }

    private static final class AccessToken {
        final User user;
        Instant expiresAt;

        AccessToken(User user, Instant expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Score {
        transient EventCalendar.Event eventRef;
        String user, opponent;
        int scoreUser, penaltyScoreUser, scoreOpponent, penaltyScoreOpponent;
        String event, eventId;
        long date;
        int duration;
        boolean rageQuit, disconnect;
        int nr;
    }

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    // ---- request bodies (field names are the JSON keys)

    /** RegisterBody {name, username, email, password}; LoginBody has just username and password. */
    private static final class UserBody {
        String name, username, email, password;
    }

    private static final class RefreshBody {
        String token;
    }

    private static final class ScoreBody {
        String event, opponentName;
        int scoreUser, penaltyScoreUser, scoreOpponent, penaltyScoreOpponent;
        boolean rageQuit, disconnect;
    }
}
