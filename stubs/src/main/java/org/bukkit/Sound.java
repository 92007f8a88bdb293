// Stand-in for Bukkit's sounds: the ones the plug-in plays.
package org.bukkit;

public enum Sound {
	NOTE_PIANO, NOTE_SNARE_DRUM
}
