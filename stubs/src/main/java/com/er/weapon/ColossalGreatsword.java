// Stand-in for BK's Armaments (er_animations): com.er.weapon.ColossalGreatsword (its reach).
package com.er.weapon;

public final class ColossalGreatsword {
    /** The reach of a colossal blade's swings. */
    public static final Reach GENERIC = new Reach(5.0);

    private ColossalGreatsword() {
    }

    public record Reach(double range) {
    }
}
