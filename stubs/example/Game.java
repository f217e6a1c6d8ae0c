// Stand-in game: a short example that does the game's part and no more. It loads the mod as
// NeoForge would, runs the client and its integrated server on one game thread, and reads chat
// commands and screen actions from standard input (see README.md).
package example;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.LoggerFactory;

public class Game {
    private static final List<String> VANILLA_ITEMS = List.of("iron_ingot", "gold_ingot", "copper_ingot", "gunpowder", "redstone", "diamond");

    public final IEventBus modBus;
    public final IEventBus gameBus;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player;
    public final Minecraft client;
    /** The classes on the class path beside this one: the mod's and the stand-in's. */
    private final List<Class<?>> classes = new ArrayList<>();

    public Game(Dist dist, int permissionLevel) throws Exception {
        // The event bus logs through log4j's API; its simple logger needs no log4j-core.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        modBus = BusBuilder.builder().build();
        gameBus = BusBuilder.builder().build();
        FMLEnvironment.dist = dist;
        loadMod();
        for (String id : VANILLA_ITEMS) BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item());
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:ingots/iron")),
                List.of(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("iron_ingot"))));

        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        player = new ServerPlayer(server, profile, permissionLevel);
        server.getPlayerList().getPlayers().add(player);
        client = new Minecraft(server, new Player(profile));

        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist.isClient()) modBus.post(new RegisterMenuScreensEvent());
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        // Stand-in for the gun mod's own reload command.
        dispatcher.register(Commands.literal("tacz").then(Commands.literal("reload").executes(ctx -> {
            LoggerFactory.getLogger("tacz").info("tacz reload: паки перезагружены (заглушка)");
            return 1;
        })));
        gameBus.post(new RegisterCommandsEvent(dispatcher));
        gameBus.post(new ServerStartingEvent());
    }

    /**
     * As NeoForge does: finds the @Mod class on the class path, constructs it with the mod bus, and
     * registers each of its @EventBusSubscriber classes on the bus and sides the annotation names.
     */
    private void loadMod() throws Exception {
        Path root = Path.of(Game.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Game.class.getClassLoader()));
            }
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst().orElseThrow();
        String modId = modClass.getAnnotation(Mod.class).value();
        Language.loadFor(modId);
        // NeoForge also accepts mod constructors that take a ModContainer or a Dist; this looks up
        // only a constructor with a single IEventBus parameter.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(c);
            }
        }
    }

    /** One input line: a chat command, or a screen action. */
    public void run(String line) throws InterruptedException, ReflectiveOperationException {
        String[] words = line.trim().split(" +", 3);
        Screen screen = client.screen;
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "/" -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            case "click" -> {
                String label = line.trim().substring("click".length()).trim();
                AbstractWidget widget = screen == null ? null : screen.children().stream()
                        .filter(w -> w.visible && w.getMessage().getString().equals(label)).findFirst().orElse(null);
                if (widget == null) {
                    System.out.println("Нет видимого виджета «" + label + "»");
                    break;
                }
                double x = widget.getX() + widget.getWidth() / 2.0, y = widget.getY() + widget.getHeight() / 2.0;
                screen.mouseClicked(x, y, 0);
                screen.mouseReleased(x, y, 0);
            }
            case "type" -> {
                List<EditBox> boxes = screen == null ? List.of() : screen.children().stream()
                        .filter(w -> w.visible && w instanceof EditBox).map(w -> (EditBox) w).toList();
                int n = Integer.parseInt(words[1]);
                if (n < 1 || n > boxes.size()) System.out.println("Нет видимого поля ввода №" + n);
                else boxes.get(n - 1).setValue(words.length > 2 ? words[2] : "");
            }
            case "put" -> {
                String[] args = line.trim().split(" +");
                AbstractContainerMenu menu = player.containerMenu;
                if (menu == null) {
                    System.out.println("Нет открытого меню");
                    break;
                }
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(args[2]));
                menu.slots.get(Integer.parseInt(args[1])).set(new ItemStack(item, args.length > 3 ? Integer.parseInt(args[3]) : 1));
            }
            case "slot" -> {
                if (!(screen instanceof AbstractContainerScreen<?> menuScreen)) {
                    System.out.println("Нет открытого меню");
                    break;
                }
                Slot slot = menuScreen.getMenu().slots.get(Integer.parseInt(words[1]));
                double x = menuScreen.getGuiLeft() + slot.x + 8, y = menuScreen.getGuiTop() + slot.y + 8;
                screen.mouseClicked(x, y, 0);
                screen.mouseReleased(x, y, 0);
            }
            case "send" -> send(line.trim().split(" +"));
            case "show" -> show(screen);
            case "wait" -> {
                long end = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
                while (System.nanoTime() < end) {
                    tick();
                    Thread.sleep(50);
                }
            }
            default -> System.out.println("Неизвестное действие: " + words[0]);
        }
        tick();
    }

    /** Runs the game thread's queued tasks, then copies the open server menu's slots to the client's menu. */
    public void tick() {
        while (server.runAllTasks() | client.runAllTasks()) {
            // until both queues are empty
        }
        AbstractContainerMenu serverMenu = player.containerMenu;
        if (client.screen instanceof AbstractContainerScreen<?> screen && serverMenu != null
                && screen.getMenu().containerId == serverMenu.containerId) {
            // In the game, the server sends changed slots to the client in packets. Here each
            // slot's item is copied across directly on every tick, and only while the open
            // screen's menu has the server menu's container id.
            for (int i = 0; i < serverMenu.slots.size(); i++) {
                screen.getMenu().slots.get(i).set(serverMenu.slots.get(i).getItem().copy());
            }
        }
    }

    /**
     * As a modified client could: sends the mod's payload record of that simple name, its fields
     * read from the words (a list as comma-separated words).
     */
    private void send(String[] words) throws ReflectiveOperationException {
        Class<?> type = classes.stream().filter(c -> c.getSimpleName().equals(words[1])).findFirst().orElseThrow();
        RecordComponent[] fields = type.getRecordComponents();
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Class<?> field = fields[i].getType();
            String word = words[i + 2];
            values[i] = field == float.class ? Float.parseFloat(word) : field == int.class ? Integer.parseInt(word)
                    : field == List.class ? List.of(word.split(",")) : word;
        }
        Class<?>[] fieldTypes = Arrays.stream(fields).map(RecordComponent::getType).toArray(Class[]::new);
        PacketDistributor.sendToServer((CustomPacketPayload) type.getConstructor(fieldTypes).newInstance(values));
    }

    private void show(Screen screen) {
        if (screen == null) {
            System.out.println("Экран: нет");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0f);
        System.out.println("Экран: " + screen.getTitle().getString());
        System.out.println("  размытий фона: " + graphics.blurs);
        for (AbstractWidget widget : screen.children()) {
            StringBuilder row = new StringBuilder("  [" + widget.getClass().getSimpleName() + "] " + widget.getMessage().getString());
            if (widget instanceof EditBox box) row.append(" = ").append(box.getValue());
            if (widget instanceof Checkbox box) row.append(box.selected() ? " [x]" : " [ ]");
            if (!widget.visible) row.append(" (скрыт)");
            System.out.println(row);
        }
        for (String text : graphics.drawnText) System.out.println("  текст: " + text);
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            List<?> slots = containerScreen.getMenu().slots;
            for (int i = 0; i < slots.size(); i++) {
                ItemStack stack = containerScreen.getMenu().slots.get(i).getItem();
                if (!stack.isEmpty()) System.out.println("  слот " + i + ": " + stack);
            }
        }
    }

    /** The server stops: it halts, then posts ServerStoppingEvent. */
    public void stop() {
        server.halt();
        gameBus.post(new ServerStoppingEvent());
    }

    /** Arguments: a permission level (2 by default) and/or "dedicated" to run as a dedicated server. */
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        int permissionLevel = 2;
        Dist dist = Dist.CLIENT;
        for (String arg : String.join(" ", args).trim().split(" +")) {
            if (arg.equals("dedicated")) dist = Dist.DEDICATED_SERVER;
            else permissionLevel = Integer.parseInt(arg);
        }
        Game game = new Game(dist, permissionLevel);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            game.run(line);
        }
        game.stop();
    }
}
