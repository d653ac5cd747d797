package com.games.SkaterBoyLegend;

public final class BuildConfig {
}
