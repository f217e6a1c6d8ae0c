package com.example.taczeditor.network;

import com.example.taczeditor.client.ClientNetworkHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Главный регистратор сетевого взаимодействия мода.
 * <p>
 * Отвечает за три задачи:
 * <ol>
 *   <li><b>Регистрация сетевых каналов</b> — биндит {@link CustomPacketPayload} к хендлерам
 *       через {@link RegisterPayloadHandlersEvent}.</li>
 *   <li><b>Регистрация серверной команды</b> — {@code /tacz_editor [gunId]}.</li>
 *   <li><b>Безопасный reload</b> — отложенный {@code tacz reload} с merge-дебаунсом на
 *       одном выделенном daemon-потоке.</li>
 * </ol>
 *
 * <h3>Планировщик</h3>
 * Таймер работает на собственном daemon-потоке {@link ScheduledExecutorService}, а в
 * момент срабатывания работа перебрасывается в серверный поток через
 * {@link MinecraftServer#execute(Runnable)}.
 *
 * <h3>Merge-дебаунс</h3>
 * Если до срабатывания таймера пришло ещё одно сохранение, уже взведённый таймер
 * отменяется и стартует заново — reload выполнится один раз через 3 секунды после
 * последнего сохранения.
 *
 * <h3>Защита от race на shutdown</h3>
 * На {@link ServerStoppingEvent} помечаем {@link #shuttingDown} = true и гасим планировщик
 * через {@link ScheduledExecutorService#shutdownNow()}. Дополнительно перед {@code execute}
 * мы проверяем {@link MinecraftServer#isRunning()} ещё раз и ловим
 * {@link RejectedExecutionException} — на случай, если сервер встал между проверкой и
 * постановкой задачи в очередь.
 */
@EventBusSubscriber(modid = "tacz_editor", bus = EventBusSubscriber.Bus.GAME)
public class NetworkHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("TaczEditor");

    /** Задержка перед отложенным reload, чтобы серия быстрых сохранений дала ровно один reload. */
    private static final long RELOAD_DEBOUNCE_SECONDS = 3;

    /**
     * Единый планировщик для всех отложенных reload-задач — один daemon-поток. Гасится на
     * ServerStoppingEvent и создаётся заново на ServerStartingEvent следующего мира.
     */
    private static ScheduledExecutorService SCHEDULER = newScheduler();

    private static ScheduledExecutorService newScheduler() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "TaCZ-Editor-Timer");
            // Daemon so a timer still waiting out its delay never keeps the JVM alive once the
            // server has exited.
            t.setDaemon(true);
            return t;
        });
    }

    /** Текущая запланированная задача reload (для отмены при повторном сохранении). */
    private static ScheduledFuture<?> pendingReloadTask = null;

    /** Кэш MinecraftServer для использования в планировщике. */
    private static MinecraftServer cachedServer = null;

    /** Признак останавливающегося сервера — ставится на ServerStoppingEvent, снимается на ServerStartingEvent. */
    private static volatile boolean shuttingDown = false;

    /** Выставляется на время выполнения tacz reload, чтобы onServerStopping мог предупредить. */
    private static volatile boolean reloadInProgress = false;

    /**
     * Счётчик сохранений, которые попали в текущее debounce-окно. Используется только для
     * диагностики в логах — чтобы было видно, сколько сохранений схлопнулось в один
     * reload. На работу механики не влияет.
     */
    private static final AtomicInteger mergedSinceLastReload = new AtomicInteger(0);

    // ----------- Регистрация пакетов -----------

    /**
     * Регистрирует пакеты мода в пространстве {@code tacz_editor}.
     * <p>
     * Хендлеры для пакетов «сервер → клиент» выбираются по {@link FMLEnvironment#dist}:
     * <ul>
     *   <li><b>клиент</b> — реальные хендлеры из {@link ClientNetworkHandler};</li>
     *   <li><b>выделенный сервер</b> — {@link #noopClientBoundHandler}, чтобы клиентские
     *       классы не загружались.</li>
     * </ul>
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The argument is this registrar's version string, so changing it makes these payloads
        // incompatible with a peer that still registers the old value.
        PayloadRegistrar registrar = event.registrar("tacz_editor");

        // Клиент → Сервер
        registrar.playToServer(
                SaveStatsPayload.TYPE, SaveStatsPayload.STREAM_CODEC,
                NetworkHandler::handleStatsSave);
        registrar.playToServer(
                SaveCraftPayload.TYPE, SaveCraftPayload.STREAM_CODEC,
                NetworkHandler::handleCraftSave);
        registrar.playToServer(
                RequestGunListPayload.TYPE, RequestGunListPayload.STREAM_CODEC,
                NetworkHandler::handleRequestGunList);
        registrar.playToServer(
                OpenGunEditorPayload.TYPE, OpenGunEditorPayload.STREAM_CODEC,
                NetworkHandler::handleOpenGunEditor);
        // Batch saves carry multipliers rather than absolute values and go through a separate
        // handler from single-gun saves.
        registrar.playToServer(
                SaveBatchStatsPayload.TYPE, SaveBatchStatsPayload.STREAM_CODEC,
                NetworkHandler::handleBatchStatsSave);

        // Сервер → Клиент: на выделенном сервере ClientNetworkHandler не должен загружаться.
        if (FMLEnvironment.dist.isClient()) {
            // These method references are resolved only when this branch executes, so
            // ClientNetworkHandler is loaded only on the physical client.
            registrar.playToClient(
                    SyncGunStatsPayload.TYPE, SyncGunStatsPayload.STREAM_CODEC,
                    ClientNetworkHandler::handleStatsSync);
            registrar.playToClient(
                    GunListPayload.TYPE, GunListPayload.STREAM_CODEC,
                    ClientNetworkHandler::handleGunList);
        } else {
            // Registration is still needed here so the server can encode and send these payloads;
            // the stub runs only if one arrives on this side, which it reports as unexpected.
            registrar.playToClient(
                    SyncGunStatsPayload.TYPE, SyncGunStatsPayload.STREAM_CODEC,
                    NetworkHandler::noopClientBoundHandler);
            registrar.playToClient(
                    GunListPayload.TYPE, GunListPayload.STREAM_CODEC,
                    NetworkHandler::noopClientBoundHandler);
        }

        LOGGER.info("[TaczEditor] Пакеты сети зарегистрированы");
    }

    /**
     * Заглушечный clientbound-хендлер для выделенного сервера.
     * Логирует предупреждение и ничего больше не делает.
     */
    private static void noopClientBoundHandler(
            CustomPacketPayload payload,
            IPayloadContext context) {
        // The payload id shows which clientbound channel was hit.
        LOGGER.warn("[TaczEditor] Неожиданный вызов серверной заглушки для клиентского канала: {}",
                payload.type().id());
    }

    // ----------- Регистрация серверной команды -----------

    /**
     * Регистрирует серверную команду {@code /tacz_editor} (OP-уровень 2).
     *
     * <p>Ветвление команды:
     * <ul>
     *   <li>{@code /tacz_editor} (без аргументов) → {@link #sendGunList} — клиент получает
     *       {@link GunListPayload}.</li>
     *   <li>{@code /tacz_editor <gunId>} → {@link #openEditorFor} — открывается меню
     *       редактора и клиент получает {@link SyncGunStatsPayload}.</li>
     * </ul>
     */
    public static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The level-2 requirement applies only to the command; the packet handlers below repeat
        // the check themselves, because clients can send those packets directly.
        dispatcher.register(Commands.literal("tacz_editor")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> {
                    // Console and command-block sources have no player, so the command fails here
                    // instead of trying to send payloads.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    sendGunList(player);
                    return 1;
                })
                .then(Commands.argument("gun", StringArgumentType.string())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // StringArgumentType.string() accepts an unquoted word only from
                            // letters, digits and "_-.+", so an id such as tacz:ak47 must be typed
                            // in quotes.
                            String gunId = StringArgumentType.getString(ctx, "gun");
                            openEditorFor(player, gunId);
                            return 1;
                        })
                )
        );
    }

    /**
     * Отправляет клиенту список доступных оружий.
     * <p>Вызывается из {@link #registerCommand} (команда без аргумента) и из
     * {@link #handleRequestGunList}.
     */
    private static void sendGunList(ServerPlayer player) {
        List<String> guns = TaczJsonManager.listAvailableGuns();
        PacketDistributor.sendToPlayer(player, new GunListPayload(guns));
    }

    /**
     * Открывает серверное меню редактора для конкретного оружия и отправляет клиенту
     * данные для UI:
     * <ol>
     *   <li>{@link SyncGunStatsPayload} — текущие числовые статы (damage/recoil/rpm).</li>
     *   <li>Рецепт оружия загружается в открытое меню через
     *       {@link TaczJsonManager#loadRecipeToMenu}.</li>
     * </ol>
     * Используется командой {@code /tacz_editor <gunId>} и {@link #handleOpenGunEditor}.
     */
    private static void openEditorFor(ServerPlayer player, String gunId) {
        LOGGER.info("[TaczEditor] Игрок {} открыл редактор для '{}'",
                player.getGameProfile().getName(), gunId);

        // 1) Открываем меню; gunId дописывается в дополнительный буфер открытия меню.
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new TaczEditorMenu(id, inv, gunId),
                        Component.translatable("gui.tacz_editor.title.editor")),
                buf -> buf.writeUtf(gunId));

        // 2) Отправляем текущие статы и загружаем рецепт в меню.
        TaczJsonManager.GunStats stats = TaczJsonManager.readGunData(gunId);
        // Only damage, recoil and rpm are sent; gunId already reached the client in the menu-open
        // buffer.
        PacketDistributor.sendToPlayer(player,
                new SyncGunStatsPayload(stats.damage, stats.recoil, stats.rpm));

        // Must stay after openMenu: player.containerMenu is the new TaczEditorMenu only once the
        // menu has been opened.
        TaczJsonManager.loadRecipeToMenu(gunId, player.containerMenu);
    }

    /** Обработка запроса списка оружия. */
    private static void handleRequestGunList(RequestGunListPayload payload, IPayloadContext context) {
        // enqueueWork moves the body onto the main server thread, where player state and menus may
        // be touched.
        context.enqueueWork(() -> {
            // A player below level 2 is ignored without a log entry, unlike the save handlers.
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                sendGunList(player);
            }
        });
    }

    /** Обработка запроса на открытие редактора для конкретного оружия. */
    private static void handleOpenGunEditor(OpenGunEditorPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                openEditorFor(player, payload.gunId());
            }
        });
    }

    // ----------- Обработка пакетов на стороне сервера -----------

    /** Обработка пакета сохранения статов от клиента. */
    private static void handleStatsSave(SaveStatsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (!player.hasPermissions(2)) {
                    LOGGER.warn("[TaczEditor] Игрок {} попытался сохранить характеристики без прав",
                            player.getGameProfile().getName());
                    return;
                }

                LOGGER.info("[TaczEditor] Игрок {} сохраняет характеристики '{}': damage={}, recoil={}, rpm={}",
                        player.getGameProfile().getName(), payload.gunId(), payload.damage(), payload.recoil(), payload.rpm());

                // When getServer() returns null the save still runs, but no chat report is posted.
                MinecraftServer server = player.getServer();
                TaczJsonManager.updateGunData(
                        payload.gunId(),
                        payload.damage(),
                        payload.recoil(),
                        payload.rpm(),
                        server
                ).thenAccept(result -> {
                    // The future may complete on any thread, so the result is only reported
                    // through the server's own executor.
                    if (server == null) return;
                    // В чат пишем только в серверном потоке через execute().
                    server.execute(() -> reportGunChange(player, result));
                });
            }
        });
    }

    /** Обработка пакета сохранения рецепта крафта от клиента. */
    private static void handleCraftSave(SaveCraftPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (!player.hasPermissions(2)) {
                    LOGGER.warn("[TaczEditor] Игрок {} попытался сохранить рецепт без прав",
                            player.getGameProfile().getName());
                    return;
                }

                // The count includes empty slots, since they decode as ItemStack.EMPTY.
                LOGGER.info("[TaczEditor] Игрок {} сохраняет рецепт крафта '{}' ({} предметов)",
                        player.getGameProfile().getName(), payload.gunId(), payload.items().size());

                MinecraftServer server = player.getServer();
                TaczJsonManager.updateGunRecipeFromItems(
                        payload.gunId(),
                        payload.items(),
                        server
                ).thenAccept(result -> {
                    if (server == null) return;
                    server.execute(() -> reportRecipeChange(player, result));
                });
            }
        });
    }

    /**
     * Обработка массового редактирования от клиента.
     * <p>
     * Изменения применяются через {@link TaczJsonManager#updateGunDataRelative}, а вывод
     * результатов игроку переносится на серверный поток через {@code server.execute}.
     */
    private static void handleBatchStatsSave(SaveBatchStatsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (!player.hasPermissions(2)) {
                    LOGGER.warn("[TaczEditor] Игрок {} попытался выполнить массовое редактирование без прав",
                            player.getGameProfile().getName());
                    return;
                }

                LOGGER.info("[TaczEditor] Игрок {} запускает массовое редактирование {} стволов "
                                + "(dmg×{}, recoil×{}, rpm×{})",
                        player.getGameProfile().getName(),
                        payload.gunIds().size(),
                        payload.damageMultiplier(),
                        payload.recoilMultiplier(),
                        payload.rpmMultiplier());

                MinecraftServer server = player.getServer();
                TaczJsonManager.updateGunDataRelative(
                        payload.gunIds(),
                        payload.damageMultiplier(),
                        payload.recoilMultiplier(),
                        payload.rpmMultiplier(),
                        server
                ).thenAccept(results -> {
                    if (server == null) return;
                    server.execute(() -> reportBatchChange(player, results));
                });
            }
        });
    }

    // ----------- Обратная связь игроку (выполняется на серверном потоке) -----------

    private static void reportGunChange(ServerPlayer player, GunChangeResult result) {
        if (player.connection == null) return; // игрок мог отключиться до выполнения задачи

        if (!result.success()) {
            player.sendSystemMessage(Component.translatable("chat.tacz_editor.save_error",
                    result.gunId(), result.errorMessage()));
            return;
        }

        // String.format uses the default locale, so 12.5 may appear as "12,5" on a server with a
        // comma decimal separator.
        player.sendSystemMessage(Component.translatable("chat.tacz_editor.stats_saved",
                result.gunId(),
                String.format("%.1f", result.oldDamage()),
                String.format("%.1f", result.newDamage()),
                result.oldRpm(),
                result.newRpm()));
    }

    private static void reportRecipeChange(ServerPlayer player, RecipeChangeResult result) {
        if (player.connection == null) return;

        if (!result.success()) {
            player.sendSystemMessage(Component.translatable("chat.tacz_editor.recipe_save_error",
                    result.gunId(), result.errorMessage()));
            return;
        }

        player.sendSystemMessage(Component.translatable("chat.tacz_editor.recipe_saved",
                result.gunId(),
                result.oldMaterialCount(),
                result.newMaterialCount()));
    }

    private static void reportBatchChange(ServerPlayer player, List<GunChangeResult> results) {
        if (player.connection == null) return;

        // Example: 5 results with 3 successes give 3 and 2; an empty list gives 0 and 0 and only
        // the summary line.
        long successCount = results.stream().filter(GunChangeResult::success).count();
        long failCount = results.size() - successCount;

        player.sendSystemMessage(Component.translatable("chat.tacz_editor.batch_done",
                successCount, failCount));

        // One line per gun follows the summary, so a batch of 20 guns sends 21 messages.
        for (GunChangeResult r : results) {
            if (r.success()) {
                player.sendSystemMessage(Component.translatable("chat.tacz_editor.batch_row_success",
                        r.gunId(),
                        String.format("%.1f", r.oldDamage()),
                        String.format("%.1f", r.newDamage()),
                        r.oldRpm(),
                        r.newRpm()));
            } else {
                player.sendSystemMessage(Component.translatable("chat.tacz_editor.batch_row_error",
                        r.gunId(), r.errorMessage()));
            }
        }
    }

    // ----------- Отложенный reload tacz -----------

    /**
     * Планирует (или перепланирует) выполнение {@code tacz reload} через
     * {@link #RELOAD_DEBOUNCE_SECONDS} секунд.
     * <p>
     * Если таймер уже взведён, он снимается и стартует заново — при серии быстрых
     * сохранений выполняется один reload в конце. Сама команда выполняется на
     * серверном потоке через {@link MinecraftServer#execute}.
     */
    public static synchronized void queueReload(MinecraftServer server) {
        // The method is synchronized so that saves completing on different threads cannot both
        // replace pendingReloadTask; a null or stopped server skips the reload entirely.
        if (shuttingDown || server == null || !server.isRunning()) {
            LOGGER.warn("[TaczEditor] queueReload пропущен: сервер останавливается или недоступен");
            return;
        }
        // The timer reads cachedServer when it fires, so the most recently passed server is the
        // one that reloads.
        cachedServer = server;

        // Если таймер уже взведён — сбрасываем и запускаем заново.
        if (pendingReloadTask != null && !pendingReloadTask.isDone()) {
            // cancel(false) does not stop a timer whose body has already started; that one still
            // posts its reload, and the timer scheduled below adds another.
            pendingReloadTask.cancel(false);
            // Each superseded timer adds one, so three saves inside one window leave the counter
            // at 2.
            mergedSinceLastReload.incrementAndGet();
            LOGGER.info("[TaczEditor] Ещё одно сохранение до истечения таймера — reload сдвинут (схлопнуто уже {})",
                    mergedSinceLastReload.get());
        }

        pendingReloadTask = SCHEDULER.schedule(() -> {
            // Checked again at fire time because stopping may have begun during the delay.
            if (shuttingDown || cachedServer == null || !cachedServer.isRunning()) {
                LOGGER.warn("[TaczEditor] Reload отменён при старте таймера: сервер уже останавливается/остановлен");
                return;
            }
            MinecraftServer srv = cachedServer;
            // The counter resets as the timer fires, before the reload runs, so later saves start
            // a new window; a counter of 2 is logged as 3 merged saves.
            int merged = mergedSinceLastReload.getAndSet(0);
            try {
                // Commands have to run on the server thread, so the reload is handed over rather
                // than run on the timer thread.
                srv.execute(() -> {
                    // Checked a third time because stopping may have started while the task sat in
                    // the server's queue.
                    if (shuttingDown || !srv.isRunning()) {
                        LOGGER.warn("[TaczEditor] Reload отменён на серверном потоке: остановка уже началась");
                        return;
                    }
                    // Read from onServerStopping on another thread, hence the volatile field.
                    reloadInProgress = true;
                    srv.getPlayerList().broadcastSystemMessage(
                            Component.translatable("chat.tacz_editor.reload_starting"), false);
                    try {
                        LOGGER.info("[TaczEditor] Выполняю 'tacz reload' (объединено сохранений: {})", merged + 1);
                        // The server's own command source runs "tacz reload" without the leading
                        // slash; the finally below always clears the flag and broadcasts the done
                        // message, even if the command throws.
                        srv.getCommands().performPrefixedCommand(
                                srv.createCommandSourceStack(), "tacz reload");
                        LOGGER.info("[TaczEditor] Перезагрузка выполнена");
                    } catch (Exception e) {
                        LOGGER.error("[TaczEditor] Ошибка при выполнении reload-команд", e);
                    } finally {
                        reloadInProgress = false;
                        srv.getPlayerList().broadcastSystemMessage(
                                Component.translatable("chat.tacz_editor.reload_done"), false);
                    }
                });
            } catch (RejectedExecutionException e) {
                // гонка: сервер встал между проверкой isRunning() выше и execute()
                LOGGER.warn("[TaczEditor] Не удалось выполнить reload — сервер завершил работу в момент вызова");
            }
        }, RELOAD_DEBOUNCE_SECONDS, TimeUnit.SECONDS);
    }

    // ----------- Graceful shutdown -----------

    /**
     * Снова разрешает reload после остановки прошлого сервера: в одиночной игре следующий мир
     * запускается в том же процессе игры.
     */
    @SubscribeEvent
    public static synchronized void onServerStarting(ServerStartingEvent event) {
        shuttingDown = false;
        if (SCHEDULER.isShutdown()) SCHEDULER = newScheduler();
    }

    /**
     * Останавливает планировщик при остановке сервера.
     * <p>
     * <b>Порядок действий:</b>
     * <ol>
     *   <li>{@code shuttingDown = true} — новые reload больше не планируются и не выполняются.</li>
     *   <li>{@code pendingReloadTask.cancel(false)} — задача снимается без прерывания потока.</li>
     *   <li>Если {@link #reloadInProgress} всё ещё {@code true} — только пишем предупреждение.</li>
     *   <li>{@code cachedServer = null} — обнуляем ссылку на сервер.</li>
     *   <li>{@code SCHEDULER.shutdownNow()} — гасим daemon-поток планировщика.</li>
     * </ol>
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("[TaczEditor] Сервер останавливается, отменяем отложенные задачи и завершаем таймер");
        // Set first so a timer firing at the same moment sees it and returns before posting a
        // reload.
        shuttingDown = true;
        if (pendingReloadTask != null) {
            pendingReloadTask.cancel(false);
        }
        // Если reload в процессе — только логируем для диагностики.
        if (reloadInProgress) {
            LOGGER.warn("[TaczEditor] На момент остановки reload уже выполнялся — дожидаемся его естественного завершения");
        }
        // A timer body that slips past the flag check then finds no server and returns.
        cachedServer = null;
        // shutdownNow discards queued timers and interrupts the worker; after it, SCHEDULER
        // rejects new tasks, and the shuttingDown flag keeps queueReload from scheduling any until
        // the next server starts.
        SCHEDULER.shutdownNow();
    }
}
