// Stand-in for Forge 47: net.minecraftforge.registries.ForgeRegistry (a real id -> object map, with its tags).
package net.minecraftforge.registries;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements Registry<T> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();
    private static final Pattern VALUES = Pattern.compile("\"values\"\\s*:\\s*\\[(.*?)]", Pattern.DOTALL);
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"(?!\\s*:)");

    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, List<String>> tags = new LinkedHashMap<>();

    private ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    /** The registry of that name (e.g. minecraft:item), made on first use. */
    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> of(ResourceLocation name) {
        // Any name gets a new empty registry here; Forge's registry lookup gives null for an
        // unknown name.
        return (ForgeRegistry<T>) ALL.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** Every registry, in the order they were made (the order their RegisterEvents fire). */
    public static Collection<ForgeRegistry<?>> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + name);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public T getValue(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return getKey(value);
    }

    /** get; the block registry is a defaulted one: an unknown id gives air, as in the game. */
    @Override
    public T m_7745_(ResourceLocation id) {
        T value = getValue(id);
        return value == null && name.m_135815_().equals("block") ? getValue(new ResourceLocation("air")) : value;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    /** Reads data/<ns>/tags/<folder>/<path>.json from the classpath: tag ns:path, its "values" (ids or #tags). */
    public void loadTags(String folder) {
        readData("tags/" + folder).forEach((tag, json) -> {
            List<String> values = tags.computeIfAbsent(tag, t -> new ArrayList<>());
            if (json.matches("(?s).*\"replace\"\\s*:\\s*true.*")) values.clear();
            Matcher v = VALUES.matcher(json);
            if (v.find()) for (Matcher s = STRING.matcher(v.group(1)); s.find(); ) values.add(s.group(1));
        });
    }

    /** Whether the object is in the tag (directly or through a #tag it lists). */
    public boolean isIn(ResourceLocation tag, T value) {
        ResourceLocation id = getKey(value);
        return id != null && tagHolds(tag, id, new HashSet<>());
    }

    private boolean tagHolds(ResourceLocation tag, ResourceLocation id, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return false;
        for (String e : tags.getOrDefault(tag, List.of())) {
            if (e.startsWith("#") ? tagHolds(new ResourceLocation(e.substring(1)), id, seen)
                    : new ResourceLocation(e).equals(id)) return true;
        }
        return false;
    }

    /** Every data/<ns>/<folder>/<path>.json on the classpath, as id ns:path -> file text (sorted by id). */
    public static Map<ResourceLocation, String> readData(String folder) {
        Map<String, String> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(ForgeRegistry.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened by an earlier scan
                    }
                }
                Path data = Path.of(uri);
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String rel = data.relativize(p).toString().replace('\\', '/');
                        int slash = rel.indexOf('/');
                        if (slash < 0 || !rel.endsWith(".json") || !rel.startsWith(folder + "/", slash + 1)) continue;
                        String path = rel.substring(slash + folder.length() + 2, rel.length() - 5);
                        // The first file found for an id wins; the game instead merges the same
                        // tag from every data pack, each appending unless it sets replace.
                        found.merge(rel.substring(0, slash) + ":" + path, Files.readString(p), (a, b) -> a);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        found.forEach((id, text) -> out.put(new ResourceLocation(id), text));
        return out;
    }
}
