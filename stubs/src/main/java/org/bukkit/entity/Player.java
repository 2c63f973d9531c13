// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final Location location;

	public Player(Location location) {
		this.location = location;
	}

	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }

	/**
	 * This stub prints to standard output, whereas Bukkit sends the message to the player.
	 */
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
