// Stand-in for a Minecraft server: enables the plug-in that plugin.yml names, then carries console lines to it.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.enable(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) server.handle(in.nextLine(), System.out::println);
    }

    // The stand-in server is its own plug-in manager.
    public Server getPluginManager() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
    }

    public void enable(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command(command.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    // A line ending in Tab asks for completions, as the Tab key does in a server console.
    public void handle(String line, CommandSender console) throws ReflectiveOperationException {
        boolean tab = line.endsWith("\t");
        String[] words = tab ? line.substring(0, line.length() - 1).split(" ", -1) : line.split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Only names listed in plugin.yml are found, lower-cased; aliases are not registered,
        // whereas Bukkit also accepts a command's aliases.
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) console.sendMessage(words.length == 2 && !tab ? act(words[0], words[1]) : "Unknown command.");
        else if (tab) console.sendMessage("" + plugin.onTabComplete(console, command, words[0], args));
        else if (!plugin.onCommand(console, command, words[0], args))
            console.sendMessage(command.usage().replace("<command>", words[0]));
    }

    private String act(String mob, String act) throws ReflectiveOperationException {
        Entity entity = mob.equals("creeper") ? new Creeper() {} : mob.equals("enderman") ? new Enderman() {} : new Entity() {};
        Event event = switch (act) {
            case "explode" -> new EntityExplodeEvent(entity, new ArrayList<>(Collections.nCopies(4, new Block() {})));
            case "break-painting" -> new HangingBreakByEntityEvent(entity);
            case "damage-item" -> new EntityDamageByEntityEvent(entity, new Item() {});
            case "take-block" -> new EntityChangeBlockEvent(entity);
            default -> null;
        };
        if (event == null) return "Unknown command.";
        // Handlers run in the order getMethods returns them and their priority is never read,
        // whereas Bukkit calls them from LOWEST to MONITOR.
        for (Method method : handlers.keySet())
            if (method.getParameterTypes()[0].isInstance(event)
                    && !(event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled()))
                method.invoke(handlers.get(method), event);
        if (event instanceof EntityExplodeEvent explosion) return explosion.blockList().size() + " blocks destroyed";
        return event.isCancelled() ? "cancelled" : "allowed";
    }
}
