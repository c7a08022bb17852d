/*
 * Converts the list preferences to and from JSON text. write builds a Gson tree by hand: columns
 * in their own order, an optional frame, a friends block, the dock, a view block, hidden menu
 * entries and a migration flag. Every set-valued field is sorted first, so equal preferences give
 * identical text. read parses through readStrict, whose helpers turn a missing or mistyped value
 * into an IllegalArgumentException that names the field. Absent optional sections fall back to
 * defaults, and version 1 files gain the Shop column through withShopColumn.
 */
package com.bralevo.masutab.client.layout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Serialises the layout model as pretty-printed JSON.
 *
 * <p>Strict on read: a malformed value throws an {@link IllegalArgumentException}.
 */
public final class ListPreferencesJson {
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create();

    private ListPreferencesJson() {
    }

    /**
     * Always stamps FORMAT_VERSION, so a file read as version 1 is saved back in the current
     * format. A null frame is left out entirely, which readStrict reads back as null.
     */
    public static String write(ListPreferences prefs) {
        JsonObject root = new JsonObject();
        root.addProperty("version", ListPreferences.FORMAT_VERSION);
        root.add("columns", array(prefs.columns(), ListColumn::name));
        if (prefs.frame() != null) {
            PanelFrame frame = prefs.frame();
            JsonObject object = new JsonObject();
            object.addProperty("anchor", frame.anchor().name());
            object.addProperty("offsetX", frame.offsetX());
            object.addProperty("offsetY", frame.offsetY());
            object.addProperty("width", frame.width());
            object.addProperty("height", frame.height());
            root.add("frame", object);
        }
        JsonObject friends = new JsonObject();
        friends.addProperty("enabled", prefs.friendsEnabled());
        friends.addProperty("collapsed", prefs.friendsCollapsed());
        // UUIDs become strings before sorting, so the order is by their text; sets may iterate in
        // any order, and sorting keeps the output stable. Columns are never sorted, because their
        // order is the layout.
        friends.add("players", array(sorted(prefs.friendIds().stream().map(UUID::toString).toList()), Function.identity()));
        root.add("friends", friends);
        root.addProperty("dock", prefs.dock().name());
        JsonObject view = new JsonObject();
        view.addProperty("filter", prefs.filterServerKey());
        view.add("collapsedServers", array(sorted(prefs.collapsedServerKeys()), Function.identity()));
        view.add("hiddenPlayers", array(sorted(prefs.hiddenPlayerIds().stream().map(UUID::toString).toList()), Function.identity()));
        root.add("view", view);
        root.add("hiddenMenuEntries", array(sorted(prefs.hiddenMenuActions().stream().map(PlayerMenu.Action::name).toList()), Function.identity()));
        root.addProperty("legacyMigrated", prefs.legacyMigrated());
        // Gson adds no trailing newline, so one is appended to end the file.
        return GSON.toJson(root) + "\n";
    }

    /**
     * Adds the {@link ListColumn#SHOP} column to a layout that lacks it: right after
     * Streaming, else right before the Vault level, else at the end.
     */
    static List<ListColumn> withShopColumn(List<ListColumn> columns) {
        // The column is never added twice, and the caller's list is returned as is, not copied.
        if (columns.contains(ListColumn.SHOP)) {
            return columns;
        }
        // The copy keeps the caller's list unmodified, and it works even when that list is
        // immutable.
        List<ListColumn> updated = new ArrayList<>(columns);
        int streaming = updated.indexOf(ListColumn.STREAMING);
        int level = updated.indexOf(ListColumn.VAULT_LEVEL);
        // Example: [NAME, STREAMING, VAULT_LEVEL] gives streaming 1 and insertAt 2, so the result
        // is [NAME, STREAMING, SHOP, VAULT_LEVEL]. [NAME, VAULT_LEVEL, PING] gives insertAt 1,
        // just before VAULT_LEVEL. With neither column, insertAt is the size and SHOP is appended.
        int insertAt = streaming >= 0 ? streaming + 1 : level >= 0 ? level : updated.size();
        updated.add(insertAt, ListColumn.SHOP);
        return updated;
    }

    /**
     * The first catch must come first: helper errors already carry a field-specific message and
     * pass through unchanged. Any other runtime failure, such as a Gson accessor used on an
     * element of another kind, is wrapped so callers only ever see IllegalArgumentException.
     */
    public static ListPreferences read(String json) {
        try {
            return readStrict(json);
        } catch (IllegalArgumentException named) {
            throw named;
        } catch (RuntimeException wrongType) {
            throw new IllegalArgumentException("layout.json holds a value of the wrong type: " + wrongType, wrongType);
        }
    }

