package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configuration store: one instance of each configuration class per workspace, whose values
 * are kept in the workspace's {@code config} folder, one properties file per namespace, and read
 * back when the instance is made again (after a restart).
 */
public class ConfigContext {

    private static final String FOLDER = "config";

    /**
     * Holds the instances of one workspace only; it is cleared when the current workspace changes.
     */
    private static final Map<Class<?>, Configuration> INSTANCES = new HashMap<Class<?>, Configuration>();
    private static String workspacePath;
    /**
     * The holders bound so far, flushed when the JVM exits so that values changed in place are kept.
     */
    private static final List<Conf<?>> BOUND = new CopyOnWriteArrayList<Conf<?>>();
    /**
     * Runs on a normal JVM exit. It does not run when the process is killed or halted.
     */
    private static final Thread FLUSH = new Thread(() -> {
        for (Conf<?> conf : BOUND) {
            conf.flush();
        }
    });

    static {
        // Registered once, when the class loads.
        Runtime.getRuntime().addShutdownHook(FLUSH);
    }

    /**
     * The configuration of the class in the current workspace, made and filled with its stored
     * values on first use.
     */
    public static synchronized Configuration getConfigInstance(Class<? extends Configuration> type) {
        // With no current workspace the path is null, and null counts as a workspace of its own.
        String path = WorkContext.getCurrent() == null ? null : WorkContext.getCurrent().getPath();
        // When the workspace changes, the cache and the bound holders are dropped, so later calls
        // read the new workspace's files. Instances handed out before are no longer flushed at
        // exit.
        if (path == null ? workspacePath != null : !path.equals(workspacePath)) {
            INSTANCES.clear();
            BOUND.clear();
            workspacePath = path;
        }
        Configuration config = INSTANCES.get(type);
        if (config == null) {
            try {
                // The class needs a no-argument constructor that is reachable from here; any
                // failure is rethrown as IllegalStateException.
                config = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create configuration " + type.getName(), e);
            }
            // The instance is cached only after its stored values are read. The method is
            // synchronized, so no caller gets an unfilled instance.
            bind(config);
            INSTANCES.put(type, config);
        }
        return config;
    }

    /**
     * Binds every holder of the configuration to its key and reads its stored value. A holder made
     * without a key takes its field's {@link Identifier} or the field's name.
     */
    private static void bind(Configuration config) {
        // When the file cannot be read, stored is null: the holders are still bound but keep their
        // initial values.
        Properties stored = load(config.getNameSpace());
        // Fields declared in superclasses are bound too, up to Configuration itself, which is not
        // included.
        for (Class<?> c = config.getClass(); c != Configuration.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !Conf.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Conf<?> conf = (Conf<?>) field.get(config);
                    if (conf == null) {
                        continue;
                    }
                    Identifier id = field.getAnnotation(Identifier.class);
                    // The holder's own key comes first, then @Identifier, then the field's name.
                    // For example, a field sendHeartBeat with neither is stored under
                    // "sendHeartBeat".
                    String key = conf.getProperty() != null ? conf.getProperty() : (id != null ? id.value() : field.getName());
                    conf.bind(config.getClass(), config.getNameSpace(), key);
                    BOUND.add(conf);
                    String text = stored == null ? null : stored.getProperty(key);
                    // A key that is missing from the file leaves the holder's initial value.
                    if (text != null) {
                        conf.restore(text);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("Cannot read configuration " + config.getNameSpace() + "." + field.getName() + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Stores the holder's value under its namespace and key, then fires
     * {@link TransactionEvent#AFTER_DONE} with the owning configuration class.
     */
    public static void store(Conf<?> conf) {
        // This is the same lock as getConfigInstance. Reading, changing and saving the whole file
        // under it keeps concurrent stores from dropping each other's keys.
        synchronized (ConfigContext.class) {
            Properties stored = load(conf.getNameSpace());
            if (stored == null) {
                // When the file cannot be read, nothing is stored and no event is fired.
                return;
            }
            String text = conf.encode();
            if (text == null) {
                // A null encoding removes the key, so the next load keeps the holder's initial
                // value.
                stored.remove(conf.getProperty());
            } else {
                stored.setProperty(conf.getProperty(), text);
            }
            save(conf.getNameSpace(), stored);
        }
        // Fired after the lock is released. It also fires when save failed, because save only logs
        // the failure.
        EventDispatcher.fire(TransactionEvent.AFTER_DONE, conf.getOwner());
    }

    private static File file(String nameSpace) {
        // Needs a current workspace.
        return new File(new File(WorkContext.getCurrent().getPath(), FOLDER), nameSpace + ".properties");
    }

    private static Properties load(String nameSpace) {
        Properties properties = new Properties();
        File file = file(nameSpace);
        // A missing file gives empty properties; only a read error gives null.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error("Cannot read " + file + ": " + e.getMessage(), e);
                return null;
            }
        }
        return properties;
    }

    private static void save(String nameSpace, Properties properties) {
        File file = file(nameSpace);
        file.getParentFile().mkdirs();
        // The file is written to a temporary file and then moved into place, so a failed write
        // leaves the previous file as it was.
        File temp = new File(file.getPath() + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                properties.store(out, nameSpace);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }
}
