package com.bk.spellcraft.spell;

import com.bk.spellcraft.power.Impact;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * A spell in SpellCraft.
 *
 * <p>A spell is performed by the body through an Epic Fight animation. Which animation plays is
 * decided by the <em>animation group</em> declared by {@link #group()}.
 */
public abstract class Spell {

    /** Which prop a spell requires in hand to be cast. */
    public enum Catalyst {
        /** No prop. */
        NONE,
        /** A staff. */
        STAFF,
        /** A sacred seal. */
        SEAL,
    }

    /** Whether a spell can be cast mid-air. */
    public enum Mobility {
        /** Cannot be cast while airborne. */
        LOCKED,
        /** May be cast mid-jump - the default. */
        MOBILE,
    }

    /** Which hand carries the cast. */
    public enum CastHand {
        RIGHT,
        LEFT,
    }

    /**
     * How long a spell can be held and how many stages that hold is split into.
     */
    public record ChargeProfile(int minTicks, int maxTicks, int stages) {
        /**
         * Held from 10 to 30 ticks over 2 stages: stageFor(20) gives 1 + (10 * 2 / 20.0) = stage
         * 2.
         */
        public static ChargeProfile twoStage() {
            return new ChargeProfile(10, 30, 2);
        }

        public static ChargeProfile threeStage() {
            return new ChargeProfile(10, 45, 3);
        }

        /** A single stage reached after exactly {@code ticks}. */
        public static ChargeProfile fixed(int ticks) {
            // Floor and cap are equal, so stageFor takes one of its first two branches and never
            // divides by the zero span.
            return new ChargeProfile(ticks, ticks, 1);
        }

        public static ChargeProfile shortest() {
            return fixed(3);
        }

        /**
         * The stage reached after {@code elapsedTicks} of holding: 1 up to the floor, the top stage at the
         * cap, split evenly in between.
         */
        public int stageFor(long elapsedTicks) {
            // The cap is checked before the floor, so a profile with minTicks == maxTicks returns
            // here or just below and never reaches the division.
            if (elapsedTicks >= maxTicks) {
                return stages;
            }
            if (elapsedTicks <= minTicks) {
                return 1;
            }
            double span = maxTicks - minTicks;
            // Example with threeStage (10..45, 3 stages) at 30 ticks: (20 * 3) / 35.0 = 1.71,
            // truncated to 1, giving stage 2. The min keeps rounding from going past the top
            // stage.
            return Math.min(stages, 1 + (int) ((elapsedTicks - minTicks) * stages / span));
        }
    }

    /** Stable lowercase id - the registry key. */
    private final String id;

    protected Spell(String id) {
        this.id = id;
    }

    /** Stable lowercase id - the registry key. */
    public final String id() {
        return id;
    }

    /** Human display name, derived from the id. */
    public String displayName() {
        String s = id.replace('_', ' ');
        // Expects a non-empty id. Only the first letter is upper-cased: "fire_bolt" becomes "Fire
        // bolt".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The school this spell belongs to. */
    public final SpellLore.School school() {
        return SpellLore.school(id);
    }

    /** Cost tier of this spell. */
    public final SpellLore.Tier tier() {
        return SpellLore.tier(id);
    }

    /** The Epic Fight animation group this spell casts from. */
    public abstract AnimationGroup group();

    /** The Epic Fight animation key this spell plays. Defaults to the group's clip. */
    public String animation() {
        return group().clip();
    }

    /**
     * The cast itself, server-side. {@code stage} is how far the cast was charged, from 1 up to the
     * number of stages of its charge profile.
     */
    public abstract void cast(ServerLevel level, ServerPlayer caster, ServerPlayerPatch patch,
            CastHand hand, int stage);

    /** Called while the spell is being charged. Does nothing by default. */
    public void chargeTick(ServerLevel level, ServerPlayer caster, int stage, long elapsed) {}

    // --- Tunables with defaults. Subclasses override what they mean. -------------------

    /** Mana spent to cast. */
    public float manaCost() {
        return 10f;
    }

    /** Ticks after the cast animation starts before the effect lands. */
    public int castDelay() {
        return 6;
    }

    /** Which catalyst the spell needs. Derived from the group by default. */
    public Catalyst catalyst() {
        // The default is only ever STAFF or NONE. A spell that needs a seal must override this.
        return group().requiresStaff() ? Catalyst.STAFF : Catalyst.NONE;
    }

    /** The spell's own charge profile. Default is a single short cast. */
    public ChargeProfile charge() {
        return ChargeProfile.shortest();
    }

    /** Mobility - default MOBILE. */
    public Mobility mobility() {
        return Mobility.MOBILE;
    }

    /**
     * The charge a spell ends up with. Streams and melee arts keep their own {@link #charge()}; every
     * other spell gets a ladder chosen by the size of what it lands.
     */
    public final ChargeProfile chargeProfile() {
        ChargeProfile own = charge();
        // Streams and melee arts return before the impact category is consulted, so their own
        // charge() is used unchanged.
        if (this instanceof StreamSpell || kind() == Kind.MELEE) {
            return own;
        }
        return switch (SpellImpacts.category(this)) {
            case SMALL -> new ChargeProfile(6, 30, 2);
            case MEDIUM -> new ChargeProfile(10, 34, 2);
            // A fireball keeps its own timing with three stages.
            case BIG -> SpellImpacts.fireball(this)
                    ? new ChargeProfile(own.minTicks(), own.maxTicks(), 3)
                    : new ChargeProfile(24, 60, 3);
            // COLOSSAL and PATH share one ladder, which is longer than BIG's: 36 to 76 ticks.
            case COLOSSAL, PATH -> SpellImpacts.fireball(this)
                    ? new ChargeProfile(own.minTicks(), own.maxTicks(), 3)
                    : new ChargeProfile(36, 76, 3);
            // A spew's ladder is stretched to at least 24 ticks past its floor, with three stages.
            case SPEW -> new ChargeProfile(own.minTicks(), Math.max(own.maxTicks(), own.minTicks() + 24), 3);
            // Example: a fixed(3) spell whose group has a charge clip gets min 6, max 30, 2
            // stages.
            default -> (own.stages() >= 2 || group().chargeClip() == null)
                    ? own
                    // A single-stage spell whose group has a charge clip gets a two-stage hold.
                    : new ChargeProfile(Math.max(6, own.minTicks()), Math.max(6, own.minTicks()) + 24, 2);
        };
    }

    /** The body this spell releases at {@code stage}. See {@link Impact}. */
    public Impact impact(int stage) {
        return SpellImpacts.of(this, stage);
    }

    /** Base magnitude - damage, heal amount, or buff potency. Overridden per spell. */
    public float damage() {
        return 6f;
    }

    /**
     * How many ticks after cast-start the chain window opens ({@link ChainLock}). Defaults to
     * {@link #castDelay()}.
     */
    public int chainOpenTicks() {
        return castDelay();
    }

    /** Amplifier of the movement slow a charge applies: -1 = none. */
    public int chargeSlowAmp() {
        return -1;
    }

    /** Whether jumping is blocked while this spell is charging. Default false. */
    public boolean blocksJumpWhileCharging() {
        return false;
    }

    /** What kind of spell this is. */
    public enum Kind {
        /** A swung melee art. */
        MELEE,
        /** A ranged cast. */
        RANGED,
        /** A slow spell. */
        SLOW,
        /** A Master-tier spell. */
        ULTIMATE
    }

    /** Ground strikes are SLOW, Master-tier spells ULTIMATE, everything else RANGED. */
    public Kind kind() {
        // The ground-strike check comes first, so a Master-tier ground strike is SLOW, not
        // ULTIMATE.
        if (group() == AnimationGroup.GROUND_STRIKE) {
            return Kind.SLOW;
        }
        return tier() == SpellLore.Tier.MASTER ? Kind.ULTIMATE : Kind.RANGED;
    }

    /** Tags: the spell's school plus its {@link #kind() kind}, lowercase. */
    public Set<String> tags() {
        // Lower-cased with the root locale so the tags do not depend on the system locale.
        return Set.of(school().name().toLowerCase(java.util.Locale.ROOT), kind().name().toLowerCase(java.util.Locale.ROOT));
    }
}
