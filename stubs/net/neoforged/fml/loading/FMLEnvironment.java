// Stand-in for NeoForge 21.1: the side the game runs as. The stand-in game sets it before it loads
// the mod (the real loader fixes it at start).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
