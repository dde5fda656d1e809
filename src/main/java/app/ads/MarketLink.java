/*
 * Parses a store URL into a market name and package name by trying a fixed list of six patterns in
 * order and taking the first hit. AdManager uses the result to hide ads for apps that are already
 * installed.
 */
package app.ads;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * مدل پارس‌شده برای لینک مارکت
 */
public class MarketLink {

    public String marketType;
    public String packageName;

    public MarketLink(String marketType, String packageName) {
        this.marketType = marketType;
        this.packageName = packageName;
    }

    public static class MarketPattern {
        public String marketName;
        public String pattern;

        public MarketPattern(String marketName, String pattern) {
            this.marketName = marketName;
            this.pattern = pattern;
        }
    }

    /**
     * Returns null for null, empty or unmatched input.
     */
    public static MarketLink parse(String url) {
        if (url == null || url.isEmpty()) return null;

        ArrayList<MarketPattern> links = new ArrayList<>();
        links.add(new MarketPattern("GooglePlay", "market://details\\?id=([a-zA-Z0-9._]+)"));
        links.add(new MarketPattern("GooglePlay", "https://play\\.google\\.com/store/apps/details\\?id=([a-zA-Z0-9._]+)"));
        links.add(new MarketPattern("Cafebazaar", "https://cafebazaar\\.ir/app/([a-zA-Z0-9._]+)"));
        links.add(new MarketPattern("Cafebazaar", "cafebazaar://details\\?id=([a-zA-Z0-9._]+)"));
        links.add(new MarketPattern("Myket", "https://myket\\.ir/app/([a-zA-Z0-9._]+)"));
        links.add(new MarketPattern("Myket", "myket://details\\?id=([a-zA-Z0-9._]+)"));

        for (MarketPattern pl : links) {
            Pattern pattern = Pattern.compile(pl.pattern);
            Matcher matcher = pattern.matcher(url);

            if (matcher.find()) {
                return new MarketLink(pl.marketName, matcher.group(1));
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "MarketType: " + marketType + ", PackageName: " + packageName;
    }
}
