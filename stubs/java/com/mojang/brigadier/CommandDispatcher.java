// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (the host cannot be had here): a command tree;
// a line is split on spaces and each word goes to a child of the node reached so far that the source may use:
// a literal of that name first, else the first argument node whose type parses it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true);

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command; one of the same name is merged with it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input.trim().split(" +"), source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** What may follow the last complete word of the input: child literals and argument suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        String done = input.substring(0, start).trim();
        Map<String, Object> arguments = new HashMap<>();
        List<Suggestion> found = new ArrayList<>();
        try {
            CommandNode<S> node = walk(done.isEmpty() ? new String[0] : done.split(" +"), source, arguments);
            CommandContext<S> context = new CommandContext<>(source, input, arguments);
            for (CommandNode<S> child : node.getChildren()) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                if (!child.canUse(source)) continue;
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    if (argument.getCustomSuggestions() != null) {
                        found.addAll(argument.getCustomSuggestions().getSuggestions(context, builder).join().getList());
                    }
                } else if (child.getName().startsWith(builder.getRemaining())) {
                    found.add(new Suggestion(child.getName()));
                }
            }
        } catch (CommandSyntaxException e) {
            found.clear();
        }
        return CompletableFuture.completedFuture(new Suggestions(found));
    }

    private CommandNode<S> walk(String[] words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : words) {
            node = step(node, word, source, arguments);
        }
        return node;
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                try {
                    arguments.put(child.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    failure = failure == null ? e : failure;
                }
            }
        }
        if (failure != null) throw failure;
        throw new CommandSyntaxException(() -> "Unknown or incomplete command at '" + word + "'");
    }
}
