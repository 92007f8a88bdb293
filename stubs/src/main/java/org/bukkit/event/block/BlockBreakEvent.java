// Stand-in for Bukkit's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Bukkit's BlockBreakEvent extends BlockExpEvent, not PlayerEvent, and carries a block.
 */
public class BlockBreakEvent extends PlayerEvent {

	private boolean cancelled;

	public BlockBreakEvent(Player player) {
		super(player);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
