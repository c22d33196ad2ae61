// Stand-in for the maker's feedback server (FeedbackServer): the feedback page that
// com.tallara.feedback.v2.FeedBackActNew shows and the submit endpoint its page commits to.
// Runs outside Robolectric's sandbox (see LocalServer).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback endpoints of {@link LocalServer}, reached as {@code LocalServer.get().feedback}.
 * The page is served only through the framework-encrypted URL (FeedbackAPINew builds it with
 * EncryptTool); it posts {"content", "contact"} plus the page's query fields through
 * window.FeedBackAct.jsCallMobileCommit and shows the answer in feedbackCompleted(json).
 * Submit answers a flat JSON object: code "0", or "1001" when content is empty.
 */
public final class FeedbackEndpoints {
    public static final String PAGE_PATH = "/FeedbackServer/feedback/new.do";
    public static final String SUBMIT_PATH = "/FeedbackServer/feedback/submit";

    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title></title></head><body>\n"
            + "<textarea id=\"content\" rows=\"6\" placeholder=\"feedback\"></textarea><br>\n"
            + "<input id=\"contact\" placeholder=\"contact\"><br>\n"
            + "<button onclick=\"commit()\">submit</button>\n"
            + "<script>\nvar info = %s;\n"
            + "function commit() {\n"
            + "  info.content = document.getElementById('content').value;\n"
            + "  info.contact = document.getElementById('contact').value;\n"
            + "  window.FeedBackAct.jsCallMobileCommit(JSON.stringify(info));\n}\n"
            + "function feedbackCompleted(json) {\n"
            + "  var result = JSON.parse(json);\n"
            + "  window.FeedBackAct.jsCallMobileShowToast(result.code == '0' ? 'ok' : result.msg);\n"
            + "  if (result.code == '0') { window.FeedBackAct.jsCallMobileFinishActivity(); }\n}\n"
            + "</script></body></html>\n";

    private final Gson gson = new Gson();
    private final List<Map<String, String>> submissions = new ArrayList<>();

    private FeedbackEndpoints() {
    }

    static FeedbackEndpoints install(LocalServer server) {
        FeedbackEndpoints feedback = new FeedbackEndpoints();
        server.handle(PAGE_PATH, feedback::page);
        server.handle(SUBMIT_PATH, feedback::submit);
        return feedback;
    }

    /** Forgets the submissions. */
    public synchronized void reset() {
        submissions.clear();
    }

    /** The accepted submissions, their form fields, oldest first. */
    public synchronized List<Map<String, String>> submissions() {
        return new ArrayList<>(submissions);
    }

    private LocalServer.Reply page(LocalServer.Req req) {
        if (!req.encrypted) {
            return LocalServer.Reply.status(403, "encrypted url required");
        }
        return LocalServer.Reply.html(String.format(PAGE, gson.toJson(req.params)));
    }

    private LocalServer.Reply submit(LocalServer.Req req) {
        JsonObject reply = new JsonObject();
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            reply.addProperty("code", "1001");
            reply.addProperty("msg", "empty content");
        } else {
            synchronized (this) {
                submissions.add(new LinkedHashMap<>(req.params));
            }
            reply.addProperty("code", "0");
            reply.addProperty("msg", "ok");
        }
        return LocalServer.Reply.json(reply.toString());
    }
}
