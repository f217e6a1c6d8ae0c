// Stand-in for NeoForge 21.1: posted on the game bus when a server starts, one per world opened.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
