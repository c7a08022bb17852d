package com.bralevo.masutab.client.settings;

import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.client.layout.LegacyMigration;
import com.bralevo.masutab.client.layout.ListPreferences;
import com.bralevo.masutab.client.layout.ListPreferencesJson;
import com.bralevo.masutab.client.layout.ListViewState;
import com.bralevo.masutab.client.layout.PlayerMenu;
import com.bralevo.masutab.client.overlay.PlayerListOverlay;
import com.bralevo.masutab.config.MasuTabConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.Util;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The {@code layout.json} file in the Forge config directory, saved at most once a second after a
 * change. The client tick loop collects the collapse/filter/hidden-player state too, so the
 * overlay never needs to know about persistence. An unreadable file is kept once as
 * <code>layout.json.unreadable-&lt;timestamp&gt;</code>.
 *
 * <p>The first load without the migrated flag carries the 2.x Forge-config layout over once
 * (see {@link #migrateLegacySettings()}).
 */
@Mod.EventBusSubscriber(modid = "masutab", value = Dist.CLIENT)
public final class ListPreferencesStore {

    private static final long SAVE_INTERVAL_MILLIS = 1_000L;
    private static final DateTimeFormatter BACKUP_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private static ListPreferences current = ListPreferences.defaults();
    private static boolean dirty;
    private static boolean saveFailureLogged;
    private static boolean savingDisabled;
    private static long lastSaveMillis;
    private static long savedViewVersion = -1L;

    private ListPreferencesStore() {
    }

    /** The path of the layout file. */
    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("masutab").resolve("layout.json");
    }

    public static ListPreferences get() {
        return current;
    }

    /** Applies the change at once; the tick loop writes it to the file. */
    public static void update(final UnaryOperator<ListPreferences> change) {
        final ListPreferences updated = change.apply(current);
        // A change that yields an equal value leaves dirty unset, so it never causes a write.
        if (!updated.equals(current)) {
            current = updated;
            dirty = true;
        }
    }

    /** Loads the file and pushes the whole state into {@code viewState}. */
    public static void load(final ListViewState viewState) {
        final Path file = file();
        if (Files.exists(file)) {
            try {
                current = ListPreferencesJson.read(Files.readString(file, StandardCharsets.UTF_8));
            } catch (final IOException | IllegalArgumentException exception) {
                keepUnreadable(file, exception);
                current = ListPreferences.defaults();
            }
        }
        // Also reached after a missing or unreadable file, since current then holds the defaults.
        if (!current.legacyMigrated()) {
            migrateLegacySettings();
        }
        viewState.restore(
                current.filterServerKey(),
                current.collapsedServerKeys(),
                current.friendsCollapsed(),
                current.hiddenPlayerIds());
        // The restored state is the baseline, so it does not count as a change.
        savedViewVersion = viewState.version();
        // Migration sets dirty, so the migrated flag is written now and the carry-over does not
        // run again on the next load.
        if (dirty) {
            save();
        }
    }

    /** One-time carry-over of the 2.x layout settings, executed when {@code legacyMigrated} is false. */
    private static void migrateLegacySettings() {
        final MasuTabConfig.Client legacy = MasuTabConfig.CLIENT;
        // The legacy values are read here, before resetLegacyKeys() puts them back to their
        // defaults.
        final LegacyMigration.Result outcome =
                LegacyMigration.migrate(
                        new LegacyMigration.LegacyValues(
                                legacy.stripOpacity.get(),
                                legacy.showMsgButton.get(),
                                legacy.showTpaButton.get(),
                                legacy.showPartyButton.get(),
                                legacy.showTradeButton.get(),
                                legacy.showLiveButton.get(),
                                legacy.showTravelButton.get()));

        // Opacity is copied only when the migration yields one; otherwise backgroundOpacity keeps
        // its current value.
        outcome.backgroundOpacity().ifPresent(legacy.backgroundOpacity::set);
        resetLegacyKeys(legacy);

        // A union, so actions already hidden in layout.json stay hidden; the EnumSet drops
        // duplicates.
        final Set<PlayerMenu.Action> merged = EnumSet.noneOf(PlayerMenu.Action.class);
        merged.addAll(current.hiddenMenuActions());
        merged.addAll(outcome.hiddenMenuActions());

        current = current.withHiddenMenuActions(merged).withLegacyMigrated();
        dirty = true; // written right after load()
        MasuTabMod.LOGGER.info(
                "Moved the 2.x MasuTab settings to layout.json (hidden menu entries {}, opacity {})",
                outcome.hiddenMenuActions(), outcome.backgroundOpacity());
    }

    /** Puts the moved legacy keys back to their defaults. */
    private static void resetLegacyKeys(final MasuTabConfig.Client legacy) {
        legacy.stripOpacity.set(LegacyMigration.LEGACY_DEFAULT_STRIP_OPACITY);
        legacy.showMsgButton.set(true);
        legacy.showTpaButton.set(true);
        legacy.showPartyButton.set(true);
        legacy.showTradeButton.set(true);
        legacy.showLiveButton.set(true);
        legacy.showTravelButton.set(true);
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases; acting only at END runs this once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        final ListViewState view = PlayerListOverlay.viewState();
        // Only the version is compared. Any bump copies the whole view into the preferences, and
        // update() still marks them dirty only if the result differs.
        if (view.version() != savedViewVersion) {
            savedViewVersion = view.version();
            update(prefs -> prefs.withView(
                    view.filterServerKey(),
                    view.collapsedServerKeys(),
                    view.friendsCollapsed(),
                    view.hiddenPlayerIds()));
        }
        if (dirty && Util.m_137550_() - lastSaveMillis >= SAVE_INTERVAL_MILLIS) {
            save();
        }
    }

    /** Writes pending changes immediately. */
    public static void flush() {
        // Skips the one-second interval, unlike the tick loop.
        if (dirty) {
            save();
        }
    }

    private static void save() {
        if (savingDisabled) {
            // With saving disabled, pending changes are dropped rather than kept, so the tick loop
            // stops calling save() each tick.
            dirty = false;
            return;
        }
        final Path file = file();
        // Stamped before the attempt, so a failing write is retried once per interval rather than
        // on every tick.
        lastSaveMillis = Util.m_137550_();
        try {
            Files.createDirectories(file.getParent());
            final Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temporary, ListPreferencesJson.write(current), StandardCharsets.UTF_8);
            // Write to a ".tmp" sibling first and move it over layout.json atomically, so an
            // interrupted write leaves the old file or the new one, never a truncated one. If the
            // file system refuses ATOMIC_MOVE, the IOException takes the retry path below.
            Files.move(
                    temporary,
                    file,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            dirty = false;
            // Cleared on success, so a later run of failures is logged again, once.
            saveFailureLogged = false;
        } catch (final IOException exception) {
            // Keep the dirty flag set so the tick loop retries every second.
            if (!saveFailureLogged) {
                saveFailureLogged = true;
                MasuTabMod.LOGGER.error(
                        "MasuTab could not save {}; retrying every second while the game runs",
                        file,
                        exception);
            }
        }
    }

    private static void keepUnreadable(final Path file, final Exception cause) {
        // The timestamp has one-second resolution, so two failures within the same second share a
        // name, and REPLACE_EXISTING lets the second backup overwrite the first.
        final String suffix = ".unreadable-" + LocalDateTime.now().format(BACKUP_TIME);
        final Path backup = file.resolveSibling(file.getFileName() + suffix);
        try {
            Files.move(file, backup, StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException moveException) {
            // Could not set the file aside either: start from the defaults for this session but
            // never write, so the unreadable file stays untouched.
            savingDisabled = true;
            MasuTabMod.LOGGER.error(
                    "MasuTab could not read {} ({}) nor set it aside; using the defaults this session and leaving the file untouched",
                    file, cause.getMessage(), moveException);
            return;
        }
        MasuTabMod.LOGGER.warn(
                "MasuTab could not read {} ({}); kept it as {} and started from the defaults",
                file, cause.getMessage(), backup.getFileName());
    }
}
