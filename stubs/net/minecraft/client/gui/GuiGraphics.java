// Stand-in for Minecraft 1.21.1: draws no pixels (a renderer is not rebuilt) but records the text
// it is asked to draw, so that a screen can be shown as text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    /** How often the background was blurred in this frame; the game's screens do it once. */
    public int blurs;

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void fill(int minX, int minY, int maxX, int maxY, int color) {}
}
