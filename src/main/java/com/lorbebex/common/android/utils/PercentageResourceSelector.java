/*
 * Maps a fraction to one of the resource ids given to the constructor by scaling it to an index.
 * An optional separate id can be reserved for fractions above 1.
 */
package com.lorbebex.common.android.utils;

/**
 * Picks one of evenly spaced resources for a fraction from 0 to 1, for example progress images.
 */
public class PercentageResourceSelector {
    private final int[] resourceIds;
    private int over100PercentResourceId;
    private boolean hasOver100PercentResource;

    public PercentageResourceSelector(int... resourceIds) {
        this.resourceIds = resourceIds;
    }

    /**
     * Sets the resource for fractions above 1. Without it they get the last resource.
     */
    public PercentageResourceSelector setOver100PercentResource(int resourceId) {
        over100PercentResourceId = resourceId;
        hasOver100PercentResource = true;
        return this;
    }

    /**
     * With n resources, [0, 1/n) gives the first, [1/n, 2/n) the second, and so on. Fractions
     * outside 0..1, and NaN, are clamped.
     */
    public int getProgressImage(float fraction) {
        if (fraction > 1 && hasOver100PercentResource) {
            return over100PercentResourceId;
        }
        // The index is truncated and then clamped: with 4 ids, 0.3 gives index 1, and 1.0 gives 4,
        // which is clamped to 3. NaN casts to 0. At least one id is needed, because an empty array
        // still gets index 0.
        int index = (int) (fraction * resourceIds.length);
        return resourceIds[Math.max(0, Math.min(index, resourceIds.length - 1))];
    }
}
