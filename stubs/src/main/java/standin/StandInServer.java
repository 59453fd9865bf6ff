// The stand-in server: loads the mod as Forge does on the client dist, logs one player in, then runs one verb a line.
package standin;

import com.epicfightaddon.api.ExternalHitPoise;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.living.LivingSwapItemsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Stands in for the game: {@link #boot} loads every {@code @Mod} on the classpath as Forge does (singleplayer, client
 * dist), starts the integrated server with a flat world and logs the player "Dev" in; {@link #run} performs one verb
 * (see HOST.md) and returns what it printed. {@link #main} boots with its arguments and runs the lines of stdin.
 */
public final class StandInServer {
    private static final String MARK = "net/minecraftforge/fml/common/Mod";
    /** The vanilla chest loot tables (minecraft:chests/...). */
    private static final List<String> CHESTS = List.of("abandoned_mineshaft", "ancient_city", "ancient_city_ice_box",
            "bastion_bridge", "bastion_hoglin_stable", "bastion_other", "bastion_treasure", "buried_treasure",
            "desert_pyramid", "end_city_treasure", "igloo_chest", "jungle_temple", "nether_bridge", "pillager_outpost",
            "ruined_portal", "shipwreck_map", "shipwreck_supply", "shipwreck_treasure", "simple_dungeon",
            "spawn_bonus_chest", "stronghold_corridor", "stronghold_crossing", "stronghold_library", "underwater_ruin_big",
            "underwater_ruin_small", "woodland_mansion");
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    private final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    private final Minecraft mc = Minecraft.m_91087_();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<ResourceLocation, LootTable> loot = new LinkedHashMap<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Map<Item, ItemColor> colors = new HashMap<>();
    /** Ids of the client entities made from server entities' spawn packets. */
    private final Set<Integer> copies = new HashSet<>();
    private MinecraftServer server;
    private ServerPlayer player;
    private Player clientPlayer;
    private String bootLog;

    private StandInServer() {
    }

    /** The client's own player (the stand-in for LocalPlayer). */
    private static final class ClientPlayer extends Player {
        ClientPlayer(Level level, String name) {
            super(level, name);
        }
    }

    /** Boots with the arguments, then runs each line of stdin (echoed after "> "). */
    public static void main(String[] args) throws IOException {
        StandInServer game = boot(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            game.run(line);
        }
    }

    /**
     * Loads the mods ({@code --mods id,id}: the other mods that count as loaded), starts the server, logs Dev in.
     * Once per JVM: the game's registries and buses are static.
     */
    public static StandInServer boot(String... args) {
        System.setProperty("org.slf4j.simpleLogger.logFile", System.getProperty("org.slf4j.simpleLogger.logFile", "System.out"));
        if (!(System.out instanceof Tee)) System.setOut(new Tee(System.out));
        PRINTED.reset();
        StandInServer game = new StandInServer();
        try {
            game.load(args);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("loading failed", e);
        }
        game.bootLog = PRINTED.toString(StandardCharsets.UTF_8);
        return game;
    }

    /** Performs one verb line and returns everything printed meanwhile (also on stdout). */
    public String run(String line) {
        PRINTED.reset();
        try {
            verb(line.trim());
            settle();
        } catch (RuntimeException | Error e) {
            say("! " + e);
            StackTraceElement[] st = e.getStackTrace();
            for (int i = 0; i < Math.min(8, st.length); i++) say("!   at " + st[i]);
        }
        return PRINTED.toString(StandardCharsets.UTF_8);
    }

    /** What boot printed. */
    public String bootLog() {
        return bootLog;
    }

    /** The logged-in player on the server side. */
    public ServerPlayer player() {
        return player;
    }

    /** The client's copy of the player. */
    public Player clientPlayer() {
        return clientPlayer;
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /** stdout, also kept in {@link #PRINTED} for {@link #run}. */
    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    PRINTED.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    PRINTED.write(b, off, len);
                }
            }, true, StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ loading, as Forge does

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load(String[] args) throws IOException, ReflectiveOperationException {
        List<String> others = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--mods")) for (String id : args[++i].split(",")) if (!id.isBlank()) others.add(id.trim());
        }
        ModList.get().setLoaded(others);
        say("[host] other mods loaded: " + (others.isEmpty() ? "none" : String.join(", ", others)));
        // Zombie is registered here with a factory that makes a bare LivingEntity rather than the
        // game's Zombie, so the summoned mob has no AI.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("zombie"), EntityType.Builder
                .<LivingEntity>m_20704_(LivingEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie"));

        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = scan(cl);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            // Forge finds mods through their mods.toml files; here any scanned class carrying @Mod
            // is constructed if ModList counts its id as loaded.
            if (mod == null || !ModList.get().isLoaded(mod.value())) continue;
            say("[host] constructing mod " + mod.value() + " (" + c.getName() + ")");
            try {
                c.getConstructor(FMLJavaModLoadingContext.class).newInstance(FMLJavaModLoadingContext.get());
            } catch (NoSuchMethodException e) {
                c.getConstructor().newInstance();
            }
        }
        int subscribers = 0;
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)
                    || !sub.modid().isEmpty() && !ModList.get().isLoaded(sub.modid())) continue;
            sub.bus().bus().register(c);
            subscribers++;
        }
        say("[host] " + subscribers + " event subscriber classes registered for the client dist");

        modBus.post(new RegisterCapabilitiesEvent());
        RegisterEvent.postAll(modBus);
        for (ForgeRegistry<?> r : ForgeRegistry.all()) {
            Map<String, Integer> byMod = new TreeMap<>();
            for (ResourceLocation id : r.getKeys()) if (!id.m_135827_().equals("minecraft")) byMod.merge(id.m_135827_(), 1, Integer::sum);
            if (!byMod.isEmpty()) say("[host] registered " + r.getRegistryName().m_135815_() + ": " + byMod);
        }
        modBus.post(new AnimationManager.AnimationRegistryEvent());
        Map<String, Integer> clips = new TreeMap<>();
        for (String key : AnimationManager.keys()) clips.merge(key.substring(0, key.indexOf(':')), 1, Integer::sum);
        say("[host] animation clips: " + clips);
        SkillBuildEvent skills = new SkillBuildEvent();
        modBus.post(skills);
        if (!skills.getSkills().isEmpty()) say("[host] skills built: " + skills.getSkills().keySet());
        EntityAttributeModificationEvent attributes = new EntityAttributeModificationEvent();
        modBus.post(attributes);
        attributes.getAdded().forEach((type, list) -> list.forEach(a -> {
            type.attributes.put(a, a.m_22082_());
            say("[host] attribute " + ForgeRegistries.ATTRIBUTES.getKey(a) + " added to " + type);
        }));
        WeaponCapabilityPresetRegistryEvent presets = new WeaponCapabilityPresetRegistryEvent();
        modBus.post(presets);
        say("[host] weapon capability presets: " + presets.getTypeEntry().keySet());
        modBus.post(new FMLCommonSetupEvent());
        say("[host] common setup done");

        RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
        modBus.post(keyEvent);
        keys.addAll(keyEvent.getMappings());
        keys.add(mc.f_91066_.f_92096_);
        keys.add(mc.f_91066_.f_92095_);
        RegisterColorHandlersEvent.Item colorEvent = new RegisterColorHandlersEvent.Item();
        modBus.post(colorEvent);
        colors.putAll(colorEvent.getColors());
        RegisterParticleProvidersEvent particleEvent = new RegisterParticleProvidersEvent();
        modBus.post(particleEvent);
        particleEvent.getSpriteSets().forEach((type, reg) -> mc.f_91061_.m_107381_((ParticleType) type,
                (ParticleEngine.SpriteParticleRegistration) reg));
        RegisterGuiOverlaysEvent overlayEvent = new RegisterGuiOverlaysEvent();
        modBus.post(overlayEvent);
        overlays.putAll(overlayEvent.getOverlays());
        EntityRenderersEvent.RegisterRenderers rendererEvent = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rendererEvent);
        rendererEvent.getRenderers().forEach((type, provider) -> EntityRenderers.m_174036_((EntityType) type,
                (EntityRendererProvider) provider));
        modBus.post(new FMLClientSetupEvent());
        say("[host] client setup done: " + keyEvent.getMappings().size() + " key mappings, overlays " + overlays.keySet()
                + ", " + rendererEvent.getRenderers().size() + " entity renderers, " + particleEvent.getSpriteSets().size()
                + " particle providers, " + colors.size() + " item colors");

        ForgeRegistries.ITEMS.loadTags("items");
        say("[host] weapon capabilities from data: " + EpicFightCapabilities.loadWeaponCapabilities(presets.getTypeEntry()) + " items");
        int added = 0;
        for (String chest : CHESTS) {
            ResourceLocation id = new ResourceLocation("minecraft", "chests/" + chest);
            // Each chest table starts with no pools here, unlike the game's filled vanilla tables,
            // so it holds only pools that listeners add.
            LootTable table = new LootTable();
            // A canceled event leaves the table out of the map, so the loot verb reports it
            // missing; Forge instead uses an empty table for a canceled load.
            if (MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id, table))) continue;
            loot.put(id, table);
            if (!table.pools().isEmpty()) added++;
        }
        say("[host] loot tables: " + loot.size() + " vanilla chests, " + added + " with pools added");
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        server = new MinecraftServer();
        // From here on, packets wait for settle or the next tick; the game's connections deliver
        // them as they arrive.
        NetworkRegistry.queued = true;
        say("[host] server started (flat world, ground at y " + Level.GROUND + ")");
        login(newPlayer(null));
    }

    /** The classes on the classpath (directories and jars, manifest Class-Path followed) that mention Forge's @Mod. */
    private static List<Class<?>> scan(ClassLoader cl) throws IOException {
        Deque<Path> todo = new ArrayDeque<>();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) if (!e.isEmpty()) todo.add(Path.of(e));
        for (ClassLoader l = cl; l != null; l = l.getParent()) {
            if (!(l instanceof URLClassLoader u)) continue;
            for (URL url : u.getURLs()) {
                try {
                    if (url.getProtocol().equals("file")) todo.add(Path.of(url.toURI()));
                } catch (URISyntaxException ignored) {
                    // not a file on disk
                }
            }
        }
        Set<Path> seen = new HashSet<>();
        Set<String> names = new TreeSet<>();
        while (!todo.isEmpty()) {
            Path root = todo.poll().toAbsolutePath().normalize();
            if (!seen.add(root) || !Files.exists(root)) continue;
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        if (p.toString().endsWith(".class") && marked(Files.readAllBytes(p))) names.add(className(root.relativize(p).toString()));
                    }
                }
                continue;
            }
            try (JarFile jar = new JarFile(root.toFile())) {
                Manifest mf = jar.getManifest();
                String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                if (cp != null) for (String e : cp.trim().split("\\s+")) todo.add(Path.of(root.toUri().resolve(e)));
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class") && marked(jar.getInputStream(e).readAllBytes())) names.add(className(e.getName()));
                }
            } catch (IOException | IllegalArgumentException notAJar) {
                // neither a directory nor a jar
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, cl));
            } catch (ClassNotFoundException | LinkageError skipped) {
                // not loadable here (e.g. a multi-release copy)
            }
        }
        return classes;
    }

    private static boolean marked(byte[] classFile) {
        // Forge reads annotations with a bytecode scan of each mod file; here a class counts when
        // its bytes merely contain the annotation's internal name, so a class that only references
        // Mod passes too, and load then filters by the annotation.
        return new String(classFile, StandardCharsets.ISO_8859_1).contains(MARK);
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }

    // ------------------------------------------------------------------ the two sides

    /** A new server player at the spawn point, loaded from its saved data when there is some. */
    private ServerPlayer newPlayer(CompoundTag saved) {
        ServerPlayer p = new ServerPlayer(server.m_129783_(), "Dev");
        p.m_6027_(0.5, Level.GROUND, 0.5);
        if (saved != null) p.m_20258_(saved);
        return p;
    }

    /** The server takes the player in; the client makes its level and own player; then PlayerLoggedInEvent. */
    private void login(ServerPlayer p) {
        player = p;
        p.f_8906_ = new ServerGamePacketListenerImpl(p);
        server.m_6846_().m_11314_().add(p);
        NetworkRegistry.clientPlayer = p;
        server.m_129783_().m_7967_(p);
        mc.m_91156_(new ClientLevel());
        joinClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        settle();
        say("[host] " + p.m_6302_() + " logged in at " + pos(p) + "; epic fight " + patch().describe());
    }

    /** The client's own player, made from the login (or respawn) packet. */
    private void joinClient() {
        ClientPlayer cp = new ClientPlayer(mc.f_91073_, player.m_6302_());
        cp.m_20234_(player.m_19879_());
        cp.m_20084_(player.m_20148_());
        cp.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        syncPlayer(cp);
        mc.f_91073_.m_7967_(cp);
        mc.f_91074_ = clientPlayer = cp;
    }

    /** The server's view of the player reaching the client: synced data, position, look, hands. */
    private void syncPlayer(Player cp) {
        player.syncTo(cp);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack held = player.m_6844_(slot);
            if (!held.toString().equals(cp.m_6844_(slot).toString())) cp.m_8061_(slot, held.m_41777_());
        }
    }

    /** The entity tracker: new server entities reach the client through their spawn packet, copies follow or go. */
    private void track() {
        ClientLevel cl = mc.f_91073_;
        ClientGamePacketListener listener = this::addCopy;
        // Every server entity reaches the client here, whatever its distance; the game tracks each
        // entity only within its type's tracking range.
        for (Entity e : List.copyOf(server.m_129783_().allEntities())) {
            Entity copy = cl.m_6815_(e.m_19879_());
            if (e == player) syncPlayer(clientPlayer);
            else if (copy != null) e.syncTo(copy);
            else if (!(e instanceof Player) && !e.m_213877_()) e.m_5654_().m_5797_(listener);
        }
        for (Integer id : List.copyOf(copies)) {
            if (server.m_129783_().m_6815_(id) != null) continue;
            cl.removeEntity(id, Entity.RemovalReason.DISCARDED);
            copies.remove(id);
        }
    }

    private void addCopy(ClientboundAddEntityPacket packet) {
        Entity copy = packet.makeCopy(mc.f_91073_);
        if (copy != null && mc.f_91073_.m_7967_(copy)) copies.add(copy.m_19879_());
    }

    /** Copies follow the server, and the packets in flight arrive. */
    private void settle() {
        track();
        NetworkRegistry.deliverQueued();
    }

    /** One game tick: the server's, then the client's. */
    private void tick() {
        NetworkRegistry.deliverQueued();
        // Server and client tick one after the other on this thread; in the game the integrated
        // server ticks on its own thread.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.m_129783_().tick();
        EpicFightCapabilities.tickAll(false);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        settle();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        mc.f_91073_.tick();
        EpicFightCapabilities.tickAll(true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private PlayerPatch<?> patch() {
        return EpicFightCapabilities.getServerPlayerPatch(player);
    }

    // ------------------------------------------------------------------ verbs

    private void verb(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            try {
                say("command returned " + dispatcher.execute(line.substring(1), new CommandSourceStack(player, 4)));
            } catch (CommandSyntaxException e) {
                say("command failed: " + e.getMessage());
            }
            return;
        }
        String[] w = line.split("\\s+");
        boolean off = w[w.length - 1].equals("off");
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                say("ticked " + n + " (game time " + level().m_46467_() + ")");
            }
            case "hold" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(w[1]));
                if (item == null && !w[1].endsWith("air")) say("no item " + w[1]);
                else hold(item == null ? ItemStack.f_41583_ : item.m_7968_(), off);
            }
            case "tab" -> {
                List<ItemStack> tab = tab();
                for (int i = 0; i < tab.size(); i++) say(i + ": " + describe(tab.get(i)));
            }
            case "take" -> hold(tab().get(Integer.parseInt(w[1])).m_41777_(), off);
            case "use" -> use();
            case "attack" -> attack();
            case "key" -> key(w[1], w[2].equals("press"));
            case "mode" -> {
                patch().setMode(PlayerPatch.PlayerMode.valueOf(w[1].toUpperCase()));
                say("epic fight " + patch().describe());
            }
            case "look" -> {
                for (Player p : List.of(player, clientPlayer)) {
                    p.m_146922_(Float.parseFloat(w[1]));
                    p.m_146926_(Float.parseFloat(w[2]));
                }
                say("looking yaw " + w[1] + ", pitch " + w[2]);
            }
            case "jump" -> {
                player.m_6135_();
                say("jumped: motion " + player.m_20184_());
            }
            case "swap" -> {
                // The hands swap here as soon as the event is not canceled; the game does it on
                // the server when the client's swap packet arrives.
                if (MinecraftForge.EVENT_BUS.post(new LivingSwapItemsEvent.Hands(player))) {
                    say("swap refused");
                } else {
                    ItemStack main = player.m_21205_();
                    player.m_21008_(InteractionHand.MAIN_HAND, player.m_21206_());
                    hold(main, true);
                }
            }
            case "summon" -> summon(w[1], Double.parseDouble(w[2]));
            case "status" -> status();
            case "hud" -> hud();
            case "render" -> render();
            case "tooltip" -> tooltip();
            case "screen" -> screen();
            case "click" -> {
                Button b = mc.f_91080_.m_6702_().get(Integer.parseInt(w[1]));
                b.m_5691_();
                say("clicked " + b.m_6035_().getString());
            }
            case "close" -> {
                mc.m_91152_(null);
                say("screen closed");
            }
            case "relog" -> relog();
            case "die" -> die();
            case "loot" -> loot(new ResourceLocation(w[1]));
            default -> say("unknown verb " + w[0] + " (verbs: /<command>, tick [n], hold <item> [off], tab, take <n> [off], "
                    + "use, attack, swap, key <name> press|release, mode epicfight|vanilla, look <yaw> <pitch>, jump, "
                    + "summon <entity> <blocks>, status, hud, render, tooltip, screen, click <n>, close, relog, die, loot <table>)");
        }
    }

    private static String describe(ItemStack stack) {
        return stack.m_41619_() ? "empty" : stack.m_41786_().getString() + " [" + stack + "]";
    }

    private static String pos(Entity e) {
        return String.format("(%.2f, %.2f, %.2f)", e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    private void hold(ItemStack stack, boolean off) {
        player.m_21008_(off ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, stack);
        say((off ? "off hand: " : "main hand: ") + describe(stack));
    }

    /** The items of every creative tab the mods registered. */
    private static List<ItemStack> tab() {
        List<ItemStack> items = new ArrayList<>();
        for (CreativeModeTab t : ForgeRegistry.<CreativeModeTab>of(Registries.f_279569_.m_135782_())) items.addAll(t.m_261235_());
        return items;
    }

    /**
     * Right click: the use key goes down for a tick; the held item's use runs on the client, then, once the client's tick
     * has ended still holding the item, on the server.
     */
    private void use() {
        KeyMapping key = mc.f_91066_.f_92095_;
        key.m_7249_(true);
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) say("use: main hand empty");
        ItemStack mine = clientPlayer.m_21205_();
        if (!mine.m_41619_()) mine.m_41720_().m_7203_(mc.f_91073_, clientPlayer, InteractionHand.MAIN_HAND);
        tick();
        if (!held.m_41619_()) {
            String used = describe(held);
            // The server runs the use directly here after the tick; in the game it runs when the
            // client's use packet arrives.
            InteractionResultHolder<ItemStack> r = held.m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND);
            player.m_21008_(InteractionHand.MAIN_HAND, r.m_19095_().m_41619_() ? ItemStack.f_41583_ : r.m_19095_());
            say("use " + used + ": " + r.m_19089_() + ", main hand now " + describe(player.m_21205_()));
        }
        key.m_7249_(false);
    }

    /** Left click: the attack key goes down for a tick; in Epic Fight mode the client asks for the attack, the server runs it. */
    private void attack() {
        KeyMapping key = mc.f_91066_.f_92096_;
        key.m_7249_(true);
        if (patch().getPlayerMode() == PlayerPatch.PlayerMode.EPICFIGHT) {
            PlayerPatch<?> mine = EpicFightCapabilities.getPlayerPatchAsOptional(clientPlayer).orElseThrow();
            boolean done = mine.attack() && patch().attack();
            say(done ? "epic fight attack: " + patch().describe() : "epic fight attack refused");
        } else {
            // Nothing is hit here; in the game a vanilla left click attacks the entity under the
            // crosshair.
            say("attack (vanilla mode)");
        }
        tick();
        key.m_7249_(false);
    }

    private void key(String name, boolean down) {
        for (KeyMapping k : keys) {
            if (k.m_90860_().equals(name) || k.m_90860_().endsWith("." + name)) {
                k.m_7249_(down);
                say("key " + k.m_90860_() + (down ? " down" : " up"));
                return;
            }
        }
        List<String> names = new ArrayList<>();
        for (KeyMapping k : keys) names.add(k.m_90860_());
        say("no key mapping " + name + " (" + String.join(", ", names) + ")");
    }

    private void summon(String id, double ahead) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        Entity e = type == null ? null : type.m_20615_(level());
        if (e == null) {
            say("can't summon " + id);
            return;
        }
        double yaw = Math.toRadians(player.m_146908_());
        e.m_6027_(player.m_20185_() - Math.sin(yaw) * ahead, Level.GROUND, player.m_20189_() + Math.cos(yaw) * ahead);
        e.m_146922_(player.m_146908_() + 180F);
        say(level().m_7967_(e) ? "summoned " + e + " at " + pos(e) + health(e) : "summon of " + id + " refused");
    }

    /** Health, and with Epic Fight Poise loaded the poise and stance. */
    private static String health(Entity e) {
        if (!(e instanceof LivingEntity l)) return "";
        return String.format(", health %.1f/%.1f", l.m_21223_(), l.m_21233_())
                + (ModList.get().isLoaded("epicfight_poise") ? ", " + ExternalHitPoise.of(l) : "");
    }

    private void status() {
        say(player.m_6302_() + " (" + player + ") at " + pos(player) + String.format(", yaw %.0f pitch %.0f", player.m_146908_(), player.m_146909_())
                + health(player) + ", mana " + mana());
        say("  main hand " + describe(player.m_21205_()) + "; off hand " + describe(player.m_21206_()));
        say("  effects " + player.m_21220_());
        say("  epic fight " + patch().describe());
        for (Entity e : level().allEntities()) if (e != player) say("entity " + e + " at " + pos(e) + health(e));
        say("client: " + mc.f_91073_.allEntities().size() + " entities, live particles " + mc.f_91061_.live()
                + ", particles made " + mc.f_91061_.added + (mc.f_91080_ == null ? "" : ", screen " + mc.f_91080_.getClass().getSimpleName()));
        Map<String, Integer> sounds = new TreeMap<>();
        for (String s : mc.m_91106_().played) sounds.merge(s, 1, Integer::sum);
        say("client sounds " + sounds);
        say("server level counted: particles " + level().particles + ", sounds " + level().sounds);
    }

    /** The mod's mana for the player: SpellMana (its own store or the shared pool). */
    private String mana() {
        try {
            Class<?> m = Class.forName("com.bk.spellcraft.mana.SpellMana");
            Method shared = m.getMethod("sharesExternalPool");
            return String.format("%.1f/%.1f (%s pool)", m.getMethod("mana", ServerPlayer.class).invoke(null, player),
                    m.getMethod("maxMana", Player.class).invoke(null, player), (Boolean) shared.invoke(null) ? "shared" : "own");
        } catch (ReflectiveOperationException e) {
            return "n/a (" + e + ")";
        }
    }

    private void hud() {
        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        overlays.forEach((id, overlay) -> {
            int from = g.drawn.size();
            overlay.render(new ForgeGui(), g, 1F, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
            say("overlay " + id + ":" + (g.drawn.size() == from ? " nothing drawn" : ""));
            g.drawn.subList(from, g.drawn.size()).forEach(d -> say("  " + d));
        });
    }

    /** Each client entity by its renderer, the particles, the level stage after them; then the held items' model properties. */
    private void render() {
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cam = camera.m_90583_();
        PoseStack pose = new PoseStack();
        List<String> none = new ArrayList<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (mc.m_91290_().m_114382_(e) == null) {
                none.add(e.toString());
                continue;
            }
            mc.m_91290_().m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_,
                    e.m_146908_(), 1F, pose, buffers, 0xF000F0);
            buffers.m_109911_();
            say(e + " at " + pos(e) + ": " + (buffers.drawn.isEmpty() ? "nothing drawn" : vertices(buffers.drawn)));
            buffers.drawn.clear();
        }
        if (!none.isEmpty()) say("no renderer: " + String.join(", ", none));
        say("particles: " + mc.f_91061_.render(camera, 1F));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, camera, 1F));
        buffers.m_109911_();
        say("level stage after particles: " + (buffers.drawn.isEmpty() ? "nothing drawn" : vertices(buffers.drawn)));
        buffers.drawn.clear();
        for (ItemStack held : List.of(clientPlayer.m_21205_(), clientPlayer.m_21206_())) {
            if (held.m_41619_()) continue;
            Map<String, Float> props = new LinkedHashMap<>();
            ItemProperties.of(held.m_41720_()).forEach((k, f) -> props.put(k.m_135815_(), f.m_141951_(held, mc.f_91073_, clientPlayer, 0)));
            ItemColor tint = colors.get(held.m_41720_());
            say("held " + held.m_41720_() + ": properties " + props + (tint == null ? "" : String.format(", tint #%06X", tint.m_92671_(held, 0))));
        }
    }

    private static String vertices(Map<?, Integer> drawn) {
        StringBuilder sb = new StringBuilder();
        drawn.forEach((type, n) -> sb.append(sb.length() == 0 ? "" : ", ").append(n).append(" vertices ").append(type));
        return sb.toString();
    }

    private void tooltip() {
        ItemStack held = clientPlayer.m_21205_();
        if (held.m_41619_()) {
            say("main hand empty");
            return;
        }
        List<Component> lines = new ArrayList<>(List.of(held.m_41786_()));
        held.m_41720_().m_7373_(held, mc.f_91073_, lines, TooltipFlag.f_256752_);
        lines.forEach(l -> say("  " + l.getString()));
    }

    /** The open screen's buttons by index, then the texts it draws besides their labels. */
    private void screen() {
        Screen s = mc.f_91080_;
        if (s == null) {
            say("no screen open");
            return;
        }
        say("screen " + s.getClass().getSimpleName() + ":");
        List<Button> buttons = s.m_6702_();
        for (int i = 0; i < buttons.size(); i++) say("  " + i + ": " + buttons.get(i).m_6035_().getString());
        GuiGraphics all = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        GuiGraphics labels = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        s.m_88315_(all, 0, 0, 1F);
        buttons.forEach(b -> b.m_88315_(labels, 0, 0, 1F));
        all.drawn.removeAll(labels.drawn);
        all.drawn.stream().filter(d -> d.startsWith("text")).forEach(d -> say("  " + d));
    }

    /** Logs out (the client first, then the server saves the player) and back in from the saved data. */
    private void relog() {
        NetworkRegistry.deliverQueued();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        for (Entity e : List.copyOf(mc.f_91073_.allEntities())) mc.f_91073_.removeEntity(e.m_19879_(), Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        copies.clear();
        mc.f_91080_ = null;
        mc.f_91074_ = null;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // The saved data stays in memory here; the game writes the player's data to the world save
        // on logout.
        CompoundTag saved = player.m_20240_(new CompoundTag());
        level().removeEntity(player.m_19879_(), Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        server.m_6846_().m_11314_().remove(player);
        player.f_8906_ = null;
        NetworkRegistry.clientPlayer = null;
        say("[host] " + player.m_6302_() + " logged out; saved " + saved.m_128431_());
        login(newPlayer(saved));
    }

    /** Dies through hurt (LivingDeathEvent), then respawns as a new player: Clone, then PlayerRespawnEvent. */
    private void die() {
        ServerPlayer old = player;
        old.m_6469_(old.m_269291_().m_269425_(), Float.MAX_VALUE);
        if (!old.m_21224_()) {
            say("still alive" + health(old));
            return;
        }
        say(old + " died");
        level().removeEntity(old.m_19879_(), Entity.RemovalReason.KILLED);
        // Respawn is done inline here, always at (0.5, ground, 0.5); the game's PlayerList.respawn
        // picks a bed or world spawn point.
        ServerPlayer p = new ServerPlayer(level(), old.m_6302_());
        p.m_20234_(old.m_19879_());
        p.m_20084_(old.m_20148_());
        p.m_6027_(0.5, Level.GROUND, 0.5);
        p.f_8906_ = new ServerGamePacketListenerImpl(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old));
        server.m_6846_().m_11314_().replaceAll(q -> q == old ? p : q);
        NetworkRegistry.clientPlayer = player = p;
        level().m_7967_(p);
        mc.f_91073_.removeEntity(old.m_19879_(), Entity.RemovalReason.DISCARDED);
        joinClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
        settle();
        say(p + " respawned at " + pos(p) + health(p));
    }

    private void loot(ResourceLocation id) {
        LootTable table = loot.get(id);
        if (table == null) {
            say("no loot table " + id + " (" + loot.keySet() + ")");
            return;
        }
        List<String> pools = new ArrayList<>();
        for (LootPool pool : table.pools()) pools.add(String.valueOf(pool.getName()));
        List<String> items = new ArrayList<>();
        for (ItemStack stack : table.roll(level().f_46441_)) items.add(describe(stack));
        say("chest " + id + " (pools " + pools + "): " + (items.isEmpty() ? "nothing" : String.join("; ", items)));
    }
}
