package com.mojang.brigadier.suggestion;

import java.util.List;

/** Stand-in for brigadier's Suggestions: the suggested words. */
public record Suggestions(List<String> getList) {
}
