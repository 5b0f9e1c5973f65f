package com.fr.schedule.output;

import com.fr.general.GeneralContext;
import com.fr.plugin.context.PluginContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OutputFormatFactoryTest {

    @Test
    void aPluginChangeKeepsOneOfEachBuiltInFormat() {
        assertEquals(4, OutputFormatFactory.getOutputFormatProviderArray().length);
        // A plugin change rebuilds the provider list. The count staying at 4 shows the built-in
        // formats are not added a second time.
        GeneralContext.firePluginRunningChanged(new PluginContext("OutputFormatProvider"));
        assertEquals(4, OutputFormatFactory.getOutputFormatProviderArray().length);
    }

    @Test
    void pluginMarksArePowersOfTwo() {
        // 16 is 2^4, 24 has two bits set, and negatives are rejected.
        assertTrue(OutputFormatFactory.isTwoN(16));
        assertFalse(OutputFormatFactory.isTwoN(24));
        assertFalse(OutputFormatFactory.isTwoN(-16));
    }
}
