package com.fr.schedule.util;

import com.fr.base.Parameter;
import com.fr.general.GeneralUtils;
import com.fr.schedule.output.FileRepository;
import com.fr.schedule.task.ScheduleTask;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * File names, result folders and parameter groups of scheduled runs.
 */
public class ScheduleUtils {

    /**
     * These are the nine characters Windows forbids in file names; control characters are handled
     * separately below.
     */
    private static final String WINDOWS_FORBIDDEN = "\\/:*?\"<>|";

    /**
     * The name with each character that Windows forbids in file names replaced by '_'.
     */
    public static String fileNameForWindows(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            // Characters below a space are the control characters 0 to 31. For example, "a/b:c"
            // becomes "a_b_c".
            sb.append(WINDOWS_FORBIDDEN.indexOf(c) >= 0 || c < ' ' ? '_' : c);
        }
        return sb.toString();
    }

    /**
     * A file of the folder named name + suffix, or name(1) + suffix, name(2) + suffix, ... when
     * that is taken; the folder is made when missing, the file is not.
     */
    public static File generateUnExistFile(File folder, String suffix, String name) {
        // The folder must exist before exists() can give a meaningful answer for the files in it.
        StableUtils.mkdirs(folder);
        File file = new File(folder, name + suffix);
        // If "report.xls" is taken, the next tries are "report(1).xls", then "report(2).xls". The
        // file is only named here, not created.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "(" + i + ")" + suffix);
        }
        return file;
    }

    /**
     * The folder of one run of the task: the task's folder in the repository, then the fire time.
     */
    public static File getTaskTimeDirFile(FileRepository repository, String taskName, Date fireTime) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // format has no colons, so it works as a Windows folder name, and it sorts in time order.
        // Two runs fired in the same second share one folder.
        String time = new SimpleDateFormat(ScheduleConstants.TIME_DIRECTORY_FORMAT).format(fireTime);
        return new File(repository.getTaskDirFile(taskName), time);
    }

    /**
     * Turns the task's parameters into parameter groups, one map of name to value for each run:
     * a parameter of several values (an array, a JSON array or a collection) gives a group for
     * each of its values, across all such parameters, and is added to arrayParaList. With no
     * parameters there is one empty group.
     */
    public static void calculatorParameters(Parameter[] parameters, List<Map> recordList, List<Parameter> arrayParaList) {
        // The list starts with one empty group, so the first parameter has a group to go into, and
        // no parameters means exactly one run.
        recordList.add(new HashMap());
        if (parameters == null) {
            return;
        }
        for (Parameter parameter : parameters) {
            List values = valuesOf(parameter.getValue());
            if (values == null) {
                // A single value goes into every group that already exists.
                for (Map map : recordList) {
                    map.put(parameter.getName(), parameter.getValue());
                }
                continue;
            }
            arrayParaList.add(parameter);
            // Each group is crossed with each value. For example, a=[1,2] and b=[x,y] give 4
            // groups. An empty list of values leaves no groups at all, and so no runs.
            List<Map> groups = new ArrayList<Map>();
            for (Map map : recordList) {
                for (Object value : values) {
                    Map group = new HashMap(map);
                    group.put(parameter.getName(), value);
                    groups.add(group);
                }
            }
            // The list is replaced in place because the caller holds it.
            recordList.clear();
            recordList.addAll(groups);
        }
    }

    private static List valuesOf(Object value) {
        if (value instanceof Iterable) {
            List values = new ArrayList();
            for (Object item : (Iterable) value) {
                values.add(item);
            }
            return values;
        }
        // Only object arrays count here; a primitive array such as int[] is kept as one value.
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return null;
    }

    /**
     * A file name for a parameter group, its values in name order joined by '_', such as
     * "east_2024" for {area=east, year=2024}; values that are no plain data are left out.
     */
    public static String mapToFileName(Map map) {
        if (map == null) {
            return StringUtils.EMPTY;
        }
        // Sorting by key text gives the same name whatever order the map is in.
        Map sorted = new TreeMap();
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Date) {
                sorted.put(String.valueOf(entry.getKey()), value);
            }
        }
        List<String> parts = new ArrayList<String>();
        for (Object value : sorted.values()) {
            parts.add(GeneralUtils.objectToString(value));
        }
        return fileNameForWindows(StringUtils.join(parts.toArray(), "_"));
    }

    /**
     * Keeps the newest keepCount run folders of the task and deletes the older ones; a count of 0
     * or less keeps them all.
     */
    public static void deleteTaskFile(ScheduleTask task, int keepCount) {
        // The output is checked for null first, because the run folders are found through it.
        if (keepCount <= 0 || task.getScheduledOutput() == null) {
            return;
        }
        File[] runs = task.getScheduledOutput().getFileRepository().getTaskDirFile(task.getName()).listFiles();
        if (runs == null || runs.length <= keepCount) {
            return;
        }
        // File sorts by path name, and the time format makes name order match time order, so the
        // oldest runs come first.
        Arrays.sort(runs);
        for (int i = 0; i < runs.length - keepCount; i++) {
            // Only folders are deleted, but plain files in the task folder still count toward
            // keepCount.
            if (runs[i].isDirectory()) {
                StableUtils.deleteFile(runs[i]);
            }
        }
    }

    /**
     * Whether the server can schedule the task: it has a template and firing rules.
     */
    public static boolean isSupportEdit(ScheduleTask task) {
        // An empty trigger group still passes this check; only a null group fails.
        return StringUtils.isNotBlank(task.getReportletPath()) && task.getTriggerGroup() != null;
    }
}
