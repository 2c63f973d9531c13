// Stand-in for a Minecraft server: loads a plugin jar through its plugin.yml and passes it the commands typed.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, ConsoleServer.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();

		// a field of grass with a pond, on stone
		World world = new World();
		for (int x = -15; x <= 15; x++) {
			for (int z = -15; z <= 15; z++) {
				for (int y = 56; y < 64; y++) {
					world.getBlockAt(x, y, z).setType(Material.STONE);
				}
				world.getBlockAt(x, 64, z).setType(x > 2 && x < 9 && z * z < 16 ? Material.WATER : Material.GRASS_BLOCK);
			}
		}
		Player player = new Player(new Location(world, 0.5, 65, 0.5));
		Bukkit.getOnlinePlayers().add(player);
		plugin.onEnable();
		printCounts(world);

		Scanner input = new Scanner(System.in);
		while (input.hasNextLine()) {
			String[] words = input.nextLine().trim().replaceFirst("^/", "").split("\\s+");
			// Only the command names from plugin.yml match here, not their aliases as on a server.
			if (!commands.containsKey(words[0])) {
				System.out.println("Unknown command: " + words[0]);
				continue;
			}
			try {
				if (!plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
					System.out.println("Usage: /" + words[0] + " [radius]");
				printCounts(world);
			} catch (Exception e) {
				System.out.println("An internal error occurred: " + e);
			}
		}
	}

	static void printCounts(World world) {
		Map<Material, Integer> counts = new EnumMap<>(Material.class);
		for (int x = -15; x <= 15; x++) {
			for (int y = 56; y <= 65; y++) {
				for (int z = -15; z <= 15; z++) {
					counts.merge(world.getBlockAt(x, y, z).getType(), 1, Integer::sum);
				}
			}
		}
		counts.remove(Material.AIR);
		System.out.println(counts);
	}
}
