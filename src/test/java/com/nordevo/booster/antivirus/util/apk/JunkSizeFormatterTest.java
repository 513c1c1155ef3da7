/*
 * Checks JunkSizeFormatter's units in steps of 1024 with two decimals, and its recursive size and
 * delete on a folder tree.
 */
package com.nordevo.booster.antivirus.util.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JunkSizeFormatterTest {

    @Test
    public void formatsTwoDecimalsWithTheLargestUnitReached() {
        assertEquals("0.00B", JunkSizeFormatter.formatSize(0));
        assertEquals("1023.00B", JunkSizeFormatter.formatSize(1023));
        assertEquals("1.00KB", JunkSizeFormatter.formatSize(1024));
        assertEquals("1.50KB", JunkSizeFormatter.formatSize(1536));
        // 12939428 / 1048576 = 12.34000…, so the text is 12.34MB.
        assertEquals("12.34MB", JunkSizeFormatter.formatSize(12939428));
        assertEquals("5.00GB", JunkSizeFormatter.formatSize(5L << 30));
        // getSizeValue gives the same number without the unit.
        assertEquals(12.34f, JunkSizeFormatter.getSizeValue(12939428), 0);
        assertEquals(1023f, JunkSizeFormatter.getSizeValue(1023), 0);
    }

    @Test
    public void measuresAndDeletesFoldersWhole() throws Exception {
        File dir = JunkDataSourceTest.write("d/e/f.bin", 30).getParentFile().getParentFile();
        JunkDataSourceTest.write("d/g.bin", 12);
        // 30 + 12 bytes spread across two folder levels.
        assertEquals(42, JunkSizeFormatter.sizeOf(dir));
        JunkSizeFormatter.deleteFile(dir);
        assertFalse(dir.exists());
        // A folder that no longer exists measures 0.
        assertEquals(0, JunkSizeFormatter.sizeOf(dir));
    }
}
