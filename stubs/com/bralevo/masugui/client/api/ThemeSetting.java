// Stand-in for MasuGui's ThemeSetting: the theme a player picks.
package com.bralevo.masugui.client.api;

public enum ThemeSetting {
    AUTO, LEDGER, LEDGER_NIGHT
}
