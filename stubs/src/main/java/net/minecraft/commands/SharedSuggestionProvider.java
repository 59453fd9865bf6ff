// Stand-in for Minecraft 1.20.1: net.minecraft.commands.SharedSuggestionProvider (suggestion helpers).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** suggest: the candidates that start with the partial word (case-insensitive) */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String prefix = builder.getRemainingLowerCase();
        for (String s : candidates) if (s.toLowerCase().startsWith(prefix)) builder.suggest(s);
        return builder.buildFuture();
    }
}
