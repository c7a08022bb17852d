/*
 * Builds two Forge config specs, one client and one common, by passing a fresh builder to the
 * Client or Common constructor and then building that builder. registerClient and registerCommon
 * hand the built specs to the mod loading context, and networkTitle reads the common value only
 * once its spec reports it is loaded. Client spreads its values over list, display and buttons
 * sections; Common keeps the list title and the resync interval under list and network.
 */
package com.bralevo.masutab.config;

import com.bralevo.masutab.client.layout.LayoutMetrics;
import com.bralevo.masutab.client.layout.ListSettings;
import com.bralevo.masutab.client.layout.NameDisplay;
import com.bralevo.masutab.client.layout.PingStyle;
import com.bralevo.masutab.client.layout.SortMode;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class MasuTabConfig {
    /**
     * Static fields initialise top to bottom, so CLIENT defines every key on CLIENT_BUILDER before
     * CLIENT_SPEC is built; building first would leave those keys out of the spec.
     */
    public static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    public static final Client CLIENT = new Client(CLIENT_BUILDER);
    public static final ForgeConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();

    public static final ForgeConfigSpec.Builder COMMON_BUILDER = new ForgeConfigSpec.Builder();
    /**
     * The same define-then-build order holds for the common builder and spec.
     */
    public static final Common COMMON = new Common(COMMON_BUILDER);
    public static final ForgeConfigSpec COMMON_SPEC = COMMON_BUILDER.build();

    /** Registers the client spec. */
    public static void registerClient() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
    }

    public static void registerCommon() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
    }

    /**
     * The network's title for the player list, stripped, or an empty string while the common
     * config isn't loaded. Safe to call before the configs are loaded.
     */
    public static String networkTitle() {
        // Until the common spec is loaded this returns "" without touching COMMON.networkTitle;
        // strip trims leading and trailing whitespace, so a title of only spaces also comes back
        // as "".
        return COMMON_SPEC.isLoaded() ? COMMON.networkTitle.get().strip() : "";
    }

    /** Client-side UI preferences (what the player sees and how it behaves). */
    public static class Client {
        /**
         * Each field is assigned once in the constructor, and its get() gives the value the spec
         * currently holds.
         */
        public final ForgeConfigSpec.EnumValue<PlayerListStyle> playerList;
        public final ForgeConfigSpec.EnumValue<OpenMode> openMode;

        public final ForgeConfigSpec.DoubleValue backgroundOpacity;
        public final ForgeConfigSpec.EnumValue<NameDisplay> showOtherPlayersAs;
        public final ForgeConfigSpec.BooleanValue stripNicknameBoldAndObfuscated;
        public final ForgeConfigSpec.IntValue nameWidthCap;
        public final ForgeConfigSpec.IntValue maxPlayerColumns;
        public final ForgeConfigSpec.IntValue maxRowsPerGroup;
        public final ForgeConfigSpec.EnumValue<SortMode> sortMode;
        public final ForgeConfigSpec.EnumValue<PingStyle> pingStyle;
        public final ForgeConfigSpec.BooleanValue vaultCompactColumns;
        public final ForgeConfigSpec.DoubleValue textScale;
        public final ForgeConfigSpec.IntValue rowSpacing;
        public final ForgeConfigSpec.DoubleValue stripOpacity;
        public final ForgeConfigSpec.BooleanValue smoothScrolling;
        public final ForgeConfigSpec.BooleanValue defaultCollapsed;
        public final ForgeConfigSpec.BooleanValue stripNicknameColors;
        public final ForgeConfigSpec.BooleanValue showMsgButton;
        public final ForgeConfigSpec.BooleanValue showTpaButton;
        public final ForgeConfigSpec.BooleanValue showPartyButton;
        public final ForgeConfigSpec.BooleanValue showTradeButton;
        public final ForgeConfigSpec.BooleanValue showLiveButton;
        public final ForgeConfigSpec.BooleanValue showTravelButton;

        /**
         * Defines every key on the given builder, so it must run before that builder is built for
         * the keys to end up in the spec.
         */
        Client(ForgeConfigSpec.Builder builder) {
            // Every define between this push and the matching pop is stored under the list
            // section.
            builder.push("list");
            playerList = builder.comment(
                            "ENHANCED shows MasuTab's list on TAB; VANILLA shows Minecraft's own list. Changed in the MasuTab",
                            "settings (Look), the /masugui settings screen or with the Toggle MasuTab key")
                    .defineEnum("playerList", PlayerListStyle.ENHANCED);
            openMode = builder.comment(
                            "HOLD shows the player list while the List Players key (TAB) is held; TOGGLE shows or hides it on each press")
                    .defineEnum("openMode", OpenMode.HOLD);
            backgroundOpacity = builder.comment(
                            "Opacity of the list's surfaces (panel, chips, rules); text and glyphs never fade (0.0 = transparent, 1.0 = opaque)")
                    .defineInRange("backgroundOpacity", 1.0, 0.0, 1.0);
            showOtherPlayersAs = builder.comment(
                            "Names in the list: NICKNAME, USERNAME, or NICKNAME_AND_USERNAME (\"Nick (username)\")")
                    .defineEnum("showOtherPlayersAs", NameDisplay.NICKNAME);
            stripNicknameBoldAndObfuscated = builder
                    .comment("Draw nicknames without bold and obfuscated formatting (colours stay)")
                    .define("stripNicknameBoldAndObfuscated", true);
            nameWidthCap = builder.comment(
                            "Widest name column in GUI units; longer names end in \"...\" (112 = 16 bold characters)")
                    .defineInRange("nameWidthCap", LayoutMetrics.DEFAULT_NAME_WIDTH_CAP, 40, 400);
            maxPlayerColumns = builder.comment(
                            "Most player columns side by side: 0 = Auto (as many as fit, up to 4), or 1 to 4")
                    .defineInRange("maxPlayerColumns", 0, 0, LayoutMetrics.MAXIMUM_PLAYER_COLUMNS);
            maxRowsPerGroup = builder.comment("Most rows per server group before \"+N more\"")
                    .defineInRange("maxRowsPerGroup", ListSettings.DEFAULT_MAX_ROWS_PER_GROUP, 1, 64);
            sortMode = builder.comment(
                            "Order inside a group: RANK (LuckPerms weight), NAME, VAULT_LEVEL (highest first), PING (lowest first); your own row stays on top")
                    .defineEnum("sortMode", SortMode.RANK);
            pingStyle = builder.comment("Ping column outside vaults: BARS, BARS_AND_MILLISECONDS, MILLISECONDS")
                    .defineEnum("pingStyle", PingStyle.BARS);
            vaultCompactColumns = builder.comment(
                            "In a vault: hide greed and show ping as bars only, so two player columns fit between the Vault XP counter and the Vault Party list")
                    .define("vaultCompactColumns", true);
            textScale = builder.comment("Scale of the whole list (1.0 = GUI scale)")
                    .defineInRange("textScale", 1.0, 0.5, 2.0);
            rowSpacing = builder.comment("Extra GUI units between player rows")
                    .defineInRange("rowSpacing", 0, 0, 6);
            // Each push needs its pop before the next section opens; without it, display would be
            // nested inside list.
            builder.pop();

            builder.push("display");
            // These three keys are 2.x settings. The settings migration reads stripOpacity, and the
            // 2.x strip and panel classes still read all three.
            stripOpacity = builder.comment(
                            "2.x compact strip opacity, read once by the 3.0 settings move and then reset")
                    .defineInRange("stripOpacity", 0.6, 0.0, 1.0);
            smoothScrolling = builder.comment(
                            "2.x panel smooth scrolling, unused since 3.0; kept until the settings migration")
                    .define("smoothScrolling", true);
            defaultCollapsed = builder.comment(
                            "2.x panel collapsed groups, unused since 3.0; kept until the settings migration")
                    .define("defaultCollapsed", false);
            // This key shares the display section but is not one of the three 2.x keys described
            // above.
            stripNicknameColors = builder.comment(
                            "Render nicknames without embedded color/formatting codes and use the player's LuckPerms name color")
                    .define("stripNicknameColors", false);
            builder.pop();

            // The comment is set just before push, so it belongs to the buttons section rather
            // than to a single key.
            builder.comment(
                            "2.x panel buttons, read once by the 3.0 settings move (off hides the menu entry) and then reset")
                    .push("buttons");
            // All six button flags in this section default to true.
            showMsgButton = builder.comment("Show the MSG button on player rows")
                    .define("showMsgButton", true);
            showTpaButton = builder.comment("Show the TPA button on same-server player rows")
                    .define("showTpaButton", true);
            showPartyButton = builder.comment("Show the PARTY button on same-server player rows")
                    .define("showPartyButton", true);
            showTradeButton = builder.comment("Show the TRADE button on same-server player rows")
                    .define("showTradeButton", true);
            showLiveButton = builder.comment("Show the LIVE button on streaming player rows")
                    .define("showLiveButton", true);
            showTravelButton = builder.comment("Show the TRAVEL button on server group headers")
                    .define("showTravelButton", true);
            // Closing buttons returns the builder to the top level before CLIENT_SPEC is built
            // from it.
            builder.pop();
        }
    }

    /** Network-wide settings kept in the common config. */
    public static class Common {
        /**
         * 15 lies inside the 5 to 60 range that resyncIntervalSeconds accepts.
         */
        public static final int DEFAULT_RESYNC_INTERVAL_SECONDS = 15;

        public final ForgeConfigSpec.ConfigValue<String> networkTitle;
        public final ForgeConfigSpec.IntValue resyncIntervalSeconds;

        Common(ForgeConfigSpec.Builder builder) {
            // Common also opens a list section, but it is defined on a separate builder and spec,
            // registered as COMMON rather than CLIENT, so its keys are kept apart from Client's
            // list keys.
            builder.push("list");
            networkTitle = builder.comment(
                            "Title of the player list on this network, e.g. \"Skyvault\" or \"Maple Grove\"; empty shows \"Players\"")
                    .define("networkTitle", "");
            builder.pop();

            builder.push("network");
            resyncIntervalSeconds = builder.comment(
                            "How often to send a full player list resync to clients (seconds)")
                    .defineInRange("resyncIntervalSeconds", DEFAULT_RESYNC_INTERVAL_SECONDS, 5, 60);
            builder.pop();
        }
    }
}
