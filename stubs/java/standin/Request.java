// Stand-in server for the app's recharge web service, which can't be had here: one call as the
// server received it (method, MRREQ tags, SOAP header, form fields).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final State state;
    private final String method;
    private final Map<String, String> tags;
    private final Map<String, String> form;
    private final String userId, password;

    Request(State state, String method, Map<String, String> tags, Map<String, String> form, String userId,
            String password) {
        this.state = state;
        this.method = method;
        this.tags = tags;
        this.form = form;
        this.userId = userId;
        this.password = password;
    }

    public String method() { return method; }

    /** Text of the MRREQ child of this name, "" when absent. */
    public String tag(String name) {
        String v = tags.get(name);
        return v == null ? "" : v;
    }

    /** tag("ARG" + n). */
    public String arg(int n) { return tag("ARG" + n); }

    public Map<String, String> tags() { return new LinkedHashMap<>(tags); }

    /** NRSoapHeader UserID, "" when absent. */
    public String userId() { return userId; }

    /** NRSoapHeader Password, "" when absent. */
    public String password() { return password; }

    /** A form field of a form POST, "" when absent. */
    public String form(String name) {
        String v = form.get(name);
        return v == null ? "" : v;
    }

    public State state() { return state; }

    /** The member named by the SOAP header; a reply "Invalid user" when it names none. */
    public State.Member member() {
        State.Member m = state.login(userId, password);
        if (m == null) throw new StandInServer.Failure("Invalid user");
        return m;
    }
}
