// Stand-in for Mojang's brigadier: com.mojang.brigadier.suggestion.SuggestionsBuilder (collects completions for a partial word).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    /**
     * getRemainingLowerCase lowers with the default locale; brigadier uses Locale.ROOT.
     */
    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    /** The partial word being completed, lower case. */
    public String getRemainingLowerCase() { return remaining.toLowerCase(); }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) result.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(List.copyOf(result)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
