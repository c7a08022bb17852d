package com.bralevo.masutab.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerNamesTest {
    static final String NICK = "&#FF8800Sir &lLexi&k!\u00a7c R&Z";

    @Test
    void nicknamesKeepOrLoseTheirCodesAsChosen() {
        assertEquals(NICK, PlayerNames.listName(NICK, "alex", NameDisplay.NICKNAME, false, false));
        assertEquals("&#FF8800Sir Lexi!\u00a7c R&Z", PlayerNames.listName(NICK, "alex", NameDisplay.NICKNAME, false, true));
        // Colour codes in both & and § form are removed, but "&Z" stays because it is no format
        // code.
        assertEquals("Sir Lexi! R&Z", PlayerNames.listName(NICK, "alex", NameDisplay.NICKNAME, true, true));
    }

    @Test
    void usernameShowsWhenChosenOrWithoutARealNickname() {
        assertEquals("alex", PlayerNames.listName(NICK, "alex", NameDisplay.USERNAME, false, true));
        // A nickname that is blank once its codes are gone counts as no nickname.
        assertEquals("alex", PlayerNames.listName("&c &l", "alex", NameDisplay.NICKNAME, false, true));
        assertEquals("alex", PlayerNames.listName(null, "alex", NameDisplay.NICKNAME_AND_USERNAME, false, true));
    }

    @Test
    void bothNamesUnlessTheNicknameIsTheUsername() {
        assertEquals("Sir Lexi! R&Z\u00a7r\u00a77 (alex)",
                PlayerNames.listName(NICK, "alex", NameDisplay.NICKNAME_AND_USERNAME, true, true));
        // The nickname is shown alone when it matches the username, ignoring case and codes.
        assertEquals("&bAlex", PlayerNames.listName("&bAlex", "alex", NameDisplay.NICKNAME_AND_USERNAME, false, true));
    }
}