    private static ListPreferences readStrict(String json) {
        JsonObject root;
        try {
            // parseString throws JsonParseException on malformed text. getAsJsonObject throws
            // IllegalStateException when the top level is an array or a primitive.
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException notAnObject) {
            throw new IllegalArgumentException("layout.json is not a JSON object: " + notAnObject.getMessage(), notAnObject);
        }
        // The version is required: a file without it fails here, before anything else is read.
        int version = integer(root, "version");
        if (version != ListPreferences.FORMAT_VERSION && version != ListPreferences.FORMAT_VERSION_WITHOUT_SHOP) {
            throw new IllegalArgumentException("layout.json format version " + version + " is not 1 or 2");
        }
        ListPreferences defaults = ListPreferences.defaults();
        // A missing columns array means the default columns. A present one is read entry by entry,
        // case-insensitively, keeping its order and any duplicates.
        List<ListColumn> columns = root.has("columns")
            ? enums(root.getAsJsonArray("columns"), ListColumn.class, "columns")
            : defaults.columns();
        if (version == ListPreferences.FORMAT_VERSION_WITHOUT_SHOP) {
            // Version 1 layouts predate the Shop column; add it in place.
            columns = withShopColumn(columns);
        }
        PanelFrame frame = root.has("frame") ? frame(root.getAsJsonObject("frame")) : null;
        // Missing sections become empty objects, so every lookup below falls back to its default
        // instead of failing.
        JsonObject friends = root.has("friends") ? root.getAsJsonObject("friends") : new JsonObject();
        JsonObject view = root.has("view") ? root.getAsJsonObject("view") : new JsonObject();
        Set<UUID> hiddenPlayers = uuids(view, "hiddenPlayers", "view.hiddenPlayers");
        Set<UUID> friendIds = uuids(friends, "players", "friends.players");
        // A missing dock means NONE.
        DockSide dock = root.has("dock") ? enumValue(DockSide.class, root.get("dock").getAsString(), "dock") : DockSide.NONE;
        // The LinkedHashSet drops duplicate entries and keeps each one at its first position.
        Set<PlayerMenu.Action> hiddenMenu = new LinkedHashSet<>(root.has("hiddenMenuEntries")
            ? enums(root.getAsJsonArray("hiddenMenuEntries"), PlayerMenu.Action.class, "hiddenMenuEntries")
            : List.of());
        // A missing filter means "" (no filter); legacyMigrated defaults to false.
        return new ListPreferences(
            columns,
            frame,
            dock,
            bool(friends, "enabled", defaults.friendsEnabled()),
            bool(friends, "collapsed", defaults.friendsCollapsed()),
            friendIds,
            view.has("filter") ? view.get("filter").getAsString() : "",
            new LinkedHashSet<>(strings(view, "collapsedServers")),
            hiddenPlayers,
            hiddenMenu,
            bool(root, "legacyMigrated", false)
        );
    }

    /**
     * A bad entry fails with its path and value, e.g. "view.hiddenPlayers holds 'x', not a UUID".
     * Duplicate ids collapse into one.
     */
    private static Set<UUID> uuids(JsonObject object, String field, String path) {
        Set<UUID> ids = new LinkedHashSet<>();
        for (String id : strings(object, field)) {
            try {
                ids.add(UUID.fromString(id));
            } catch (IllegalArgumentException notAUuid) {
                throw new IllegalArgumentException(path + " holds '" + id + "', not a UUID", notAUuid);
            }
        }
        return ids;
    }

    /**
     * The anchor is read outside the try, so its error keeps its own message. Errors from the four
     * integers, and any size check in PanelFrame, gain the prefix "frame: ".
     */
    private static PanelFrame frame(JsonObject frame) {
        ScreenAnchor anchor = enumValue(ScreenAnchor.class, string(frame, "anchor"), "frame.anchor");
        try {
            return new PanelFrame(
                anchor,
                integer(frame, "offsetX"),
                integer(frame, "offsetY"),
                integer(frame, "width"),
                integer(frame, "height")
            );
        } catch (IllegalArgumentException badSize) {
            throw new IllegalArgumentException("frame: " + badSize.getMessage(), badSize);
        }
    }

    /**
     * Writes name(value) for each value, in the collection's iteration order.
     */
    private static <T> JsonArray array(Collection<T> values, Function<T, String> name) {
        JsonArray array = new JsonArray();
        values.forEach(value -> array.add(name.apply(value)));
        return array;
    }

    private static List<String> sorted(Collection<String> values) {
        return values.stream().sorted().toList();
    }

    private static <E extends Enum<E>> List<E> enums(JsonArray array, Class<E> type, String field) {
        List<E> values = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            values.add(enumValue(type, element.getAsString(), field));
        }
        return values;
    }

    /**
     * Locale.ROOT makes the upper-casing independent of the system locale, so "vault_level"
     * matches VAULT_LEVEL everywhere.
     */
    private static <E extends Enum<E>> E enumValue(Class<E> type, String name, String field) {
        try {
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            throw new IllegalArgumentException(field + " holds unknown value '" + name + "'", unknown);
        }
    }

    /**
     * An absent field gives an empty list. A field that is present but not an array makes
     * getAsJsonArray throw, and read wraps that error.
     */
    private static List<String> strings(JsonObject object, String field) {
        if (!object.has(field)) {
            return List.of();
        }
        List<String> values = new ArrayList<>();
        object.getAsJsonArray(field).forEach(element -> values.add(element.getAsString()));
        return values;
    }

    /**
     * Only a missing field, JSON null, an object or an array fails the primitive check. Other
     * primitives are left to getAsInt.
     */
    private static int integer(JsonObject object, String field) {
        if (!object.has(field) || !object.get(field).isJsonPrimitive()) {
            throw new IllegalArgumentException("layout.json lacks the number '" + field + "'");
        }
        return object.get(field).getAsInt();
    }

    /**
     * Unlike integer, the field need not be a primitive here; a non-primitive value fails inside
     * getAsString, and read wraps that error.
     */
    private static String string(JsonObject object, String field) {
        if (!object.has(field)) {
            throw new IllegalArgumentException("layout.json lacks '" + field + "'");
        }
        return object.get(field).getAsString();
    }

    /**
     * Only an absent field uses the fallback; a present value is handed to getAsBoolean.
     */
    private static boolean bool(JsonObject object, String field, boolean fallback) {
        return object.has(field) ? object.get(field).getAsBoolean() : fallback;
    }
}
