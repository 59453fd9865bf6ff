// Stand-in for BK's Weapon Arts (bks_weapon_arts): com.bk.arts.art.ArtInput.
package com.bk.arts.art;

public enum ArtInput {
    ART_PRESS, ART_RELEASE
}
