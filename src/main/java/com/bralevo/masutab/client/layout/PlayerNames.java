package com.bralevo.masutab.client.layout;

/**
 * How a player appears in the list.
 */
public final class PlayerNames {

  /** Gray suffix that adds the username after a nickname. */
  private static final String USERNAME_SUFFIX_START = "\u00a7r\u00a77 (";
  private static final String USERNAME_SUFFIX_END = ")";

  /**
   * Builds one row's display name: the username, or the nickname (optionally stripped of all
   * codes or only of bold and obfuscated codes), optionally followed by the username in gray
   * when it differs from the nickname.
   */
  public static String listName(
    String nickname, String username, NameDisplay display,
    boolean stripNicknameColors, boolean stripBoldAndObfuscated
  ) {
    // A nickname of only codes or spaces counts as none, so the username shows.
    boolean hasNickname = nickname != null && !LegacyText.stripAllCodes(nickname).isBlank();

    if (display == NameDisplay.USERNAME || !hasNickname) {
      return username;
    }

    String nick = stripNicknameColors ? LegacyText.stripAllCodes(nickname)
      : stripBoldAndObfuscated ? LegacyText.stripBoldAndObfuscated(nickname) : nickname;

    // Compared on the plain nickname, ignoring case and the strip options, so a coloured "Steve"
    // with username "steve" gets no suffix.
    if (display == NameDisplay.NICKNAME_AND_USERNAME && !LegacyText.stripAllCodes(nickname).equalsIgnoreCase(username)) {
      return nick + USERNAME_SUFFIX_START + username + USERNAME_SUFFIX_END;
    }

    return nick;
  }

  private PlayerNames() {
  }

}
