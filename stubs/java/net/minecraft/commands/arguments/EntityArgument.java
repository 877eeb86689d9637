// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (the host cannot be had here): the
// players argument: @s (the source's player), @a (every online player) or a player's name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Only @s, @a and a name of 1 to 16 word characters parse here; the host's argument also
        // takes @p, @r, bracketed selector options and UUIDs.
        if (word.startsWith("@") ? !word.equals("@s") && !word.equals("@a") : !word.matches("\\w{1,16}")) {
            throw new CommandSyntaxException(Component.m_237113_("Invalid player selector '" + word + "'"));
        }
        return word;
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = new ArrayList<>();
        if (selector.equals("@s")) {
            if (source.m_230896_() != null) players.add(source.m_230896_());
        } else {
            for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                if (selector.equals("@a") || player.m_36316_().getName().equalsIgnoreCase(selector)) {
                    players.add(player);
                }
            }
        }
        if (players.isEmpty()) {
            throw new CommandSyntaxException(Component.m_237113_("No player was found"));
        }
        return players;
    }
}
