package com.bralevo.masutab.network.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Player tags and the players holding each of them.
 */
public record PlayerTagSets(Map<String, Set<UUID>> holdersByTag) {

    // ── Tag names ─────────────────────────────────────────────────────────────

    public static final String SHOP = "playershops:shop";

    // ── Instances ─────────────────────────────────────────────────────────────

    public static final PlayerTagSets NONE = new PlayerTagSets(Map.of());

    /**
     * Copies the map and every holder set, so later changes to the caller's collections do not
     * reach this record. Map.copyOf and Set.copyOf throw NullPointerException on a null tag,
     * holder set or UUID.
     */
    public PlayerTagSets {
        // Defensive immutable copy
        Map<String, Set<UUID>> copy = new HashMap<>();
        holdersByTag.forEach((tag, holders) -> copy.put(tag, Set.copyOf(holders)));
        holdersByTag = Map.copyOf(copy);
    }

    /** True if this tag is present (empty sets count as reported). */
    public boolean reports(String tag) {
        // A tag mapped to an empty set counts as reported with no holders. An absent tag means
        // nothing was reported.
        return holdersByTag.containsKey(tag);
    }

    /** True if the given player is a reported holder of the tag. */
    public boolean holds(String tag, UUID player) {
        Set<UUID> holders = holdersByTag.get(tag);
        return holders != null && holders.contains(player);
    }

    /**
     * Returns a new PlayerTagSets with extra holders merged into one tag.
     */
    public PlayerTagSets withHolders(String tag, Set<UUID> extraHolders) {
        // Returns this same instance when nothing is added. For example, SHOP holding {A} merged
        // with {A, B} gives {A, B}.
        if (extraHolders.isEmpty()) return this;
        Map<String, Set<UUID>> merged = new HashMap<>(holdersByTag);
        Set<UUID> holders = new HashSet<>(merged.getOrDefault(tag, Set.of()));
        holders.addAll(extraHolders);
        merged.put(tag, holders);
        return new PlayerTagSets(merged);
    }

    // ── Network serialization ─────────────────────────────────────────────────

    public void encode(FriendlyByteBuf buf) {
        // Layout is tag count, then for each tag its name, holder count and UUIDs. Decode must
        // read in exactly this order.
        buf.m_130130_(holdersByTag.size());
        holdersByTag.forEach((tag, holders) -> {
            buf.m_130070_(tag);
            buf.m_130130_(holders.size());
            holders.forEach(buf::m_130077_);
        });
    }

    public static PlayerTagSets decode(FriendlyByteBuf buf) {
        int tagCount = buf.m_130242_();
        Map<String, Set<UUID>> holdersByTag = new HashMap<>(tagCount);
        for (int tagIndex = 0; tagIndex < tagCount; tagIndex++) {
            String tag = buf.m_130277_();
            int holderCount = buf.m_130242_();
            Set<UUID> holders = new HashSet<>(holderCount);
            for (int holderIndex = 0; holderIndex < holderCount; holderIndex++) {
                holders.add(buf.m_130259_());
            }
            // A tag repeated in the stream replaces the earlier entry.
            holdersByTag.put(tag, holders);
        }
        return new PlayerTagSets(holdersByTag);
    }
}
