/*
 * Holds one server's tab-list status and carries it over the network, with encode and decode
 * handling the fields in the same order. The TPS methods keep tps, mspt and tpsKnown consistent,
 * and marking a server unreachable clears its timing values. sortOrder is not sent, so the
 * receiver sets it itself.
 */
package com.bralevo.masutab.network.data;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Status of a single server shown in the tab list.
 */
public class TabServerData {

    private final String name;
    private String displayName;
    private String color;
    private float tps;
    private float mspt;
    private boolean reachable;
    private boolean tpsKnown;
    private int playerCount;
    private int sortOrder;
    /**
     * Starts as an empty string, and setDescription turns null into "", so encode always has a
     * value to write.
     */
    private String description = "";

    public TabServerData(String name, String displayName, String color) {
        this.name = name;
        this.displayName = displayName;
        this.color = color;
        this.tps = 0.0f;
        this.mspt = 0.0f;
        this.reachable = false;
        this.tpsKnown = false;
        this.playerCount = 0;
        this.sortOrder = 0;
    }

    /**
     * The field order here must match decode exactly, so a new field has to go at the same
     * position in both methods.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(name);
        buf.m_130070_(displayName);
        buf.m_130070_(color);
        buf.writeFloat(tps);
        buf.writeFloat(mspt);
        buf.writeBoolean(reachable);
        buf.writeBoolean(tpsKnown);
        buf.m_130130_(playerCount);
        buf.m_130070_(description);
    }

    /**
     * The constructor zeroes the numbers and flags, and the buffer values then overwrite them
     * directly. A decoded instance therefore keeps the sender's tpsKnown, even when tps is 0.
     */
    public static TabServerData decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        String displayName = buf.m_130277_();
        String color = buf.m_130277_();
        TabServerData d = new TabServerData(name, displayName, color);
        d.tps = buf.readFloat();
        d.mspt = buf.readFloat();
        d.reachable = buf.readBoolean();
        d.tpsKnown = buf.readBoolean();
        d.playerCount = buf.m_130242_();
        d.description = buf.m_130277_();
        return d;
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String v) { this.displayName = v; }
    public String getColor() { return color; }
    public void setColor(String v) { this.color = v; }

    /** Returns the last known TPS. Guard with {@link #isTpsKnown()} before displaying. */
    public float getTps() { return tps; }

    /**
     * Any call, including setTps(0f), marks the value as known. Only clearTps resets the flag,
     * whether it is called directly or through setReachable(false).
     */
    public void setTps(float v) {
        this.tps = v;
        this.tpsKnown = true;
    }

    /**
     * Resets TPS and MSPT and marks the TPS as unknown.
     */
    public void clearTps() {
        this.tps = 0.0f;
        this.mspt = 0.0f;
        this.tpsKnown = false;
    }

    public float getMspt() { return mspt; }
    /**
     * Unlike setTps, this leaves tpsKnown unchanged.
     */
    public void setMspt(float v) { this.mspt = v; }
    public boolean isReachable() { return reachable; }

    public void setReachable(boolean v) {
        this.reachable = v;
        // Example: after setTps(19.5f) and setMspt(51f), setReachable(false) leaves tps 0, mspt 0
        // and tpsKnown false. A later setReachable(true) restores none of these.
        if (!v) {
            clearTps();
        }
    }

    /** True when a TPS value is known. */
    public boolean isTpsKnown() { return tpsKnown; }

    public int getPlayerCount() { return playerCount; }
    public void setPlayerCount(int v) { this.playerCount = v; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int v) { this.sortOrder = v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { this.description = v != null ? v : ""; }
}
