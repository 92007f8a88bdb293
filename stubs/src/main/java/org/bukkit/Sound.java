// Stand-in for Bukkit's Sound.
package org.bukkit;

public enum Sound {
	NOTE_PIANO, NOTE_SNARE_DRUM
}
