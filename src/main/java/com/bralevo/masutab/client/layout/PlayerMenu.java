package com.bralevo.masutab.client.layout;

import com.bralevo.masutab.util.ActionCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The player-actions menu: which entries it shows for a player and where they sit vertically.
 */
public final class PlayerMenu {

  public enum Action { MESSAGE, TELEPORT_REQUEST, PARTY_INVITE, TRADE, TRAVEL, WATCH_STREAM, FRIEND, HIDE }

  /** Whether the target player is known to have a shop. */
  public enum ShopStatus { UNKNOWN, HAS_SHOP, NO_SHOP }

  public static final int PADDING = 4;
  public static final int ENTRY_HEIGHT = 12;
  /** Extra space above an entry that starts a new group. */
  public static final int SEPARATOR_HEIGHT = 5;

  public record Entry(Action action, String label, String commandPath, boolean enabled, boolean separatorBefore) {}

  public record Subject(
    boolean self,
    boolean sameServer,
    String serverLabel,
    boolean serverOnline,
    boolean streaming,
    boolean friend,
    ShopStatus shop,
    Set<String> commandPaths
  ) {
    public Subject {
      // Keeps an unmodifiable copy; Set.copyOf throws on a null set or null elements.
      commandPaths = Set.copyOf(commandPaths);
    }
  }

  /** The menu entries for one player; empty for the local player. */
  public static List<Entry> entries(Subject subject) {
    if (subject.self()) {
      return List.of();
    }

    List<Entry> entries = new ArrayList<>();
    // These calls fix the menu order. An entry whose variant needs the same server is kept but
    // disabled on another server.
    PlayerMenu.addCommandEntry(entries, Action.MESSAGE, ActionCommands.MESSAGE, subject);
    PlayerMenu.addCommandEntry(entries, Action.TELEPORT_REQUEST, ActionCommands.TELEPORT, subject);
    PlayerMenu.addCommandEntry(entries, Action.PARTY_INVITE, ActionCommands.PARTY, subject);
    PlayerMenu.addCommandEntry(entries, Action.TRADE, ActionCommands.TRADE, subject);

    if (subject.commandPaths().contains("travel")) {
      String travelLabel = subject.serverLabel().isBlank()
        ? "Travel to server"
        : "Travel to " + subject.serverLabel().toUpperCase(Locale.ROOT);
      // Travel is listed whenever the command exists, but enabled only for another server that is
      // online.
      entries.add(new Entry(Action.TRAVEL, travelLabel, "travel", !subject.sameServer() && subject.serverOnline(), false));
    }

    // This entry and the two after it carry an empty command path. Watch stream is always listed,
    // enabled only while streaming.
    entries.add(new Entry(Action.WATCH_STREAM, "Watch stream", "", subject.streaming(), false));
    // Starts a new group, adding SEPARATOR_HEIGHT above it.
    entries.add(new Entry(Action.FRIEND, subject.friend() ? "Remove from friends" : "Add to friends", "", true, true));
    entries.add(new Entry(Action.HIDE, "Hide player", "", true, false));
    return List.copyOf(entries);
  }

  private static void addCommandEntry(List<Entry> entries, Action action, List<ActionCommands.Variant> variants, Subject subject) {
    ActionCommands.Variant variant = ActionCommands.firstAvailable(variants, subject.commandPaths());

    // A shop status of UNKNOWN still shows the entry; only a known NO_SHOP hides it.
    if (variant == null || (variant.needsShop() && subject.shop() == ShopStatus.NO_SHOP)) {
      return; // No available command, or it needs a shop the player doesn't have.
    }

    entries.add(new Entry(action, variant.label(), variant.commandPath(), !variant.needsSameServer() || subject.sameServer(), false));
  }

  private PlayerMenu() {
  }

  public static int height(List<Entry> entries) {
    // Example: three entries with a separator before the third give 4+12+12+5+12+4 = 49; an empty
    // list gives 8.
    return PlayerMenu.entryTop(entries, entries.size()) + PlayerMenu.PADDING;
  }

  /** Y offset (relative to the menu's top) of a given entry, with separators accounted for. */
  public static int entryTop(List<Entry> entries, int index) {
    int top = PlayerMenu.PADDING;
    for (int i = 0; i < index; i++) {
      top += PlayerMenu.ENTRY_HEIGHT;
      // The gap is added while passing the entry before a separated one, so it lies above that
      // entry.
      if (i + 1 < entries.size() && entries.get(i + 1).separatorBefore()) {
        top += PlayerMenu.SEPARATOR_HEIGHT;
      }
    }
    return top;
  }

  public static Entry entryAt(List<Entry> entries, int relativeY) {
    for (int index = 0; index < entries.size(); index++) {
      // Returns null for padding, separator gaps and points outside the entries.
      int top = PlayerMenu.entryTop(entries, index);
      if (relativeY >= top && relativeY < top + PlayerMenu.ENTRY_HEIGHT) {
        return entries.get(index);
      }
    }
    return null;
  }
}
