// Stand-in for the real-name sign-in service behind the certification popups (the maker's service
// can't be had). It knows only the identities a test's own call gives its accounts (as a user
// completing real-name at the service would) and answers from the account id (uid) it is sent:
// an account without a valid identity is not certified. It also serves the under-age limit rules.
// Runs outside Robolectric's sandbox (java.*, Gson).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sign-in service's endpoints: {@link #CHECK_PATH} (status at game start) and
 * {@link #VERIFY_PATH} ("go verify"), both form posts with {@code uid}, both answering
 * {@code {"certified":0|1,"adult":0|1,"rules":{...}}}; adult means 18 or older today.
 */
public final class CertificationEndpoints {
    public static final String CHECK_PATH = "/certification/check";
    public static final String VERIFY_PATH = "/certification/verify";
    /** Rules served until a test sets others: every day 20:00-21:00, 60 minutes. */
    public static final String DEFAULT_RULES = "{\"DefaultPeriodControl\":{\"PlayArea\":[\"20:00\",\"21:00\"],\"PlayDuration\":60}}";

    private static final Map<String, LocalDate> identities = new ConcurrentHashMap<>();
    private static volatile String rules = DEFAULT_RULES;

    private CertificationEndpoints() {
    }

    static void install(LocalServer server) {
        server.handle(CHECK_PATH, CertificationEndpoints::answer);
        server.handle(VERIFY_PATH, CertificationEndpoints::answer);
    }

    static void reset() {
        identities.clear();
        rules = DEFAULT_RULES;
    }

    /** Gives the account uid a verified identity born on birthday (yyyyMMdd). */
    public static void setIdentity(String uid, String birthday) {
        identities.put(uid, LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE));
    }

    /** The under-age limit rules (UnderageLimitControlBean JSON) the answers carry. */
    public static void setRules(String json) {
        rules = json;
    }

    private static LocalServer.Reply answer(LocalServer.Req req) {
        String uid = req.param("uid");
        LocalDate birthday = uid == null ? null : identities.get(uid);
        boolean certified = birthday != null && birthday.isBefore(LocalDate.now());
        JsonObject reply = new JsonObject();
        reply.addProperty("certified", certified ? 1 : 0);
        reply.addProperty("adult", certified && !birthday.plusYears(18).isAfter(LocalDate.now()) ? 1 : 0);
        reply.add("rules", JsonParser.parseString(rules));
        return LocalServer.Reply.json(reply.toString());
    }
}
