package com.bralevo.masutab.client.layout;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One player list entry, ready for layout.
 */
public record ListPlayer(
        UUID id,
        String serverKey,
        String sortKey,
        int vaultLevel,
        int ping,
        /** The local player. */
        boolean own,
        /** A friend of the local player. */
        boolean friend,
        /** What each column shows for this row. */
        Map<ListColumn, String> cellTexts,
        /** The names the search matches against. */
        List<String> searchNames
) {

    /**
     * Copied, so null keys, values or names are rejected here.
     */
    public ListPlayer {
        cellTexts = Map.copyOf(cellTexts);
        searchNames = List.copyOf(searchNames);
    }

    public String cell(ListColumn column) {
        // A column with no entry shows as empty text.
        return cellTexts.getOrDefault(column, "");
    }

    public String name() {
        return cell(ListColumn.NAME);
    }
}
