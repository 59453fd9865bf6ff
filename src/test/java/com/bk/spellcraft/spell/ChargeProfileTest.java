package com.bk.spellcraft.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bk.spellcraft.spell.Spell.ChargeProfile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import standin.StandInServer;

/** The charge ladder: the stage a hold reaches, and the ladder each spell gets. */
class ChargeProfileTest {

    private static List<Integer> stages(ChargeProfile profile, long... ticks) {
        return Arrays.stream(ticks).mapToObj(t -> profile.stageFor(t)).toList();
    }

    @Test
    void stageForSplitsTheHoldEvenly() {
        // 1 up to the floor, the top stage from the cap, an even split in between
        assertEquals(List.of(1, 1, 1, 2, 2, 2), stages(new ChargeProfile(10, 34, 2), 0, 10, 21, 22, 34, 500));
        // Floor 24, cap 60, three stages: the 36 ticks between split into 12-tick bands, so 24..35
        // give 1, 36..47 give 2, and 48 on give 3. Likewise (10, 34, 2) makes 12-tick bands: 21 is
        // still 1 and 22 is 2.
        assertEquals(List.of(1, 1, 2, 2, 3, 3), stages(new ChargeProfile(24, 60, 3), 24, 35, 36, 47, 48, 60));
    }

    @Test
    void chargeProfileFollowsWhatTheSpellLands() {
        // The registry lookup needs the booted server. The stageFor test above builds its profiles
        // directly and needs none.
        StandInServer.boot();
        Map<String, ChargeProfile> expected = Map.of(
                "glintstone_pebble", new ChargeProfile(6, 30, 2),    // small
                "night_shard", new ChargeProfile(10, 34, 2),         // medium
                "great_arc", new ChargeProfile(24, 60, 3),           // big
                "fireball", new ChargeProfile(3, 3, 3),              // big fireball: its own timing, three stages
                "big_bang", new ChargeProfile(36, 76, 3),            // colossal
                "blood_spray", new ChargeProfile(3, 27, 3),          // spew: stretched 24 past its floor
                "frost_breath", new ChargeProfile(3, 3, 1),          // stream: its own
                "red_prince_trial", new ChargeProfile(20, 40, 2),    // no impact, two stages of its own
                "heal", new ChargeProfile(3, 3, 1));                 // no impact, no charge clip
        expected.forEach((id, profile) -> assertEquals(profile, Spells.byId(id).chargeProfile(), id));
    }
}
