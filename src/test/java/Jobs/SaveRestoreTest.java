/*
 * Runs saves, replaces and restores of plain copies, zips and AES zips from the tray menu and the
 * list's row menu, waiting for each run. It then checks the files written and the fields stored
 * for the backup. All tests share one controller and work folder, so each test uses its own
 * backup, source and destination names. The statuses read back are "1" after a run that succeeded,
 * "3" after one that failed, and "0" where a run leaves them alone.
 */
package Jobs;

import static org.junit.Assert.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Bean.CL_BeanBackup;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Save, replace and restore of a plain copy, a zip and an AES zip, and save (X) elsewhere. */
public class SaveRestoreTest extends AppTestBase {

	static CL_Controller controller;

	@BeforeClass
	public static void start() throws Exception {
		controller = startController();
	}

	/**
	 * Writes a.txt and sub/b.txt, which every save should take, plus skip.tmp and cache/c.txt,
	 * which are left out where a backup excludes .tmp and the cache folder.
	 */
	static File source(String _name) throws Exception {
		File src = new File(work, _name);
		write(new File(src, "a.txt"), "first");
		write(new File(src, "skip.tmp"), "excluded extension");
		write(new File(src, "cache/c.txt"), "excluded folder");
		write(new File(src, "sub/b.txt"), "second");
		return src;
	}

	/**
	 * Deletes everything under _dir, which must exist, but keeps _dir itself. Sub-folders are
	 * emptied first so that their delete succeeds.
	 */
	static void empty(File _dir) {
		for (File f : _dir.listFiles()) {
			if (f.isDirectory()) empty(f);
			f.delete();
		}
	}

	@Test
	public void plainCopyIsSavedReplacedAndRestored() throws Exception {
		File src = source("plain"), dest = new File(work, "dest");
		assertTrue(addBackup(controller, "Plain", src, dest, "copy", ".tmp", "cache"));
		selectOnly("Plain");
		clickTray(controller, "m_mnuSaveBackupsNow");
		File copy = new File(dest, "Plain");
		assertEquals("first", read(new File(copy, "a.txt")));
		assertEquals("second", read(new File(copy, "sub/b.txt")));
		assertFalse(new File(copy, "skip.tmp").exists());
		assertFalse(new File(copy, "cache").exists());
		assertEquals("1", backup("Plain").getSaveFailLastExecution());
		// The size stored is that of the files saved: a.txt and sub/b.txt.
		assertEquals(11, backup("Plain").getLength());

		// A second save copies what is new or changed.
		Thread.sleep(1100);
		// The pause of over a second before this write gives a.txt a later modification time than
		// its copy, even where times are kept in whole seconds.
		write(new File(src, "a.txt"), "changed");
		write(new File(src, "new.txt"), "new");
		clickRow(controller, "Plain", "m_mnuSave");
		assertEquals("changed", read(new File(copy, "a.txt")));
		assertEquals("new", read(new File(copy, "new.txt")));

		clickTray(controller, "m_mnuReplaceBackupsNow");
		assertEquals("1", backup("Plain").getReplaceFailLastExecution());
		assertEquals("changed", read(new File(copy, "a.txt")));

		empty(src);
		clickRow(controller, "Plain", "m_mnuRestore");
		assertEquals("changed", read(new File(src, "a.txt")));
		assertEquals("second", read(new File(src, "sub/b.txt")));
	}

	/**
	 * Turns on the folder include list of _name with _folders and stores the record, so the next
	 * run of that backup reads it.
	 */
	static void includeOnly(String _name, String _folders) throws Exception {
		CL_BeanBackup bb = backup(_name);
		bb.setSaveIncludesDossier(true);
		bb.setSaveIncludesExtensionsDossier(_folders);
		store(bb);
	}

	@Test
	public void folderIncludeListSavesThatFolderAndTheFilesAtTheTop() throws Exception {
		File src = source("only"), dest = new File(work, "dest5");
		assertTrue(addBackup(controller, "Only", src, dest, "copy", null, null));
		includeOnly("Only", "sub");
		// Only sub is included, so it is copied along with a.txt at the top, but cache is not.
		clickRow(controller, "Only", "m_mnuSave");
		assertEquals("second", read(new File(dest, "Only/sub/b.txt")));
		assertEquals("first", read(new File(dest, "Only/a.txt")));
		assertFalse(new File(dest, "Only/cache").exists());
	}

