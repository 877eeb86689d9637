// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions (the host cannot be had here):
// the completions offered for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }
}
