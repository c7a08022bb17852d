package com.bralevo.masutab.client.layout;

import java.util.List;
import java.util.Locale;

/**
 * Player search in the list.
 *
 * <p>Matching runs on each player's search names. An empty query means "no search".
 */
public final class PlayerSearch {

  /** Longer queries are cut to this length. */
  public static final int MAXIMUM_QUERY_LENGTH = 32;

  private PlayerSearch() {
  }

  /** The query without formatting codes, trimmed, lower-cased and cut to the maximum length. */
  public static String normalize(String query) {
    if (query == null) {
      return "";
    }

    // Codes are stripped before trimming so spaces behind a leading code are trimmed too. The
    // length cut counts UTF-16 chars.
    String normalized = LegacyText.stripAllCodes(query).strip().toLowerCase(Locale.ROOT);

    if (normalized.length() > PlayerSearch.MAXIMUM_QUERY_LENGTH) {
      normalized = normalized.substring(0, PlayerSearch.MAXIMUM_QUERY_LENGTH);
    }
    return normalized;
  }

  public static boolean matches(ListPlayer player, String normalizedQuery) {
    if (normalizedQuery.isEmpty()) {
      return true;
    }

    for (String name : player.searchNames()) {
      // The query must come from normalize(); an upper-case query never matches the lower-cased
      // names.
      if (LegacyText.plainLowerCase(name).contains(normalizedQuery)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The list filtered by the query — returns the list itself when the query is empty.
   */
  public static List<ListPlayer> filter(List<ListPlayer> players, String normalizedQuery) {
    // Stream.toList gives a new unmodifiable list.
    return normalizedQuery.isEmpty()
      ? players
      : players.stream().filter(player -> PlayerSearch.matches(player, normalizedQuery)).toList();
  }

}
