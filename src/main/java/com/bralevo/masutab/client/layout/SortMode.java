package com.bralevo.masutab.client.layout;

/** The orders the player list can be sorted by. */
public enum SortMode { RANK, NAME, VAULT_LEVEL, PING }
