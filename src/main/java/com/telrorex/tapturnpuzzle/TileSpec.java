/*
 * Value holder for one tile: a resource name, a label, an index and a bonus flag, all set by the
 * constructor and read through getters.
 */
package com.telrorex.tapturnpuzzle;

public class TileSpec {
    private final String resourceName;
    private final String label;
    private final int index;
    /**
     * This is a boxed Boolean, so the constructor can store null, and getBonus would then return
     * null.
     */
    private Boolean bonus = false;

    public TileSpec(String resourceName,  String label, int index, Boolean bonus) {
        this.resourceName = resourceName;
        this.label = label;
        this.index = index;
        this.bonus = bonus;
    }

    public Boolean getBonus() {
        return bonus;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }
}
