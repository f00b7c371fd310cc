package Jobs;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Backups;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Backups.CL_BackupsDialog;

import Bean.CL_BeanBackup;

import Licence.CL_LicenceDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.SystemTray;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Each test class runs in a JVM of its own (see pom.xml), from its own copy of the install
 * folder and its own Java preferences, with a style chosen as the Style dialog would, so that it
 * starts behind the licence check. A watcher answers the program's dialogs as a user would, from
 * the answers a test queues, and keeps their texts; System.exit is refused and counted.
 */
public abstract class AppTestBase {

	protected static File work;
	protected static File home;
	/** Texts of the message, confirm and input dialogs shown, in order. */
	protected static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** Answers to the next dialogs: an Integer option, a String typed in, or a File chosen (null cancels). */
	protected static final ConcurrentLinkedDeque<Object> answers = new ConcurrentLinkedDeque<Object>();
	protected static volatile int exits = 0;

	@BeforeClass
	public static void install() throws Exception {
		work = Files.createTempDirectory("job").toFile();
		// Set before anything reads the preferences, so this class keeps its preferences under
		// work and never touches the user's.
		System.setProperty("java.util.prefs.userRoot", new File(work, "prefs").getPath());
		home = new File(work, "install");
		copy(new File(System.getProperty("install.template")), home);
		// From here on, the application reads and writes its files in the copied install folder.
		CL_Application.DEFAULT_JAR = home.getPath();
		CL_Application.m_sLang = "ENG";
		CL_Parameters.set("STYLE", "Java");
		CL_Parameters.set("FIRSTSTART", "false");
		// Every other permission is allowed. Exit is counted and then refused by throwing, so the
		// JVM survives the program's own System.exit calls.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission _p) { }
			public void checkExit(int _status) {
				exits++;
				throw new SecurityException("System.exit refused by the test");
			}
		});
		Thread watcher = new Thread(AppTestBase::watch);
		// A daemon thread, so the endless watcher does not keep the JVM alive after the tests.
		watcher.setDaemon(true);
		watcher.start();
	}

	@AfterClass
	public static void allowExit() {
		// Lets the JVM end normally once this class's tests are done.
		System.setSecurityManager(null);
	}

	/**
	 * Every 100 ms, checks each showing dialog on the event thread. invokeAndWait still runs while
	 * a modal dialog is up. A failure is swallowed so that watching goes on.
	 */
	private static void watch() {
		while (true) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) answer((JDialog) w);
					}
				});
			} catch (Exception e) { }
		}
	}

	/**
	 * A file chooser takes the next answer: a File is approved, and anything else, including null
	 * from an empty queue, cancels. Either way, the answer is used up.
	 */
	private static void answer(JDialog _dlg) {
		JFileChooser chooser = find(_dlg, JFileChooser.class);
		if (chooser != null) {
			Object a = answers.poll();
			if (a instanceof File) {
				chooser.setSelectedFile((File) a);
				chooser.approveSelection();
			} else chooser.cancelSelection();
			return;
		}
		JOptionPane pane = find(_dlg, JOptionPane.class);
		// A pane whose value is set, other than to UNINITIALIZED_VALUE or null, is already
		// answered and closing. Answering it again would use up another queued answer.
		if (pane == null || pane.getValue() != JOptionPane.UNINITIALIZED_VALUE && pane.getValue() != null) return;
		Object msg = pane.getMessage();
		JTextField txt = null;
		// The program's input dialogs pass an array holding the text at 0 and a JTextField at 1.
		// Any other shape fails the cast, and that dialog goes unanswered.
		if (msg instanceof Object[]) {
			txt = (JTextField) ((Object[]) msg)[1];
			msg = ((Object[]) msg)[0];
		}
		messages.add(msg instanceof JLabel ? ((JLabel) msg).getText() : String.valueOf(msg));
		// With an empty queue the answer is null, which chooses option 0. A String is typed in and
		// then also closes with option 0.
		Object a = answers.poll();
		if (a instanceof String && txt != null) txt.setText((String) a);
		pane.setValue(a instanceof Integer ? a : Integer.valueOf(0));
	}

	@SuppressWarnings("unchecked")
	protected static <T> T find(Component _c, Class<T> _type) {
		// Depth first, the component itself before its children. The first match wins.
		if (_type.isInstance(_c)) return (T) _c;
		if (_c instanceof Container) {
			for (Component child : ((Container) _c).getComponents()) {
				T t = find(child, _type);
				if (t != null) return t;
			}
		}
		return null;
	}

	protected static void copy(File _from, File _to) throws IOException {
		// Files.walk lists each folder before its contents. Files.copy has no replace option, so a
		// file already present at the target throws.
		try (Stream<Path> s = Files.walk(_from.toPath())) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = _to.toPath().resolve(_from.toPath().relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, Files.createDirectories(t.getParent()).resolve(t.getFileName()));
			}
		}
	}

	/** @return the private field _name of _o (or of a class _o stands for). */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object _o, String _name) throws Exception {
		// Walks up the superclasses, so fields declared in a parent class are found. The most
		// derived declaration wins. A Class argument reads a static field.
		for (Class<?> c = _o instanceof Class ? (Class<?>) _o : _o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(_name);
				f.setAccessible(true);
				return (T) f.get(_o instanceof Class ? null : _o);
			} catch (NoSuchFieldException e) { }
		}
		throw new NoSuchFieldException(_name);
	}

	/** Clicks the button named _name of _o on the event thread, as a user would. */
	protected static void click(Object _o, String _name) throws Exception {
		final AbstractButton b = field(_o, _name);
		final boolean[] done = { false };
		// invokeLater, not invokeAndWait: a SecurityException from a refused exit stays on the
		// event thread instead of failing the test. The finally still ends the wait.
		SwingUtilities.invokeLater(() -> {
			try { b.doClick(); } finally { done[0] = true; }
		});
		waitUntil(() -> done[0], 60);
	}

	protected static void waitUntil(Callable<Boolean> _condition, int _seconds) throws Exception {
		// The condition runs on the calling thread and is checked at least once before the
		// deadline is tested. It is polled every 100 ms.
		long end = System.currentTimeMillis() + _seconds * 1000L;
		while (!_condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	protected static String text(int _id) {
		// The English text of message _id, as the program shows it with m_sLang set to ENG.
		return CL_Translations.translateByID(_id, "ENG");
	}

	/** @return the licence dialog on screen, or null. */
	protected static CL_LicenceDialog licenceDialog() {
		for (Window w : Window.getWindows()) if (w instanceof CL_LicenceDialog && w.isShowing()) return (CL_LicenceDialog) w;
		return null;
	}

	/** The controller as CL_Application.start creates it, with its tray icon up. */
	protected static CL_Controller startController() throws Exception {
		CL_Controller controller = new CL_Controller();
		CL_Application.m_controller = controller;
		controller.initialize();
		// Exactly one tray icon is expected, so an icon left by an earlier controller fails the
		// wait.
		waitUntil(() -> SystemTray.getSystemTray().getTrayIcons().length == 1, 10);
		return controller;
	}

	/** Waits for the run the controller shows in its tray icon and progress dialog to end. */
	protected static void waitIdle(CL_Controller _controller) throws Exception {
		// The first pause lets a run that was just started set m_isWorking before the flag is
		// read, so it is not taken as idle. The last pause leaves a margin after the flag clears.
		Thread.sleep(300);
		waitUntil(() -> !(Boolean) field(_controller, "m_isWorking"), 120);
		Thread.sleep(300);
	}

	/**
	 * Adds a backup through the add dialog, as a user fills it in and saves it.
	 * @param _sMode "copy", "zip" or "aes"
	 * @return whether the dialog accepted it
	 */
	protected static boolean addBackup(CL_Controller _controller, String _sName, File _source, File _dest, String _sMode, String _sExcludes, String _sExcludedFolders) throws Exception {
		Object dlg = _controller.getAddBackupDlg();
		onEdt(() -> {
			// initialize resets the dialog before the fields are filled, so nothing from an
			// earlier add carries over.
			_controller.getAddBackupDlg().initialize();
			((JTextField) field(dlg, "m_txtName")).setText(_sName);
			((JTextField) field(dlg, "m_txtSource")).setText(_source.getPath());
			((JTextField) field(dlg, "m_txtDestination")).setText(_dest.getPath());
			((AbstractButton) field(dlg, "m_chkCompressed")).setSelected(!_sMode.equals("copy"));
			((AbstractButton) field(dlg, "m_chkProtected")).setSelected(_sMode.equals("aes"));
			((JTextField) field(dlg, "m_txtPassword")).setText(_sMode.equals("aes") ? "secret7" : "");
			((AbstractButton) field(dlg, "m_chkSaveExcludes")).setSelected(_sExcludes != null);
			((JTextField) field(dlg, "m_txtSaveExtensions")).setText(_sExcludes == null ? "" : _sExcludes);
			((AbstractButton) field(dlg, "m_chkSaveExcludesDossier")).setSelected(_sExcludedFolders != null);
			((JTextField) field(dlg, "m_txtSaveExtensionsDossier")).setText(_sExcludedFolders == null ? "" : _sExcludedFolders);
			return null;
		});
		// Success is judged by the count growing, because a refusal may show no message at all.
		int before = onEdt(() -> CL_Backups.selectAll().size());
		click(dlg, "m_btnSave");
		return onEdt(() -> CL_Backups.selectAll().size()) > before;
	}

	/**
	 * Runs _c on the event thread. The X column of the backups list writes BACKUPS.XML there as it
	 * paints, so the tests read and write that file there too.
	 */
	@SuppressWarnings("unchecked")
	protected static <T> T onEdt(Callable<T> _c) throws Exception {
		final Object[] result = { null };
		SwingUtilities.invokeAndWait(() -> {
			// Checked exceptions are wrapped, and invokeAndWait rethrows them wrapped again. This
			// must not be called from the event thread itself.
			try { result[0] = _c.call(); } catch (Exception e) { throw new RuntimeException(e); }
		});
		return (T) result[0];
	}

	/** Stores _bb in BACKUPS.XML, on the event thread. */
	protected static void store(CL_BeanBackup _bb) throws Exception {
		onEdt(() -> { CL_Backups.updateRecord(_bb); return null; });
	}

	protected static CL_BeanBackup backup(String _name) throws Exception {
		return onEdt(() -> {
			for (CL_BeanBackup bb : CL_Backups.selectAll()) if (bb.getName().equals(_name)) return bb;
			return null;
		});
	}

	/**
	 * Adds _name, a plain copy of work/src (holding a.txt "a") into work/dest, ticked alone in X.
	 * @return work/dest
	 */
	protected static File tickedCopy(CL_Controller _controller, String _name) throws Exception {
		File src = new File(work, "src"), dest = new File(work, "dest");
		// Rewrites a.txt on each call. dest is shared by every caller.
		write(new File(src, "a.txt"), "a");
		dest.mkdirs();
		if (!addBackup(_controller, _name, src, dest, "copy", null, null)) throw new AssertionError("backup refused");
		selectOnly(_name);
		return dest;
	}

	/** Selects only _names in the X column, as the backups list stores it. */
	protected static void selectOnly(String... _names) throws Exception {
		onEdt(() -> {
			// Every stored backup is written, with the names not listed set to unselected.
			for (CL_BeanBackup bb : CL_Backups.selectAll()) CL_Backups.updateSelectedByID(bb.getId(), Arrays.asList(_names).contains(bb.getName()));
			// The list shows the stored selection again, since its X column writes what it shows.
			CL_Application.m_controller.getBackupsDlg().displayAll();
			return null;
		});
	}

	/** Right-clicks the row of _name in the backups list and chooses _item. */
	protected static void clickRow(CL_Controller controller, String _name, String _item) throws Exception {
		startRow(controller, _name, _item);
		waitIdle(controller);
	}

	/** As clickRow, without waiting for the run that _item starts. */
	protected static void startRow(CL_Controller controller, String _name, String _item) throws Exception {
		CL_BackupsDialog dlg = controller.getBackupsDlg();
		onEdt(() -> {
			dlg.displayAll();
			JTable table = field(dlg, "m_BackupTable");
			// Column 1 holds the name. If names repeat, the last matching row ends up selected.
			for (int i = 0; i < table.getRowCount(); i++)
				if (table.getValueAt(i, 1).equals(_name)) table.setRowSelectionInterval(i, i);
			return null;
		});
		click(dlg, _item);
	}

	/** Chooses _item in the tray menu and waits for the run it starts. */
	protected static void clickTray(CL_Controller controller, String _item) throws Exception {
		click(controller, _item);
		waitIdle(controller);
	}

	protected static String read(File _f) throws IOException {
		// Reads and writes use UTF-8, so texts compare byte for byte with what the program wrote.
		return new String(Files.readAllBytes(_f.toPath()), "UTF-8");
	}

	protected static File write(File _f, String _s) throws IOException {
		// Creates the missing folders and replaces any earlier content.
		_f.getParentFile().mkdirs();
		Files.write(_f.toPath(), _s.getBytes("UTF-8"));
		return _f;
	}
}
