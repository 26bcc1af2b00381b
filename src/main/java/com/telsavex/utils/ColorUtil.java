package com.telsavex.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Turns text with &amp; colour codes, such as "&6&lHyperion Altar", into a Component.
     */
    public static Component colorize(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
