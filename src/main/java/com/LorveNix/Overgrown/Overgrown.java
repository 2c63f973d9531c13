/*
 * Bukkit plugin that, when a player runs one of four commands, randomly decorates blocks in a
 * sphere around that player. onCommand reads an optional radius (default 10), stores the player's
 * world in the shared world field, and hands the player's location to the generator named by the
 * command. Each generator scans the cube around the player's block, skips points farther than
 * radius from the player's exact position, and rolls Math.random for each matching block. The
 * generators build every Location from the world field, so it must be set before they run.
 */
package com.LorveNix.Overgrown;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Overgrown extends JavaPlugin {

	/**
	 * Set in onEnable to the world of the last online player iterated, or left null when nobody is
	 * online; each command from a player overwrites it.
	 */
	World world;

	@Override
	public void onEnable(){
		for(Player P: Bukkit.getOnlinePlayers()) {
			P.sendMessage(ChatColor.GREEN + "Overgrown loaded correctly");
			world = P.getWorld();
		}
		super.onEnable();
	}
	
	/**
	 * Plain Euclidean distance over x, y and z; the worlds of the two locations are not compared.
	 */
	public static double dist(Location L1, Location L2) {
		double x = L1.getX() - L2.getX();
		double y = L1.getY() - L2.getY();
		double z = L1.getZ() - L2.getZ();
		
		return Math.sqrt(x*x + z*z + y*y);
		
	}
	
	/**
	 * Returns false only when exactly one argument is given and it is not an integer, so Bukkit
	 * prints the usage; a sender that is not a player gets true and nothing changes.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		
		Player P = null;
		
		if(sender instanceof Player) {
			
			P = (Player) sender;
			// work in the world of the player who ran the command
			world = P.getWorld();
			
			int radius = 10;
			// "/overgrow_flowers 5" gives radius 5, while two or more arguments keep 10. A
			// negative radius makes every scan loop empty, since the start is then above the end.
			if(args.length == 1) {
				try {
					radius = Integer.parseInt(args[0]);
				} catch(NumberFormatException e) {
					return false;
				}
			}
			if(command.getName().equalsIgnoreCase("overgrow_flowers")) {
				
				overgrow_flowers(P.getLocation(), radius);
				
			}
			
			if(command.getName().equalsIgnoreCase("overgrow_meadow")) {
				
				overgrow_meadow(P.getLocation(), radius);
				
			}
			
			if(command.getName().equalsIgnoreCase("overgrow_stone")) {
				
				overgrow_stone(P.getLocation(), radius);
				
			}
			
			if(command.getName().equalsIgnoreCase("overgrow_water")) {
				
				overgrow_water(P.getLocation(), radius);
				
			}

		}
		
		
		return true;
		
		
	}
	
	private void overgrow_water (Location L, int radius) {
		
		int x = L.getBlockX() - radius;
		int y = L.getBlockY() - radius;
		int z = L.getBlockZ() - radius;

		// The cube spans 2 * radius + 1 blocks per axis, e.g. radius 2 at block x 100 covers x 98
		// to 102.
		for(int a = x; a <= x + 2 * radius; a++) {
			for(int b = y; b <= y + 2 * radius; b++) {
				for(int c = z; c <= z + 2 * radius; c++) {
					Location W =  new Location(this.world, a, b, c);
					// W has whole-block coordinates, but L keeps the player's fractional position,
					// so the sphere is centred on the player, not on a block centre.
					if(dist(W, L) > radius)
						continue;

					Block B = W.getBlock();

					Location T = new Location(this.world, a, b + 1, c);
					Block Above = T.getBlock();
					T = new Location(this.world, a, b - 1, c);
					Block Below = T.getBlock();

					// A non-water block with water above becomes a random floor in 0.2-wide bands.
					// Gravel (r at or above 0.8) is placed only over dirt, stone, sand or clay;
					// otherwise the block stays as it was. A second roll turns the water above
					// into seagrass 12.5% of the time.
					if(Above.getType().equals(Material.WATER) && !B.getType().equals(Material.WATER)) {
						double r = Math.random();
						if(r < 0.2) {
							B.setType(Material.DIRT);
						}
						if(r < 0.4 && r >= 0.2) {
							B.setType(Material.STONE);
						}
						if(r < 0.6 && r >= 0.4) {
							B.setType(Material.COBBLESTONE);
						}
						if(r < 0.8 && r >= 0.6) {
							B.setType(Material.COARSE_DIRT);
						}
						if(r >= 0.8) {
							if(Below.getType().equals(Material.DIRT) || Below.getType().equals(Material.STONE) || Below.getType().equals(Material.SAND) || Below.getType().equals(Material.CLAY))
								B.setType(Material.GRAVEL);
						}
						r = Math.random();
						if(r < 0.125) {
							Above.setType(Material.SEAGRASS);
						}
					} 
					// Water with air above gets a lily pad with 1.25% chance.
					if(Above.getType().equals(Material.AIR) && B.getType().equals(Material.WATER)) {
						double r = Math.random();
						if(r < 0.0125) {
							Above.setType(Material.LILY_PAD);
						}

					}
				}
			}
		}

	}
	
	private void overgrow_flowers (Location L, int radius) {
		
		int x = L.getBlockX() - radius;
		int y = L.getBlockY() - radius;
		int z = L.getBlockZ() - radius;
		
		for(int a = x; a <= x + 2 * radius; a++) {
			for(int b = y; b <= y + 2 * radius; b++) {
				for(int c = z; c <= z + 2 * radius; c++) {
					Location W =  new Location(this.world, a, b, c);
					if(dist(W, L) > radius)
						continue;
					
					Block B = W.getBlock();
					
					if(B.getType().equals(Material.GRASS_BLOCK)) {
						
						Location T = new Location(this.world, a, b+1, c);
						Block B2 = T.getBlock();
						
						if(B2.getType().equals(Material.AIR)) {
							// One roll picks a plant by band, e.g. r = 0.4 falls in [0.39, 0.55)
							// and gives a fern. Values in [0.325, 0.35) or at or above 0.582 leave
							// the air empty.
							double r = Math.random();
							if(r < 0.25) {
								B2.setType(Material.GRASS);
							}
							if(r >= 0.25 && r < 0.275) {
								B2.setType(Material.OXEYE_DAISY);
							}
							if(r >= 0.275 && r < 0.3) {
								B2.setType(Material.DANDELION);
							}
							if(r >= 0.3 && r < 0.325) {
								B2.setType(Material.AZURE_BLUET);
							}
							if(r >= 0.35 && r < 0.375) {
								B2.setType(Material.PINK_TULIP);
							}
							if(r >= 0.375 && r < 0.39) {
								B2.setType(Material.RED_TULIP);
							}
							if(r >= 0.39 && r < 0.55) {
								B2.setType(Material.FERN);
							}
							if(r >= 0.55 && r < 0.575) {
								B2.setType(Material.DEAD_BUSH);
							}
							if(r >= 0.575 && r < 0.582) {
								B2.setType(Material.BLUE_ORCHID);
							}
						}
					}
				}
			}
		}
					
	}

	
	private void overgrow_meadow (Location L, int radius) {
		
		int x = L.getBlockX() - radius;
		int y = L.getBlockY() - radius;
		int z = L.getBlockZ() - radius;
		
		for(int a = x; a <= x + 2 * radius; a++) {
			for(int b = y; b <= y + 2 * radius; b++) {
				for(int c = z; c <= z + 2 * radius; c++) {
					Location W =  new Location(this.world, a, b, c);
					if(dist(W, L) > radius)
						continue;
					
					Block B = W.getBlock();
					
					if(B.getType().equals(Material.GRASS_BLOCK)) {
						
						Location T = new Location(this.world, a, b+1, c);
						Block B2 = T.getBlock();
						
						if(B2.getType().equals(Material.AIR)) {
							
							double r = Math.random();
							
							// 30% grass, 15% wheat, which also turns the grass block into
							// farmland, 15% fern, and the other 40% nothing.
							if(r < 0.3) {
								B2.setType(Material.GRASS);
							}
							if(r >= 0.3 && r < 0.45) {
								B.setType(Material.FARMLAND);
								B2.setType(Material.WHEAT);
							}
							if(r >= 0.45 && r < 0.6) {
								B2.setType(Material.FERN);
							}
							
						}
					}
				}
			}
		}
					
	}
	
	private void overgrow_stone(Location L, int radius) {
		
		int x = L.getBlockX() - radius;
		int y = L.getBlockY() - radius;
		int z = L.getBlockZ() - radius;
		
		for(int a = x; a <= x + 2 * radius; a++) {
			for(int b = y; b <= y + 2 * radius; b++) {
				for(int c = z; c <= z + 2 * radius; c++) {
					Location W =  new Location(this.world, a, b, c);
					if(dist(W, L) > radius)
						continue;
					
					Block B = W.getBlock();
					
					
					// Each of the four stone types is rerolled: 25% cobblestone, 25% andesite, 25%
					// gravel, 25% unchanged.
					if(B.getType().equals(Material.STONE) || B.getType().equals(Material.ANDESITE) || B.getType().equals(Material.DIORITE) || B.getType().equals(Material.GRANITE)) {
						
						Location T = new Location(this.world, a, b-1, c);
						Block B2 = T.getBlock();
						
						double r = Math.random();
						if(r < 0.25) {
							B.setType(Material.COBBLESTONE);
						}
						if(r >= 0.25 && r < 0.5) {
							B.setType(Material.ANDESITE);
						}
						if(r >= 0.5 && r < 0.75) {
							// Because b rises within each column, the block below has already been
							// rerolled in this pass. If it became cobblestone or gravel, this
							// block keeps its type instead of turning to gravel.
							if(B2.getType().equals(Material.STONE) || B2.getType().equals(Material.ANDESITE) || B2.getType().equals(Material.DIORITE) || B2.getType().equals(Material.GRANITE)) 
								B.setType(Material.GRAVEL);
							
						}
																	
					}
				}
			}
		}

					
	}
	
}
