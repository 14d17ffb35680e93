/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * One request: its host, path and parameters (query string and form body merged), with the
 * reply shapes the app's parsing code reads: {success, error_code, msg, data}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String host;
    final String path;
    final Map<String, String> params;

    Req(String host, String path, Map<String, String> params) {
        this.host = host;
        this.path = path;
        this.params = params;
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int integer(String name, int def) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A comma list parameter, empty items dropped. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (String s : str(name).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    List<Long> ids(String name) {
        List<Long> out = new ArrayList<>();
        for (String s : list(name)) {
            try {
                out.add(Long.parseLong(s));
            } catch (NumberFormatException ignored) {
                // a cid that is not a number names no product
            }
        }
        return out;
    }

    int page() {
        return Math.max(1, integer("page", 1));
    }

    int number(int def) {
        int n = integer("number", def);
        return n > 0 ? n : def;
    }

    /** The page that the page and number parameters ask for (a plain ArrayList: Gson 2.8.5 on
     * Java 17 cannot write the JDK's private list classes). */
    <T> List<T> paged(List<T> all, int defNumber) {
        int number = number(defNumber);
        int from = Math.min(all.size(), (page() - 1) * number);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + number)));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return obj("success", 1, "error_code", null, "msg", null, "data", data);
    }

    /** A list reply with the paging fields the server echoes. */
    Map<String, Object> okPage(List<?> all, int defNumber) {
        Map<String, Object> m = ok(paged(all, defNumber));
        m.put("page", page());
        m.put("number", number(defNumber));
        m.put("total", all.size());
        return m;
    }

    static Map<String, Object> failure(String code, String msg) {
        return obj("success", 0, "error_code", code, "msg", msg);
    }

    /** Thrown by a handler to answer with an error code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String code, String msg) {
        return new Fail(code, msg);
    }

    /** A reply that is not JSON: an image or a page. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public String toString() {
        return host + path + " " + params;
    }
}
