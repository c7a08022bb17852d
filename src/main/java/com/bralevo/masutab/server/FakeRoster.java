package com.bralevo.masutab.server;

import com.bralevo.masutab.network.data.TabPlayerData;
import com.bralevo.masutab.network.data.TabServerData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * A synthetic player roster used to demo and stress-test the tab list without
 * enough real players online: the {@link TabPlayerData} profiles it builds and
 * the derived shop owners.
 *
 * <p>Everything in here is deterministic (names, the fixed-index edge-case fakes,
 * and a fixed {@linkplain #SEED seed} for the random rest), so every generated
 * roster of the same size is the same.
 */
final class FakeRoster {

    /** Inclusive cap on the roster size. */
    static final int MAXIMUM_SIZE = 200;

    /** Forty visible characters split over four styled runs. */
    static final String FORTY_CHARACTER_NICKNAME =
            "§c§lAbcdefghij§6Klmnopqrst§a§lUvwxyzabcd§9Efghijklmn";

    /** A maximum-length username of wide glyphs. */
    static final String SIXTEEN_W_USERNAME = "WWWWWWWWWWWWWWWW";

    /** A bold styled nickname. */
    static final String BOLD_NICKNAME = "§d§lThunderMarmalade";

    /** Fixed so every generated roster gets the same profiles. */
    private static final long SEED = 1909L;

    /** Usernames to rotate through, then numbered wraps. */
    private static final String[] NAMES = {
            "Kestrel_77", "Moonbrew", "Thornwick", "Lunavale", "Quillon",
            "NovaNyx", "ArdentMoth", "Cinderhaze", "VelvetQuill", "FrostLedger",
            "MapleDrake", "ZeroGravy", "Ashen_Fox", "Brickbeard", "Rookspire",
            "HollowGrove", "StarlingEU", "Wickerlamp", "Basalt_Bram", "Fernwhistle",
            "Copperkettle", "Duskmallow", "PixelPanda", "Oaken_Rue", "Glimmerfen",
            "Saltmarsh", "Emberlyn", "Tidecaller", "Grimsby", "Pebblewick",
            "Ironfern", "Mossvale", "Quartzling", "Hazelrun", "Skylark_9",
            "Driftwood", "Owlbert", "Pinecrest", "Larkspur", "Cobbleton"
    };

    /** Circled-letter rank prefixes, weighted toward the first; one draw in six gives none. */
    private static final String[] PREFIXES = {
            "\u00a7c\u24bd", "\u00a7c\u24bd", "\u00a7c\u24bd", "\u00a7b\u24c8", "\u00a76\u24c4", ""
    };

    /** Circled-letter suffixes; two draws in five give none. */
    private static final String[] SUFFIXES = {
            "", "", "\u00a7a\u24cb\u24be\u24c5", "\u00a79\u24c2\u24cb\u24c5",
            "\u00a74\u24bc\u24c4\u24b9"
    };

    /** Server name for fakes when no server is reachable. */
    private static final String UNKNOWN_SERVER = "MAIN";

    /** Indices that use a real premium account's UUID and name instead of a generated one. */
    private static final Map<Integer, PremiumAccount> PREMIUM_FAKES = Map.of(
            3, new PremiumAccount(
                    UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5"), "Notch"),
            4, new PremiumAccount(
                    UUID.fromString("853c80ef-3c37-49fd-aa49-938b674adae6"), "jeb_"),
            5, new PremiumAccount(
                    UUID.fromString("61699b2e-d327-4a01-9f1e-0ea8c3f06bc6"), "Dinnerbone"));

    /** A premium fake: the account's UUID and name. */
    private record PremiumAccount(UUID id, String username) { }

    /** Vault-usage fixtures each on a fixed index; see {@link #applyWideValues}. */
    private static final int MAXIMUM_LEVEL_FAKE = 6;
    private static final int LONG_TIMER_FAKE = 7;

    /** 2:05:30 in seconds. */
    private static final int TWO_HOURS_FIVE_MINUTES_THIRTY = 7530;
    /** 12:07:15 in seconds. */
    private static final int TWELVE_HOURS_SEVEN_MINUTES_FIFTEEN = 43635;

    /** One in five fake players hosts a shop; see {@link #shopOwnerIds()}. */
    private static final int SHOP_OWNER_EVERY = 5;

    /** One in six fake players has a goblin patron emblem. */
    private static final int PATRON_EVERY = 6;

    /** One in four fake players has a picked emblem. */
    private static final int PICKED_EMBLEM_EVERY = 4;

    /** Goblin patron emblem and its color. */
    private static final String GOBLIN_PATRON_EMBLEM = "☄";
    private static final String GOBLIN_PATRON_COLOR = "#00FF00";

    /** Picked emblem and its color. */
    private static final String PICKED_EMBLEM = "★";
    private static final String PICKED_EMBLEM_COLOR = "#FFAA00";

    /** Replaced as a whole, so readers always see a complete roster. */
    private volatile List<TabPlayerData> players = List.of();

    List<TabPlayerData> players() {
        return players;
    }

    /**
     * Deterministic shop owners derived from the roster: every fifth fake,
     * starting at index 3.
     */
    Set<UUID> shopOwnerIds() {
        Set<UUID> owners = new HashSet<>();
        // The volatile field is read once, so a concurrent generate cannot swap the list mid-loop.
        List<TabPlayerData> current = players;
        // Starts at SHOP_OWNER_EVERY - 2 = 3. A roster of 12 gives indices 3 and 8, and an empty
        // roster gives an empty set.
        for (int index = SHOP_OWNER_EVERY - 2; index < current.size(); index += SHOP_OWNER_EVERY) {
            owners.add(current.get(index).getUuid());
        }
        return owners;
    }

    void clear() {
        players = List.of();
    }

    /**
     * Builds and stores a fresh roster.
     *
     * @param size fake player count, 0 to {@link #MAXIMUM_SIZE}
     * @param servers the tab's server list, used to spread fakes over the
     *                reachable servers ({@link #UNKNOWN_SERVER} when none are reachable)
     * @throws IllegalArgumentException when {@code size} is out of range
     */
    void generate(int size, List<TabServerData> servers) {
        if (size < 0 || size > MAXIMUM_SIZE) {
            throw new IllegalArgumentException(
                    "Fake roster size must be 0 to " + MAXIMUM_SIZE + ", got " + size);
        }
        List<TabServerData> onlineServers = servers.stream()
                .filter(TabServerData::isReachable)
                .toList();
        // A fresh Random with the fixed seed on each call. Draws happen in a fixed order per fake,
        // so adding, removing or reordering a random call changes every later fake.
        Random random = new Random(SEED);
        List<TabPlayerData> generated = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            generated.add(fakePlayer(index, random, onlineServers));
        }
        // Published in a single write as an immutable copy.
        players = List.copyOf(generated);
    }

    private static TabPlayerData fakePlayer(int index, Random random, List<TabServerData> onlineServers) {
        String baseName = switch (index) {
            case 0 -> "LongNickTester";
            case 1 -> FakeRoster.SIXTEEN_W_USERNAME;
            // Wraps after NAMES.length entries with a numeric suffix: index 2 gives "Thornwick"
            // and index 40 gives "Kestrel_771".
            default -> NAMES[index % NAMES.length] + (index >= NAMES.length ? index / NAMES.length : "");
        };
        // At indices 3 to 5, both the UUID and the name come from the premium account, and
        // baseName goes unused.
        PremiumAccount premium = PREMIUM_FAKES.get(index);
        // Premium fakes carry the account's own identity; everything else gets a
        // deterministic UUID derived from its index.
        UUID uuid = premium != null
                ? premium.id()
                : UUID.nameUUIDFromBytes(("masutab-fake-" + index).getBytes(StandardCharsets.UTF_8));
        TabPlayerData player = new TabPlayerData(
                uuid, premium != null ? premium.username() : baseName);

        if (index == 0) {
            player.setNickname(FORTY_CHARACTER_NICKNAME);
        } else if (index == 2) {
            player.setNickname(BOLD_NICKNAME);
        }

        // With no reachable server, the fake gets UNKNOWN_SERVER and a gray color.
        TabServerData server = onlineServers.isEmpty() ? null
                : onlineServers.get(serverIndex(index, onlineServers.size()));
        player.setServer(server == null ? UNKNOWN_SERVER : server.getName());
        // Fakes adopt their host's color so same-host fakes share a color.
        player.setServerColor(server == null ? "#AAAAAA" : server.getColor());
        // Random draws happen for every index, fixed fakes included, so the sequence stays aligned
        // across indices.
        player.setPrefix(PREFIXES[random.nextInt(PREFIXES.length)]);
        String suffix = SUFFIXES[random.nextInt(SUFFIXES.length)];
        player.setSuffixes(suffix.isEmpty() ? Map.of() : Map.of("suffix", suffix));
        player.setNameColor("white");

        // Vault usage fake data: default range of 1-100, with a few special cases below.
        player.setVaultLevel(1 + random.nextInt(100));
        // Difficulty 2 for about one fake in four, 1 otherwise.
        player.setLocalDifficulty(random.nextInt(4) == 0 ? 2 : 1);
        boolean inVault = random.nextInt(3) == 0;
        player.setInVault(inVault);
        // Inside a vault, the time left is 30 to 1529 seconds; outside, it is 0.
        player.setVaultTimeRemaining(inVault ? 30 + random.nextInt(1500) : 0);

        // A greed tier of 1 to 6 for one in four fakes, none (-1) otherwise.
        player.setGreedTier(random.nextInt(4) == 0 ? 1 + random.nextInt(6) : -1);

        // Mostly healthy pings with a tail into bad territory.
        player.setPing(15 + random.nextInt(random.nextInt(8) == 0 ? 400 : 90));

        // A handful of streamers.
        boolean streaming = index % 23 == 5;
        player.setStreaming(streaming);
        player.setStreamUrl(streaming ? "https://twitch.tv/example" : "");

        // Runs after the random vault values, so indices 6 and 7 overwrite them.
        applyWideValues(index, player);

        applyEmblems(index, player);

        // A three-digit sort key from 100 to 899.
        player.setSortKey(String.format("%03d", 100 + random.nextInt(800)));
        return player;
    }

    /**
     * Gives every sixth fake a goblin patron emblem and every fourth a picked
     * emblem.
     */
    private static void applyEmblems(int index, TabPlayerData player) {
        // Indices 1, 7, 13 and so on. Indices that are 1 mod 12 also match the picked-emblem rule
        // and get both emblems.
        if (index % PATRON_EVERY == 1) {
            player.setPatronEmblem(GOBLIN_PATRON_EMBLEM);
            player.setPatronEmblemColor(GOBLIN_PATRON_COLOR);
            player.setPatronColor(GOBLIN_PATRON_COLOR);
        }
        if (index % PICKED_EMBLEM_EVERY == 1) {
            player.setEmblemSymbol(PICKED_EMBLEM);
            player.setEmblemColor(PICKED_EMBLEM_COLOR);
        }
    }

    /** Puts the widest vault values on two fixed fakes; see {@link #MAXIMUM_LEVEL_FAKE}. */
    private static void applyWideValues(int index, TabPlayerData player) {
        switch (index) {
            case MAXIMUM_LEVEL_FAKE -> {
                player.setVaultLevel(9999);
                player.setInVault(true);
                player.setVaultTimeRemaining(TWO_HOURS_FIVE_MINUTES_THIRTY);
            }
            case LONG_TIMER_FAKE -> {
                player.setVaultLevel(1287);
                player.setInVault(true);
                player.setVaultTimeRemaining(TWELVE_HOURS_SEVEN_MINUTES_FIFTEEN);
            }
            default -> {
            }
        }
    }

    /**
     * Assigns a fake to a server: even indices to the first online server,
     * the rest spread over the others.
     */
    private static int serverIndex(int index, int serverCount) {
        // The single-server case returns here, so the modulo below never divides by zero. The
        // caller never passes 0.
        if (serverCount == 1 || index % 2 == 0) {
            return 0;
        }
        // With three servers, odd indices alternate over servers 1 and 2: index 1 goes to 1, 3 to
        // 2, 5 to 1 and 7 to 2.
        return 1 + (index / 2) % (serverCount - 1);
    }
}
