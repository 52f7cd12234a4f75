package com.zenratra.zhaobu;

/**
 * Empty final class with no members or behaviour.
 */
public final class PlaceholderHolder {
}
