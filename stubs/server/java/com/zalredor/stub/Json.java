package com.zalredor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: reads JSON text into maps, lists and strings (numbers and
 * booleans keep their literal text) and writes them back, non-ASCII as \\u escapes.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        return new Json(text).value();
    }

    private char ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i < s.length() ? s.charAt(i) : 0;
    }

    private Object value() {
        ws();
        char c = s.charAt(i++);
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            List<Object> l = new ArrayList<Object>();
            char end = c == '{' ? '}' : ']';
            while (ws() != end) {
                if (c == '{') {
                    String k = (String) value();
                    ws();
                    i++;
                    m.put(k, value());
                } else {
                    l.add(value());
                }
                if (ws() == ',') i++;
            }
            i++;
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char d; (d = s.charAt(i++)) != '"'; b.append(d)) {
                if (d != '\\') continue;
                d = s.charAt(i++);
                if (d == 'u') {
                    d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(d) >= 0) {
                    d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                }
            }
            return b.toString();
        }
        int st = i - 1;
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        String t = s.substring(st, i);
        return t.equals("null") ? null : t;
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(e.getKey(), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            for (Object v : (List<?>) o) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(v, b);
            }
            b.append(']');
        } else if (o instanceof Number) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 32 || c > 126) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