	@Test
	public void copyWithoutSubFoldersAndZipWithAFolderIncludeListKeepTheirFilters() throws Exception {
		File dest = new File(work, "dest7");
		// Without the sub-folders, the copy takes the files at the top, less the excluded extension.
		assertTrue(addBackup(controller, "Flat", source("flat"), dest, "copy", ".tmp", null));
		CL_BeanBackup flat = backup("Flat");
		// Without sub-folders and with .tmp excluded, a.txt is the only file left.
		flat.setSaveSubDirectories(false);
		store(flat);
		clickRow(controller, "Flat", "m_mnuSave");
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(new File(dest, "Flat").list()));

		// The zip holds the included folder whole and the files at the top, as the copy does.
		File src = source("zipOnly");
		// A nested folder shows that the included folder is taken whole.
		write(new File(src, "sub/in/i.txt"), "inner");
		assertTrue(addBackup(controller, "ZipOnly", src, dest, "zip", null, null));
		includeOnly("ZipOnly", "sub");
		clickRow(controller, "ZipOnly", "m_mnuSave");
		try (ZipFile z = new ZipFile(new File(dest, "ZipOnly.zip"))) {
			// No filter was given, so skip.tmp is kept; cache is left out because only sub is
			// included.
			assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "skip.tmp", "sub/b.txt", "sub/in/i.txt")),
					z.stream().map(ZipEntry::getName).collect(Collectors.toCollection(TreeSet::new)));
		}
	}

	@Test
	public void fileBackupIsSizedSavedAndRestoredOnItsOwn() throws Exception {
		// p.txt holds ten bytes, the length expected for the Single file backup.
		File folder = source("before"), file = write(new File(work, "single/p.txt"), "ten bytes!"), dest = new File(work, "dest8");
		assertTrue(addBackup(controller, "Before", folder, dest, "copy", null, null));
		assertTrue(addBackup(controller, "Single", file, dest, "copy", null, null));
		// A file of the same name at the top of the destination must be left alone, since Single's
		// copy goes into dest8/Single.
		write(new File(dest, "p.txt"), "not part of the backup");
		selectOnly("Before", "Single");
		clickTray(controller, "m_mnuSaveBackupsNow");
		assertEquals("first", read(new File(dest, "Before/a.txt")));
		assertEquals(10, backup("Single").getLength());

		// A second save replaces the backup's own copy, not a same-named file beside it.
		clickRow(controller, "Single", "m_mnuSave");
		assertEquals("ten bytes!", read(new File(dest, "Single/p.txt")));
		assertEquals("not part of the backup", read(new File(dest, "p.txt")));

		// The restore writes the saved ten bytes back over the changed file.
		write(file, "changed");
		clickRow(controller, "Single", "m_mnuRestore");
		assertEquals("ten bytes!", read(file));
		assertEquals("1", backup("Single").getRestoreFailLastExecution());

		// A compressed copy, saved again without the empty folders, is rebuilt from the file's new content.
		File zipped = write(new File(work, "single/z.txt"), "zip v1");
		assertTrue(addBackup(controller, "SingleZip", zipped, dest, "zip", null, null));
		CL_BeanBackup bb = backup("SingleZip");
		// The single-file zip backup is saved with empty folders turned off.
		bb.setSaveEmptyDirectory(false);
		store(bb);
		clickRow(controller, "SingleZip", "m_mnuSave");
		// The modification time, set five seconds ahead, makes the second save see z.txt as newer
		// than the zip's entry.
		write(zipped, "zip v2 longer").setLastModified(System.currentTimeMillis() + 5000);
		clickRow(controller, "SingleZip", "m_mnuSave");
		try (ZipFile z = new ZipFile(new File(dest, "SingleZip.zip"))) {
			assertEquals("zip v2 longer", new String(z.getInputStream(z.getEntry("z.txt")).readAllBytes()));
		}
		assertFalse(new File(home, "Temp/z.txt").exists());
	}

	@Test
	public void goodZipIsRestoredAfterADamagedOne() throws Exception {
		// Both zips share one destination. After Bad.zip fails to restore, the Good restore that
		// runs next must still succeed.
		File bad = source("bad"), good = source("good"), dest = new File(work, "archives2");
		assertTrue(addBackup(controller, "Bad", bad, dest, "zip", null, null));
		assertTrue(addBackup(controller, "Good", good, dest, "zip", null, null));
		selectOnly("Bad", "Good");
		clickTray(controller, "m_mnuSaveBackupsNow");
		// The first entry's data is damaged; the central directory still reads.
		try (RandomAccessFile zip = new RandomAccessFile(new File(dest, "Bad.zip"), "rw")) {
			// Offset 26 of the first local file header holds the name length and the extra field
			// length, two little-endian bytes each, hence reverseBytes. The header is 30 bytes
			// long, so the entry's data starts at 30 plus both lengths; a 5-byte name with no
			// extra field gives 35. The four -1 bytes written there damage that data.
			zip.seek(26);
			int start = 30 + Short.reverseBytes(zip.readShort()) + Short.reverseBytes(zip.readShort());
			zip.seek(start);
			zip.write(new byte[] { -1, -1, -1, -1 });
		}
		empty(bad);
		empty(good);
		clickRow(controller, "Bad", "m_mnuRestore");
		assertEquals("3", backup("Bad").getRestoreFailLastExecution());
		clickRow(controller, "Good", "m_mnuRestore");
		assertEquals("1", backup("Good").getRestoreFailLastExecution());
		assertEquals("second", read(new File(good, "sub/b.txt")));
	}

	@Test
	public void restoreThatCannotBeginIsStoredAsFailed() throws Exception {
		File src = source("missing"), dest = new File(work, "dest10");
		assertTrue(addBackup(controller, "Missing", src, dest, "copy", null, null));
		clickRow(controller, "Missing", "m_mnuSave");
		// With the destination moved away, the restore finds no backup, shows text 89 and stores
		// the failed status.
		File moved = new File(work, "dest10.away");
		assertTrue(dest.renameTo(moved));
		messages.clear();
		clickRow(controller, "Missing", "m_mnuRestore");
		assertEquals(text(89), messages.get(0));
		assertEquals("3", backup("Missing").getRestoreFailLastExecution());

		// A missing source that the user does not create ends the restore the same way.
		assertTrue(moved.renameTo(dest));
		empty(src);
		assertTrue(src.delete());
		answers.add(0);
		answers.add(JOptionPane.NO_OPTION);
		clickRow(controller, "Missing", "m_mnuRestore");
		assertFalse(src.exists());
		assertEquals("3", backup("Missing").getRestoreFailLastExecution());
	}

	@Test
	public void filesMissingFromTheSourceAreKeptWhenTheBackupKeepsOldFiles() throws Exception {
		File src = source("keep"), dest = new File(work, "dest11");
		assertTrue(addBackup(controller, "Keep", src, dest, "copy", null, null));
		CL_BeanBackup bb = backup("Keep");
		// Empty folders and old-file deletion are both off, so a.txt, once deleted from the
		// source, stays in the copy.
		bb.setSaveEmptyDirectory(false);
		bb.setDeleteOldFiles(false);
		store(bb);
		clickRow(controller, "Keep", "m_mnuSave");
		assertTrue(new File(src, "a.txt").delete());
		clickRow(controller, "Keep", "m_mnuSave");
		assertEquals("first", read(new File(dest, "Keep/a.txt")));
	}

	@Test
	public void restoreAllTakesTheUntickedBackupsToo() throws Exception {
		File one = source("one"), two = source("two"), dest = new File(work, "dest6");
		assertTrue(addBackup(controller, "One", one, dest, "copy", null, null));
		assertTrue(addBackup(controller, "Two", two, dest, "copy", null, null));
		clickRow(controller, "One", "m_mnuSave");
		clickRow(controller, "Two", "m_mnuSave");
		empty(one);
		empty(two);
		// Only One is ticked, yet Restore all writes back both sources and stores a restore date
		// for Two.
		selectOnly("One");
		clickRow(controller, "One", "m_mnuRestoreAll");
		assertEquals("first", read(new File(one, "a.txt")));
		assertEquals("second", read(new File(two, "sub/b.txt")));
		assertFalse(backup("Two").getRestoreDateLastExecution().isEmpty());
	}

	@Test
	public void zipAndAesZipAreSavedAndRestored() throws Exception {
		File dest = new File(work, "archives");
		// The same steps run for a zip and an AES zip, and the mode is also the backup's name and
		// the zip's name. The plain zip reader raises ZipException for the AES zip. Each branch
		// asserts its own mode, so a turn that takes the wrong branch fails.
		for (String mode : new String[] { "zip", "aes" }) {
			File src = source(mode);
			assertTrue(addBackup(controller, mode, src, dest, mode, ".tmp", "cache"));
			selectOnly(mode);
			clickTray(controller, "m_mnuSaveBackupsNow");
			// The password is stored encoded and reads back equal after the run rewrote the record.
			assertFalse(read(new File(home, "XML/BACKUPS.XML")).contains("secret7"));
			assertEquals(mode.equals("aes") ? "secret7" : "", backup(mode).getPassword());
			File zip = new File(dest, mode + ".zip");
			try (ZipFile z = new ZipFile(zip)) {
				assertEquals("zip", mode);
				assertNull(z.getEntry("skip.tmp"));
				assertNotNull(z.stream().filter(e -> e.getName().endsWith("sub/b.txt")).findFirst().orElse(null));
			} catch (ZipException e) {
				// The entries of an AES zip are encrypted, which a plain zip reader refuses.
				assertEquals("aes", mode);
				assertTrue(e.getMessage().contains("encrypted"));
			}
			clickTray(controller, "m_mnuReplaceBackupsNow");
			assertEquals("1", backup(mode).getReplaceFailLastExecution());
			empty(src);
			clickRow(controller, mode, "m_mnuRestore");
			assertEquals(mode, "first", read(new File(src, "a.txt")));
			assertEquals(mode, "second", read(new File(src, "sub/b.txt")));
		}
	}

	@Test
	public void failedSaveTurnsTheNextSaveIntoAReplace() throws Exception {
		File src = source("fails"), dest = new File(work, "dest3");
		assertTrue(addBackup(controller, "Fails", src, dest, "copy", null, null));
		selectOnly("Fails");
		File moved = new File(work, "fails.away");
		// With the source moved away, the save stops before copying, shows text 89 and sets
		// LASTBACKUPERROR.
		assertTrue(src.renameTo(moved));
		messages.clear();
		clickTray(controller, "m_mnuSaveBackupsNow");
		assertTrue(messages.contains(text(89)));
		// The run ended before its file work: "3", the failed status, not the "2" of a run in progress.
		assertEquals("3", backup("Fails").getSaveFailLastExecution());
		assertEquals("true", CL_Parameters.get("LASTBACKUPERROR"));

		// With the source back, the next save of this failed backup runs as a replace. Its replace
		// status and date are set and the copy is made.
		assertTrue(moved.renameTo(src));
		clickTray(controller, "m_mnuSaveBackupsNow");
		assertEquals("1", backup("Fails").getReplaceFailLastExecution());
		assertFalse(backup("Fails").getReplaceDateLastExecution().isEmpty());
		assertEquals("first", read(new File(dest, "Fails/a.txt")));
	}

	@Test
	public void saveIntoAnotherFolderLeavesTheStoredStatusAlone() throws Exception {
		File src = source("elsewhere"), other = new File(work, "other");
		other.mkdirs();
		assertTrue(addBackup(controller, "Elsewhere", src, new File(work, "dest4"), "copy", null, null));
		selectOnly("Elsewhere");
		// The chooser takes other, and the copy goes there instead of dest4. other is kept in
		// DIRECTORYEXCEPTION, while the backup's save status and date stay as they were.
		answers.add(other);
		clickRow(controller, "Elsewhere", "m_mnuSaveAllException");
		assertEquals("first", read(new File(other, "Elsewhere/a.txt")));
		assertFalse(new File(work, "dest4/Elsewhere").exists());
		assertEquals(other.getPath(), CL_Parameters.get("DIRECTORYEXCEPTION"));
		assertEquals("0", backup("Elsewhere").getSaveFailLastExecution());
		assertEquals("", backup("Elsewhere").getSaveDateLastExecution());
	}
}
