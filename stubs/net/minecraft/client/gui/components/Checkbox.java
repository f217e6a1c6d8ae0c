// Stand-in for Minecraft 1.21.1: a box with a label that a click ticks or clears.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    private Checkbox(int x, int y, int width, Component message) {
        super(x, y, width, 17, message);
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() { return selected; }

    public void onPress() { selected = !selected; }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x, y;

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, 21 + font.width(message.getString()), message);
        }
    }
}
