// Stand-in server for the app's recharge web service, which can't be had here: one call as the
// server received it (MRREQ tags, SOAP header).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final State state;
    private final Map<String, String> tags;
    private final String userId, password;

    Request(State state, Map<String, String> tags, String userId, String password) {
        this.state = state;
        this.tags = tags;
        this.userId = userId;
        this.password = password;
    }

    /** Text of the MRREQ child of this name, "" when absent. */
    public String tag(String name) {
        String v = tags.get(name);
        return v == null ? "" : v;
    }

    /** tag("ARG" + n). */
    public String arg(int n) { return tag("ARG" + n); }

    public Map<String, String> tags() { return new LinkedHashMap<>(tags); }

    public State state() { return state; }

    /** The member named by the SOAP header; a reply "Invalid user" when it names none. */
    public State.Member member() {
        State.Member m = state.login(userId, password);
        if (m == null) throw new StandInServer.Failure("Invalid user");
        return m;
    }
}
