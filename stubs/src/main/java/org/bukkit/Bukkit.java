// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

	private static final Collection<Player> onlinePlayers = new ArrayList<>();

	/**
	 * This stub has no server: a player counts as online only after a caller adds it to this
	 * shared list.
	 */
	public static Collection<Player> getOnlinePlayers() {
		return onlinePlayers;
	}
}
