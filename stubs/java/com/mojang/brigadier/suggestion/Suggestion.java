// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion (the host cannot be had here): one completion.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }
}
