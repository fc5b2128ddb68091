/*
 * Ordered ranks, each with a Chinese display label returned by toString and a numeric level from 1
 * to 7.
 */
package com.melvabex.assist;

public enum Tier {
    BRONZE("青铜", 1),
    SILVER("白银", 2),
    GOLD("黄金", 3),
    PLATINUM("铂金", 4),
    DIAMOND("钻石", 5),
    MASTER("星耀", 6),
    KING("王者", 7);

    private final String label;
    private final int level;

    Tier(String label, int level) {
        this.label = label;
        this.level = level;
    }

    /**
     * Searches the ranks one by one for the given level; a level outside 1 to 7 gives null.
     */
    public static Tier fromLevel(int level) {
        for (Tier tier : Tier.class.getEnumConstants()) {
            if (tier.getLevel() == level) return tier;
        }
        return null;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return label;
    }

}
