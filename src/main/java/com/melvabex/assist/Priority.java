package com.melvabex.assist;

/**
 * Declaration order fixes the ordinals, from IMMEDIATE = 0 to priority = 4. Reordering the
 * constants changes EnumAdapter positions.
 */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
    priority
}
