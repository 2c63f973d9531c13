/*
 * Tests the plugin class named in plugin.yml against a stub world, with a fresh plugin and fresh
 * terrain for each test. Each test runs a command as a player standing at (0, 65, 0) and inspects
 * which blocks changed. run snapshots a cube of blocks around that spot and calls onCommand. It
 * then requires each changed block to lie within the given radius, passes it to the test's rule
 * and collects the new types. farthest is raised by run to the largest squared distance seen, and
 * it starts at zero because JUnit makes a new instance for each test.
 */
package com.LorveNix.Overgrown;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import java.util.function.BiConsumer;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;
import org.yaml.snakeyaml.Yaml;

class OvergrownTest {

	final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	final World world = new World();
	final Player player = new Player(new Location(world, 0, 65, 0));
	JavaPlugin plugin;
	int farthest;

	// grass at y 64 on stone, with a row of stone on the grass and one of granite in the stone
	@BeforeEach
	void load() throws Exception {
		// The plugin is built by reflection from the main class name, so it needs a public
		// no-argument constructor.
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		for (int y = 50; y < 65; y++) {
			layer(y, y < 64 ? STONE : GRASS_BLOCK);
		}
		for (int z = -21; z <= 21; z++) {
			world.getBlockAt(3, 65, z).setType(STONE);
			world.getBlockAt(5, 62, z).setType(GRANITE);
		}
	}

	void layer(int y, Material type) {
		for (int x = -21; x <= 21; x++) {
			for (int z = -21; z <= 21; z++) {
				world.getBlockAt(x, y, z).setType(type);
			}
		}
	}

	/**
	 * Reads the block that lies up levels above p, so an up of -1 gives the block beneath.
	 */
	Material at(int[] p, int up) {
		return world.getBlockAt(p[0], p[1] + up, p[2]).getType();
	}

	// each block changed must lie within the radius and keep the rule; gives the new types
	Set<Material> run(CommandSender sender, String name, int radius, BiConsumer<int[], Material> rule, String... args) {
		assertTrue(((Map<?, ?>) description.get("commands")).containsKey(name));
		// The keys are the int[] arrays, which are compared by identity; this works because the
		// entries are only iterated and never looked up.
		Map<int[], Material> before = new HashMap<>();
		for (int x = -21; x <= 21; x++) {
			// y runs from 44 to 86, which is 65 plus or minus 21 and matches the x and z span, so
			// radii up to 21 are fully covered.
			for (int y = 44; y <= 86; y++) {
				for (int z = -21; z <= 21; z++) {
					int[] p = { x, y, z };
					before.put(p, at(p, 0));
				}
			}
		}
		assertTrue(plugin.onCommand(sender, new Command(name), name, args));
		Set<Material> grown = EnumSet.noneOf(Material.class);
		before.forEach((p, was) -> {
			if (at(p, 0) != was) {
				// This is the squared distance from the player's block; for example, (9, 65, 3)
				// gives 81 + 0 + 9 = 90, which is inside radius 10.
				int distance = p[0] * p[0] + (p[1] - 65) * (p[1] - 65) + p[2] * p[2];
				assertTrue(distance <= radius * radius);
				farthest = Math.max(farthest, distance);
				rule.accept(p, was);
				grown.add(at(p, 0));
			}
		});
		return grown;
	}

	@Test
	void greetsEachPlayerOnlineInGreen() {
		PrintStream out = System.out;
		ByteArrayOutputStream chat = new ByteArrayOutputStream();
		// The stub Player.sendMessage prints to System.out, so the greeting is captured here, and
		// the stream is restored before the assertion.
		System.setOut(new PrintStream(chat));
		Bukkit.getOnlinePlayers().add(player);
		plugin.onEnable();
		System.setOut(out);
		assertEquals("\u00a7aOvergrown loaded correctly", chat.toString().trim());
	}

	@Test
	void flowersGrowOnGrassWithAirAboveWithinTenByDefault() {
		// With radius 0 and no rule, any change fails the test, so the console must get true while
		// altering nothing.
		run(new CommandSender() {}, "overgrow_flowers", 0, null); // a console changes nothing
		Set<Material> grown = run(player, "overgrow_flowers", 10, (p, was) -> {
			assertEquals(AIR, was);
			assertEquals(GRASS_BLOCK, at(p, -1));
		});
		// Some change lay beyond distance 9 while every change stayed within 10, which pins the
		// default radius at 10.
		assertTrue(farthest > 81);
		// A radius that is not a number must make onCommand return false.
		assertFalse(plugin.onCommand(player, new Command("overgrow_flowers"), "", new String[] { "ten" }));
		assertTrue(EnumSet.of(GRASS, FERN, DEAD_BUSH, OXEYE_DAISY, DANDELION, AZURE_BLUET, PINK_TULIP, RED_TULIP, BLUE_ORCHID).containsAll(grown));
		assertTrue(grown.containsAll(Set.of(GRASS, FERN)) && grown.size() > 3);
	}

	@Test
	void meadowPutsWheatOnFarmlandMadeFromGrass() {
		Set<Material> grown = run(player, "overgrow_meadow", 6, (p, was) -> {
			if (at(p, 0) == FARMLAND)
				assertEquals(List.of(GRASS_BLOCK, WHEAT), List.of(was, at(p, 1)));
			else
				assertEquals(List.of(AIR, at(p, 0) == WHEAT ? FARMLAND : GRASS_BLOCK), List.of(was, at(p, -1)));
		}, "6");
		assertEquals(EnumSet.of(GRASS, FERN, WHEAT, FARMLAND), grown);
	}

	@Test
	void stoneWeathersAndTurnsToGravelOnlyOnStone() {
		Set<Material> stones = EnumSet.of(STONE, ANDESITE, DIORITE, GRANITE), weathered = EnumSet.noneOf(Material.class);
		Set<Material> grown = run(player, "overgrow_stone", 10, (p, was) -> {
			assertTrue(stones.contains(was) && (at(p, 0) != GRAVEL || stones.contains(at(p, -1))));
			weathered.add(was);
		});
		// The granite row at x 5, y 62 lies 25 + 9 + z² from the player, so the part with z² up to
		// 66 is within reach.
		assertEquals(EnumSet.of(STONE, GRANITE), weathered);
		assertEquals(EnumSet.of(COBBLESTONE, ANDESITE, GRAVEL), grown);
	}

	@Test
	void waterChangesTheGroundUnderItAndGrowsSeagrassAndLilyPads() {
		// Replaces the grass surface at y 64, leaving water resting directly on stone.
		layer(64, WATER);
		Set<Material> grown = run(player, "overgrow_water", 20, (p, was) -> {
			Material now = at(p, 0);
			if (now == LILY_PAD)
				assertEquals(List.of(AIR, WATER), List.of(was, at(p, -1)));
			else if (now == SEAGRASS)
				assertEquals(WATER, was);
			else
				assertTrue(was != WATER && Set.of(WATER, SEAGRASS).contains(at(p, 1))
						&& (now != GRAVEL || Set.of(DIRT, STONE, SAND, CLAY).contains(at(p, -1))));
		}, "20");
		assertEquals(EnumSet.of(DIRT, COBBLESTONE, COARSE_DIRT, GRAVEL, SEAGRASS, LILY_PAD), grown);
	}
}
