// Stand-in for Mojang's brigadier: com.mojang.brigadier.suggestion.Suggestions (the completions offered for a word).
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * This holds plain strings; brigadier's holds Suggestion objects and a text range.
 */
public record Suggestions(List<String> getList) {
}
