package com.bralevo.masutab.client.layout;

/** Which of a player's name forms the list shows. */
public enum NameDisplay {
    /** The nickname. */
    NICKNAME,
    /** The username. */
    USERNAME,
    /** The nickname together with the username. */
    NICKNAME_AND_USERNAME
}
