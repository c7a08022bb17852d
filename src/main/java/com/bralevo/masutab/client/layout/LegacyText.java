package com.bralevo.masutab.client.layout;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Legacy formatting codes in player text: {@code §} or {@code &} followed by a code character,
 * and "&#RRGGBB" colours. An ampersand before anything else is plain text.
 */
public final class LegacyText {

  private static final Pattern ALL_CODES = Pattern.compile("(?i)[&\u00a7](?:#[0-9a-f]{6}|[0-9a-fk-or])");
  private static final Pattern BOLD_AND_OBFUSCATED = Pattern.compile("(?i)[&\u00a7][kl]");

  private LegacyText() {
  }

  /** The text with every colour and format code removed. */
  public static String stripAllCodes(String text) {
    return ALL_CODES.matcher(text).replaceAll("");
  }

  /** The text without its bold and obfuscated codes; colours and other formats stay. */
  public static String stripBoldAndObfuscated(String text) {
    return BOLD_AND_OBFUSCATED.matcher(text).replaceAll("");
  }

  /** The plain text, lower-cased, for sorting and searching. */
  public static String plainLowerCase(String text) {
    return stripAllCodes(text).toLowerCase(Locale.ROOT);
  }
}
