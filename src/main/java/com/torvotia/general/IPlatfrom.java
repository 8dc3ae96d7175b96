package com.torvotia.general;

/**
 * Relays ad events to the host game's script layer.
 */
public interface IPlatfrom {
    void callback(String adType, String message);

    void callback(String adType, String message, String extra);
}
