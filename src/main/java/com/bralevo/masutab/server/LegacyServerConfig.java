package com.bralevo.masutab.server;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;
import com.bralevo.masutab.MasuTabMod;
import com.bralevo.masutab.config.MasuTabConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.OptionalInt;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Carries over the resync interval from the legacy
 * {@code serverconfig/masutab-server.toml} inside a world save into the common
 * config.
 *
 * <p>The legacy value is only applied while the common config still holds the
 * default interval. After it has been read, the legacy file is renamed rather
 * than deleted.
 */
public final class LegacyServerConfig {

    static final String FILE_NAME = "masutab-server.toml";
    static final String MOVED_SUFFIX = ".moved-to-config";

    private static final String RESYNC_PATH = "network.resyncIntervalSeconds";

    private LegacyServerConfig() {
    }

    public static void migrate(MinecraftServer server) {
        // Resolved inside the world save's serverconfig folder, not the global config folder.
        Path legacyFile = server.m_129843_(new LevelResource("serverconfig")).resolve(FILE_NAME);
        if (!Files.isRegularFile(legacyFile)) {
            return;
        }

        String text;
        try {
            text = Files.readString(legacyFile, StandardCharsets.UTF_8);
        } catch (IOException readFailure) {
            // Leave it in place so the next start retries the migration.
            MasuTabMod.LOGGER.error("Cannot read {}; MasuTab keeps the resync interval of config/masutab-common.toml",
                    legacyFile, readFailure);
            return;
        }

        OptionalInt legacyInterval = resyncInterval(text);
        int current = MasuTabConfig.COMMON.resyncIntervalSeconds.get();
        // Only exactly 15 counts as untouched, so an explicitly set 15 in the common config is
        // replaced as well.
        boolean commonUntouched = current == MasuTabConfig.Common.DEFAULT_RESYNC_INTERVAL_SECONDS;
        if (legacyInterval.isPresent() && commonUntouched && legacyInterval.getAsInt() != current) {
            MasuTabConfig.COMMON.resyncIntervalSeconds.set(legacyInterval.getAsInt());
        }

        Path moved = legacyFile.resolveSibling(FILE_NAME + MOVED_SUFFIX);
        try {
            // Renamed even when no legacy value was applied, so each legacy file is processed only
            // once. REPLACE_EXISTING overwrites an earlier moved copy.
            Files.move(legacyFile, moved, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException moveFailure) {
            MasuTabMod.LOGGER.error("Cannot rename {} to {}; it is read again at the next start",
                    legacyFile, moved.getFileName(), moveFailure);
            // If the value was already applied, the common config no longer reads 15 on the next
            // start, so a retry does not apply it a second time.
            return;
        }

        MasuTabMod.LOGGER.info("Moved MasuTab's server settings to config/masutab-common.toml (resync interval {}); the old file is now {}",
                MasuTabConfig.COMMON.resyncIntervalSeconds.get(), moved.getFileName());
    }

    /** The legacy value when present and within 5 to 60 seconds, otherwise absent. */
    static OptionalInt resyncInterval(String toml) {
        CommentedConfig config;
        try {
            config = new TomlParser().parse(toml);
        } catch (ParsingException unreadable) {
            // Unreadable text counts as having no value, and the file is still renamed afterwards.
            MasuTabMod.LOGGER.warn("Ignoring unreadable {}: {}", FILE_NAME, unreadable.getMessage());
            return OptionalInt.empty();
        }
        Object value = config.get(RESYNC_PATH);
        // Non-numbers are ignored, and the bounds test the truncated int: 60.5 reads as 60 and is
        // accepted, while 4.9 reads as 4 and is rejected.
        if (value instanceof Number number
                && number.intValue() >= 5
                && number.intValue() <= 60) {
            return OptionalInt.of(number.intValue());
        }
        return OptionalInt.empty();
    }
}
