/*
 * Plugin entry point. On enable it binds four commands to their executors, creates the menu
 * objects with the plugin instance and registers the listener ones. It also ensures contacts.yml
 * and messages.yml exist in the data folder, loads the UI texts, preloads heads and starts bStats
 * metrics. The menus look up their texts at open and click time through MessageManager, which
 * loadMessages fills here and again on reload.
 */
package Nats.phonev2;

import org.bstats.bukkit.Metrics;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class Phonev2 extends JavaPlugin {

    @Override
    public void onEnable() {
        // Registrar comandos
        getCommand("Phone").setExecutor(new TelefonoCommand(this));
        getCommand("givesim").setExecutor(new ObtenerSimCommand());
        getCommand("customsim").setExecutor(new CustomSimCommand());
        getCommand("reloadphone").setExecutor(new ReloadCommand(this));

        // Crear instancias de GUIs y pasar la instancia del plugin
        TelefonoGUI telefonoGUI = new TelefonoGUI(this);
        SimMenu simMenu = new SimMenu(this);
        ContactosMenu contactosMenu = new ContactosMenu(this);  
        MensajesMenu mensajesMenu = new MensajesMenu(this);
        new LlamadaEntranteGUI(this);
        LlamarMenu llamarMenu = new LlamarMenu(this);
        getServer().getPluginManager().registerEvents(llamarMenu, this);
        LlamadaGUI llamadaGUI = new LlamadaGUI(this);
        emergency emergency = new emergency(this);
        VerMensajesMenu verMensajesMenu = new VerMensajesMenu(this);
        OpcionesMensajes opcionesMensajes = new OpcionesMensajes(this);
        MensajesDesconocidosMenu mensajesDesconocidosMenu = new MensajesDesconocidosMenu(this);

        // Registrar eventos
        getServer().getPluginManager().registerEvents(telefonoGUI, this);
        getServer().getPluginManager().registerEvents(simMenu, this);
        getServer().getPluginManager().registerEvents(contactosMenu, this);
        getServer().getPluginManager().registerEvents(new BorrarContactoMenu(this), this);
        getServer().getPluginManager().registerEvents(mensajesDesconocidosMenu, this);
        getServer().getPluginManager().registerEvents(opcionesMensajes, this);
        getServer().getPluginManager().registerEvents(verMensajesMenu, this);
        getServer().getPluginManager().registerEvents(emergency, this);
        getServer().getPluginManager().registerEvents(llamadaGUI, this);
        getServer().getPluginManager().registerEvents(mensajesMenu, this);
        getServer().getPluginManager().registerEvents(new AppConnectGUIListener(this), this);

        // Verificar y crear el archivo contacts.yml si no existe
        File contactsFile = new File(getDataFolder(), "contacts.yml");
        // saveResource with false never overwrites an existing file.
        if (!contactsFile.exists()) {
            // saveResource copies the default bundled in the jar. Menus load contacts.yml
            // directly, and a missing file would otherwise read as empty.
            saveResource("contacts.yml", false);
        }
        
        loadMessages();
        CustomHeads.preloadHeads();

        getLogger().info("PhoneConnect plugin has been enabled!");
        
        // Métricas
        int pluginId = 27100;
        // Starts bStats reporting under this plugin's id, and no further calls are needed.
        new Metrics(this, pluginId);
    }

    /**
     * Copies the default messages.yml when it is missing and loads its texts; also used by
     * reloadphone.
     */
    public void loadMessages() {
        File messagesFile = new File(getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            saveResource("messages.yml", false);
        }

        // Cargar mensajes usando MessageManager
        FileConfiguration messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        // A missing section is only logged. The texts already in MessageManager stay, so on a
        // first enable every getMessage call returns an empty string.
        if (messagesConfig.getConfigurationSection("messages") == null) {
            getLogger().severe("No se encontró la sección 'messages' en messages.yml. Por favor revisa tu archivo.");
        } else {
            MessageManager.loadMessages(messagesConfig);
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("PhoneConnect plugin has been disabled!");
        
        // Restaurar el archivo contacts.yml por defecto si no existe
        File contactsFile = new File(getDataFolder(), "contacts.yml");
        // If contacts.yml was deleted while running, the default is copied back on shutdown.
        if (!contactsFile.exists()) {
            saveResource("contacts.yml", false);
        }
    }
}
