package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's text/MutableText: a literal or a translation key (resolved through the
 * en_us lang files on the class path), its siblings, formatting and colour.
 */
public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formatting = new ArrayList<>();
    private Integer color;

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /**
     * Only the en_us lang files of the minecraft and agob namespaces on the system class path are
     * read, once. A key with no entry renders as the key itself.
     */
    private static synchronized String translate(String key) {
        if (language == null) {
            language = new HashMap<>();
            for (String namespace : new String[]{"minecraft", "agob"}) {
                InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json");
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        return language.getOrDefault(key, key);
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        if (format.method_532() != null) {
            color = format.method_532();
        }
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 format : formats) {
            method_27692(format);
        }
        return this;
    }

    public class_5250 method_54663(int rgb) {
        color = rgb;
        return this;
    }

    public Integer color() {
        return color;
    }

    public List<class_124> formatting() {
        return formatting;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder();
        if (literal != null) {
            text.append(literal);
        } else {
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
            }
            String pattern = translate(key);
            // Arguments are filled in by String.format rather than Minecraft's own parser of %s
            // and %1$s forms, so a pattern with other specifiers behaves differently here.
            text.append(args.length == 0 ? pattern : String.format(pattern, resolved));
        }
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the rendered string, while Minecraft compares content, style
        // and siblings, so texts that differ only in colour or formatting are equal here.
        return o instanceof class_5250 t && t.getString().equals(getString());
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
