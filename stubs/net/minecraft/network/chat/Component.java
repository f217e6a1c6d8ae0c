// Stand-in for Minecraft 1.21.1: chat and screen text, literal or a translation key with %s
// arguments filled in order.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public String getString() {
        if (key == null) return text;
        // Only plain %s is filled here; the game also takes numbered %1$s forms and %% escapes.
        String[] parts = Language.getOrDefault(key).split("%s", -1);
        StringBuilder out = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            Object arg = i <= args.length ? args[i - 1] : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg)).append(parts[i]);
        }
        return out.toString();
    }
}
