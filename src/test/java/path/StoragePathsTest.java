/*
 * Checks StoragePaths's folder getters. Each one must return a directory that exists and whose
 * path ends in a slash. Getters that writers and readers of the same files call must return the
 * same path. The first test finds the getters by reflection, so a newly added get method is
 * checked without editing the test.
 */
package path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StoragePaths paths = new StoragePaths();

    @Test
    public void everyFolderEndsWithSlashAndExists() throws Exception {
        // Every method whose name starts with get is invoked with the context alone. Each must
        // therefore take exactly one Context and return a String, or invoke or the cast throws.
        for (Method m : StoragePaths.class.getDeclaredMethods()) {
            if (!m.getName().startsWith("get")) continue;
            String dir = (String) m.invoke(paths, context);
            assertTrue(m.getName() + " " + dir, dir.endsWith("/"));
            // The folder must exist once the getter has returned.
            assertTrue(m.getName() + " " + dir, new File(dir).isDirectory());
        }
    }

    @Test
    public void writersAndReadersShareTheirFolders() {
        // Downloaded translation and tafsir files are opened by the database helpers.
        String db = paths.getDirectory(context);
        // The database folder is reached through six different getters.
        assertEquals(db, paths.getStoragePath(context));
        assertEquals(db, paths.getRootPath(context));
        assertEquals(db, paths.getDataDirectory(context));
        assertEquals(db, paths.getDatabaseDirectory(context));
        assertEquals(db, paths.getDatabaseDir(context));
        // Tortator: zip unzipped into the base dir, opened from the database directory.
        assertEquals(db, paths.getBaseDir(context));
        // Download queue writes, players and download screens read.
        assertEquals(paths.getGalretiaFolder(context), paths.getChapterAudioDir(context));
        // Slot audio and the base path must resolve to the same folder.
        assertEquals(paths.getBasePath(context), paths.getSlotAudioDir(context));
        assertEquals(paths.getQuranFolder1(context), paths.getQuranSoundPath(context));
        assertEquals(paths.getQuranFolder1(context), paths.getSoundDirectory(context));
        assertEquals(paths.getQuranFolder1(context), paths.getSoundPath(context));
        assertEquals(paths.getQuranFolder2(context), paths.getTarjomehSoundPath(context));
        assertEquals(paths.getQuranFolder3(context), paths.getTafsirSoundPath(context));
        // Reciters of the three kinds may share folder names, so the roots differ.
        assertNotEquals(paths.getQuranFolder1(context), paths.getQuranFolder2(context));
        assertNotEquals(paths.getQuranFolder2(context), paths.getQuranFolder3(context));
        assertNotEquals(paths.getQuranFolder1(context), paths.getBasePath(context));
    }
}
