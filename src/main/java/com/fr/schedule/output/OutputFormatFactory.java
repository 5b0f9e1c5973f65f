/*
 * Keeps the set of output format providers a schedule can offer: the four built-in formats first,
 * then those supplied by plugins, in insertion order. The set is built when the class loads and
 * rebuilt each time a plugin offering OutputFormatProvider changes running state. Readers receive
 * a copy as an array. Every plugin format needs a mark number that is a power of two of at least
 * 16, so its bit never overlaps the built-in bits 1, 2, 4 and 8.
 */
package com.fr.schedule.output;

import com.fr.general.GeneralContext;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.schedule.output.impl.ExcelOutput;
import com.fr.schedule.output.impl.OldExcelOutput;
import com.fr.schedule.output.impl.PdfOutput;
import com.fr.schedule.output.impl.WordOutput;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.OutputFormatProvider;

import java.util.LinkedHashSet;
import java.util.Set;

public class OutputFormatFactory {
	public static final int CONVERT_TO_EXCEL = 1;
    public static final int CONVERT_TO_PDF = 1 << 1;
    public static final int CONVERT_TO_WORD = 1 << 2;
    public static final int CONVER_TO_OLDEXCEL = 1 << 3;
    
	private static final int MINIMAL_MARK_NUM = 1 << 4;	
	private static final int ZERO_ASCII = 48;
	
	private static Set<OutputFormatProvider> set = new LinkedHashSet<OutputFormatProvider>();
	
    static {
    	// Runs when the class loads and again on every plugin change; the set is rebuilt each
    	// time, so it holds only the providers the manager currently has.
    	load();
    	//调度输出格式插件管理，监听当前内核
        GeneralContext.listenPluginRunningChanged(new PluginEventListener(){
			@Override
			public void on(PluginEvent event) {
				load();
			}
        	
        }, new PluginFilter() {
			@Override
			public boolean accept(PluginContext current) {
				return current.contain("OutputFormatProvider");
			}

		});
    }
    
	private static synchronized void load(){
		// Clearing comes first, so a rejected plugin leaves the built-ins plus any plugins added
		// before it. When this runs from the static block, the exception stops the class from
		// initializing.
		set.clear();
		set.add(new ExcelOutput());
		set.add(new PdfOutput());
		set.add(new WordOutput());
		set.add(new OldExcelOutput());
		
		ExtraPlatformScheduleClassManager manager = ExtraPlatformScheduleClassManager.getInstance();
		for(OutputFormatProvider output : (Set<OutputFormatProvider>) (Set) manager.getArray("OutputFormatProvider")){
			int markNumber = output.markNumber();
			// For example 32 passes, while 8 is too small and 24, binary 11000, is not a power of
			// two.
			if (markNumber < MINIMAL_MARK_NUM || !isTwoN(markNumber)){
				throw new RuntimeException("Error to load schedule output format plugin!");
			}
			set.add(output);
		}
	}
	
	public static synchronized OutputFormatProvider[] getOutputFormatProviderArray(){
		// Both methods lock the class, so the copy never reflects a set in the middle of a
		// rebuild.
		return set.toArray(new OutputFormatProvider[set.size()]);
	}
    
	/*是否为2的N次幂.*/
	public static boolean isTwoN(int val){
		// Every digit after the leading one must be '0': 16 is 10000 and passes, 24 is 11000 and
		// fails. Zero and the most negative int also pass here, but load rejects both through its
		// lower bound.
		byte[] bytes = Integer.toBinaryString(val).getBytes();
		boolean isTwoN = true;
		for (int i=1; i<bytes.length; i++){
			//首位之后必须全为0
			if (bytes[i] != ZERO_ASCII){
				isTwoN = false;
				break;
			}
		}
		return isTwoN;
	}
}
