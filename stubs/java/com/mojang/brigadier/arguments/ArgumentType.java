// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType (the host cannot be had here):
// parses one space-free word of a command into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
