package com.bralevo.masutab.client.layout;

/**
 * Callers pass their font's measuring here so layout code stays free of Minecraft types.
 */
@FunctionalInterface
public interface TextMetrics {

  /** Width of the given text in pixels. */
  int width(String text);

}
