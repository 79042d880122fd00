/*
 * Pairs a ResolveInfo with a mutable weight and its ChooserModel. Ordering, equality and hashing
 * use the weight alone, so the resolve info and group play no part in them.
 */
package com.mivorio.dev15409.app62527;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable<Object> {
    public final ResolveInfo resolveInfo;
    public float weight;
    final ChooserModel group;

    public WeightedResolveInfo(ChooserModel group, ResolveInfo ri) {
        this.group = group;
        this.resolveInfo = ri;
    }

    @Override
    public final int compareTo(Object other) {
        // Subtracts the raw float bit patterns, other minus this, so larger weights sort first.
        // For non-negative weights the bits grow with the value, so 2.0f sorts before 1.0f.
        return Float.floatToIntBits(((WeightedResolveInfo) other).weight) - Float.floatToIntBits(this.weight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two entries for different apps with the same weight are equal. Because bits are
        // compared, NaN equals NaN and 0.0f differs from -0.0f.
        return Float.floatToIntBits(this.weight) == Float.floatToIntBits(((WeightedResolveInfo) obj).weight);
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.weight) + 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("resolveInfo:").append(this.resolveInfo.toString());
        // The BigDecimal of the widened double prints the exact binary value, so a weight of 0.1f
        // shows as 0.100000001490116119384765625.
        sb.append("; weight:").append(new BigDecimal((double) this.weight));
        sb.append("]");
        return sb.toString();
    }
}
