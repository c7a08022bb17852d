/*
 * Tests a limiter that allows each player one request per 1,000-unit window. The request at 0
 * passes and the one at 999 is refused. The one at 1,000 passes because the refused call did not
 * move the window. A second player is counted apart, and forget lets the first player through at
 * once.
 */
package com.bralevo.masutab.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ClientRequestLimiterTest {
    @Test
    void oneRequestAWindowPerPlayer() {
        ClientRequestLimiter limiter = new ClientRequestLimiter(1_000);
        UUID alex = new UUID(1, 1);
        assertTrue(limiter.allow(alex, 0));
        assertFalse(limiter.allow(alex, 999));
        assertTrue(limiter.allow(alex, 1_000), "the dropped request did not extend the window");
        assertTrue(limiter.allow(new UUID(2, 2), 1_001), "players are counted apart");
        limiter.forget(alex);
        assertTrue(limiter.allow(alex, 1_002));
    }
}
