package com.zenratra.zhaobu.stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tiny JSON writer (maps, lists, strings, numbers) and reader of the flat arrays the app sends
 * ("[3,12]", "[\"k1\"]"), for the stand-in servers written for this project; org.json is not there
 * outside Android.
 */
final class Json {
    private Json() {
    }

    /** An ordered object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            for (Object o : (Collection<?>) v) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    /** The items of a flat JSON array of strings or numbers, without quotes; null or "" gives []. */
    static List<String> items(String array) {
        List<String> out = new ArrayList<>();
        if (array == null) return out;
        String s = array.trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        for (String item : s.split(",")) {
            item = item.trim();
            if (item.startsWith("\"") && item.endsWith("\"") && item.length() >= 2) {
                item = item.substring(1, item.length() - 1).replace("\\/", "/");
            }
            if (!item.isEmpty()) out.add(item);
        }
        return out;
    }

    /** Integer items of a flat array ("[3,12]", also "3,12"); others are skipped. */
    static List<Integer> ints(String array) {
        List<Integer> out = new ArrayList<>();
        for (String item : items(array)) {
            try {
                out.add(Integer.valueOf(item));
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
        return out;
    }
}
