// Stand-in for a Minecraft server with the Bukkit API: it loads one plug-in jar, enables the stand-in
// plug-ins named by --with, and runs a flat world that is driven a line at a time from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import de.diddiz.LogBlock.LogBlock;
import me.botsko.prism.Prism;
import me.garrivik.IdealLogbook.IdealLogbook;
import me.garrivik.Notifications.Notifications;
import me.garrivik.RewardTokens.RewardTokens;
import net.coreprotect.CoreProtect;
import uk.co.oliwali.HawkEye.HawkEye;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private final Consumer<String> out;
	private final StandInWorld world = new StandInWorld();
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final Map<String, Registration> commands = new LinkedHashMap<String, Registration>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private final List<BlockLog> logs = new ArrayList<BlockLog>();
	private long currentTick = 0;
	private boolean stopped = false;

	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/**
	 * Every line the server prints goes to out, with the section-sign colour codes taken out.
	 */
	public StandInServer(Consumer<String> out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	/**
	 * Usage: java -jar server.jar [--with Name,Name,...] plugin.jar
	 */
	public static void main(String[] args) throws Exception {
		List<String> with = Collections.emptyList();
		File plugin = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--with") && i + 1 < args.length) {
				with = Arrays.asList(args[++i].split(","));
			} else {
				plugin = new File(args[i]);
			}
		}
		if (plugin == null) {
			System.err.println("Usage: java -jar server.jar [--with CoreProtect,LogBlock,...] <plug-in jar>");
			System.exit(2);
		}
		StandInServer server = new StandInServer(System.out::println);
		server.start(with, plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!server.stopped && (line = in.readLine()) != null) {
			server.line(line);
		}
		server.stop();
	}

	/**
	 * Enables the stand-in plug-ins named in with, in that order, then loads the plug-in from a jar or
	 * a folder of classes that holds its plugin.yml, and enables it.
	 */
	public void start(Collection<String> with, File pluginFile) throws Exception {
		for (String name : with) {
			JavaPlugin standIn = standIn(name);
			enable(standIn, new PluginDescriptionFile(name, "stand-in"));
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IllegalArgumentException(pluginFile + " holds no plugin.yml");
		}
		PluginDescriptionFile description;
		InputStream stream = yml.openStream();
		try {
			description = new PluginDescriptionFile(stream);
		} finally {
			stream.close();
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getConstructor().newInstance();
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Map<String, Object> properties = entry.getValue() == null ? Collections.<String, Object>emptyMap() : entry.getValue();
			Registration registration = new Registration(plugin, new Command(entry.getKey()));
			commands.put(entry.getKey().toLowerCase(), registration);
			Object aliases = properties.get("aliases");
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					commands.put(alias.toString().toLowerCase(), registration);
				}
			}
		}
		enable(plugin, description);
	}

	private static JavaPlugin standIn(String name) {
		switch (name) {
		case "CoreProtect": return new CoreProtect();
		case "LogBlock": return new LogBlock();
		case "Prism": return new Prism();
		case "HawkEye": return new HawkEye();
		case "Notifications": return new Notifications();
		case "IdealLogbook": return new IdealLogbook();
		case "RewardTokens": return new RewardTokens();
		default: throw new IllegalArgumentException("No stand-in plug-in is called " + name);
		}
	}

	private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.initialize(this, description);
		print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
		plugins.put(description.getName(), plugin);
		if (plugin instanceof BlockLog) {
			logs.add((BlockLog) plugin);
		}
		plugin.onEnable();
	}

	/**
	 * Disables every plug-in in the reverse order of enabling. Later calls do nothing.
	 */
	public void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		List<Plugin> enabled = new ArrayList<Plugin>(plugins.values());
		Collections.reverse(enabled);
		for (Plugin plugin : enabled) {
			print("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName() + " v"
					+ plugin.getDescription().getVersion());
			plugin.onDisable();
		}
	}

	void print(String text) {
		out.accept(text.replaceAll("\u00a7.", ""));
	}

	/**
	 * Runs one line of console input. A "#" at the start of the line, or after a space and before a
	 * space or the end of the line, starts a comment, so "/ag #3" keeps its "#3".
	 */
	public void line(String input) {
		String line = input.replaceAll("^\\s*#.*$|\\s+#(\\s.*)?$", "").trim();
		if (line.isEmpty()) {
			return;
		}
		String[] words = line.split(" ");
		try {
			if (words[0].equals("join")) {
				join(words[1], words.length > 2 && words[2].equals("op"));
			} else if (words[0].equals("perm")) {
				player(words[1]).grant(words[2]);
			} else if (words[0].equals("as")) {
				act(player(words[1]), line.split(" ", 3)[2]);
			} else if (words[0].equals("set")) {
				block(words, 1).setTypeId(Material.valueOf(words[4]).getId());
			} else if (words[0].equals("block")) {
				print(block(words, 1).toString());
			} else if (words[0].equals("tick")) {
				tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
			} else if (words[0].equals("stop")) {
				stop();
			} else {
				dispatch(console, line);
			}
		} catch (RuntimeException e) {
			print("Could not run '" + line + "': " + e);
		}
	}

	private void join(String name, boolean op) {
		// No PlayerJoinEvent is fired here, unlike on a Bukkit server, and joining with a name
		// already taken replaces that player.
		players.put(name.toLowerCase(), new StandInPlayer(this, name, op, new Location(world, 0.5, 64, 0.5)));
		print(name + " joined the game");
	}

	private StandInPlayer player(String name) {
		StandInPlayer player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException(name + " has not joined");
		}
		return player;
	}

	private Block block(String[] words, int at) {
		return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
	}

	/**
	 * A player's action, with the events a real server fires for it, in that order.
	 */
	private void act(StandInPlayer player, String action) {
		if (action.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, action);
			callEvent(event);
			print(player.getName() + " issued server command: " + event.getMessage());
			dispatch(player, event.getMessage().substring(1));
			return;
		}
		String[] words = action.split(" ");
		String verb = words[0];
		if (verb.equals("move")) {
			// No PlayerMoveEvent is fired for this move, unlike on a Bukkit server.
			player.moveTo(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
			return;
		}
		Block block = block(words, 1);
		if (verb.equals("place")) {
			Material type = Material.valueOf(words[4]);
			player.setItemInHand(type);
			place(player, block, type);
		} else if (verb.equals("break")) {
			callEvent(new BlockBreakEvent(block, player));
			int typeId = block.getTypeId();
			byte data = block.getData();
			block.setTypeId(0);
			logChange(player, 0, block, typeId, data);
		} else if (verb.equals("empty")) {
			Material bucket = Material.valueOf(words[5]);
			BlockFace face = BlockFace.valueOf(words[4]);
			player.setItemInHand(bucket);
			rightClick(player, block, face);
			callEvent(new PlayerBucketEmptyEvent(player, block, face, bucket));
			Material liquid = bucket == Material.LAVA_BUCKET ? Material.LAVA : Material.WATER;
			Block target = block.getRelative(face);
			target.setTypeId(liquid.getId());
			logChange(player, 1, target, liquid.getId(), (byte) 0);
			player.setItemInHand(Material.BUCKET);
		} else if (verb.equals("fill")) {
			BlockFace face = BlockFace.valueOf(words[4]);
			Block liquid = block.getRelative(face);
			Material type = liquid.getType();
			boolean lava = type == Material.LAVA || type == Material.STATIONARY_LAVA;
			if (!lava && type != Material.WATER && type != Material.STATIONARY_WATER) {
				throw new IllegalArgumentException("no water or lava beside that face");
			}
			player.setItemInHand(Material.BUCKET);
			rightClick(player, block, face);
			callEvent(new PlayerBucketFillEvent(player, block, face, Material.BUCKET));
			byte data = liquid.getData();
			liquid.setTypeId(0);
			logChange(player, 0, liquid, type.getId(), data);
			player.setItemInHand(lava ? Material.LAVA_BUCKET : Material.WATER_BUCKET);
		} else if (verb.equals("ignite")) {
			BlockFace face = BlockFace.valueOf(words[4]);
			player.setItemInHand(Material.FLINT_AND_STEEL);
			rightClick(player, block, face);
			// Only the interact event and BlockPlaceEvent are fired here, while a Bukkit server
			// also fires BlockIgniteEvent for flint and steel.
			place(player, block.getRelative(face), Material.FIRE);
		} else if (verb.equals("hang")) {
			EntityType type = EntityType.valueOf(words[4]);
			// No HangingPlaceEvent is fired here, unlike on a Bukkit server.
			world.hang(block.getX(), block.getY(), block.getZ(), type);
			logChange(player, 1, block, Material.valueOf(type.name()).getId(), (byte) 0);
		} else if (verb.equals("unhang")) {
			StandInHanging hanging = world.hangingAt(block.getX(), block.getY(), block.getZ());
			if (hanging == null) {
				throw new IllegalArgumentException("nothing hangs there");
			}
			callEvent(new HangingBreakByEntityEvent(hanging, player));
			world.unhang(block.getX(), block.getY(), block.getZ());
			logChange(player, 0, block, Material.valueOf(hanging.getType().name()).getId(), (byte) 0);
		} else {
			throw new IllegalArgumentException("unknown action " + verb);
		}
	}

	/**
	 * The block stands in the world while BlockPlaceEvent is handled, as on a real server.
	 */
	private void place(StandInPlayer player, Block block, Material type) {
		block.setTypeId(type.getId());
		callEvent(new BlockPlaceEvent(block, player));
		logChange(player, 1, block, type.getId(), (byte) 0);
	}

	private void rightClick(StandInPlayer player, Block block, BlockFace face) {
		callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, face));
	}

	private void logChange(Player player, int action, Block block, int typeId, byte data) {
		for (BlockLog log : logs) {
			log.logged(player.getName(), action, block, typeId, data);
		}
	}

	/**
	 * Hands the event to its handlers by priority, MONITOR last, and in the order they were
	 * registered within one priority.
	 */
	void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Handler handler : handlers) {
				// Handlers are matched by isInstance, so a handler taking a parent class such as
				// PlayerEvent gets every subclass's events, while Bukkit routes each event through
				// its own handler list.
				if (handler.priority == priority && handler.method.getParameterTypes()[0].isInstance(event)) {
					try {
						handler.method.invoke(handler.listener, event);
					} catch (InvocationTargetException e) {
						print("Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
						e.getCause().printStackTrace();
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/**
	 * Runs a command line without its slash, as the console or a player typed it.
	 */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		// No permission from plugin.yml is tested before the command runs, while a Bukkit server
		// refuses senders that lack it.
		Registration registration = commands.get(words[0].toLowerCase());
		if (registration == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			// The result is ignored here, while a Bukkit server sends the command's usage text
			// when onCommand returns false.
			registration.plugin.onCommand(sender, registration.command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	/**
	 * Lets n ticks pass; a repeating task runs when its delay has passed and then every period.
	 */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			currentTick++;
			for (int task = 0; task < tasks.size(); task++) {
				tasks.get(task).runIfDue(currentTick);
			}
		}
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + Math.max(delay, 1), Math.max(period, 1)));
		return tasks.size();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here, while Bukkit also registers non-public @EventHandler
		// methods declared in the listener's own class.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Handler(listener, method, annotation.priority()));
			}
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public OfflinePlayer getOfflinePlayer(final String name) {
		Player online = getPlayer(name);
		if (online != null) {
			return online;
		}
		return new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public boolean isOnline() {
				return false;
			}

			public Player getPlayer() {
				return null;
			}
		};
	}

	public Player getPlayer(String name) {
		// Only the exact name matches here, in any case, while Bukkit's getPlayer also finds a
		// player by the start of the name.
		return players.get(name.toLowerCase());
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	private static final class Handler {
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Listener listener, Method method, EventPriority priority) {
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

	private static final class Registration {
		final Plugin plugin;
		final Command command;

		Registration(Plugin plugin, Command command) {
			this.plugin = plugin;
			this.command = command;
		}
	}

	private static final class Task {
		final Runnable runnable;
		long next;
		final long period;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		void runIfDue(long tick) {
			if (tick == next) {
				next += period;
				runnable.run();
			}
		}
	}
}
