// Stand-in for Brigadier's com.mojang.brigadier.Message (the host cannot be had here): a command message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
