/*
 * Robolectric tests that drive the settings screen, the file explorer and the chooser through
 * their views. launch starts an activity only through its launcher entry. save fills the three
 * settings fields and presses the button. pick answers the explorer's pending chooser request by
 * tapping a folder and then a file. decryptWithAppKey checks locked bytes independently of the
 * app's code.
 */
package com.ZenbeVex.filelocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.EditText;

import com.telteza.esty.filelocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileLockerTest {

	// Starts the activity that the manifest's launcher entry names.
	@SuppressWarnings("unchecked")
	private <T extends Activity> T launch(Class<T> type) throws Exception {
		// Resolving through the package manager makes the test fail when the manifest lacks a
		// launcher entry for the class; setup() runs the activity through create, start and
		// resume.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
			if (info.activityInfo.name.equals(type.getName()))
				return (T) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		throw new AssertionError(type + " has no launcher entry");
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the newest dialog shown so far, or null when none has appeared.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private void save(SettingsActivity settings, String name, String pin, String confirm) {
		((EditText) settings.findViewById(R.id.txtFullName)).setText(name);
		((EditText) settings.findViewById(R.id.txtPassword)).setText(pin);
		((EditText) settings.findViewById(R.id.txtConfirmPassword)).setText(confirm);
		// Clicking btnReset is what triggers the save; its outcome appears in an alert dialog.
		settings.findViewById(R.id.btnReset).performClick();
	}

	@Test
	public void settingsSavesTheUserAndReplacesItOnTheNextSave() throws Exception {
		SettingsActivity settings = launch(SettingsActivity.class);
		// A second helper on the same context opens the same database file that the activity
		// writes to.
		DatabaseHelper db = new DatabaseHelper(settings);
		save(settings, "Ann Lee", "1234", "1234");
		assertEquals("Saved successfully", dialogMessage());
		assertEquals("Ann Lee", db.Select().FullName);
		save(settings, "Bob Ray", "98765", "98765");
		// The second save replaced row 1, so Select now returns the new name and PIN.
		UserInfo user = db.Select();
		assertEquals("Bob Ray", user.FullName);
		assertEquals("98765", user.Password);
	}

	@Test
	public void settingsRefusesAShortOrUnconfirmedPin() throws Exception {
		SettingsActivity settings = launch(SettingsActivity.class);
		save(settings, "Ann Lee", "123", "123");
		// A three-digit PIN is rejected before the confirmation check is reached.
		assertEquals("Password length must be 4", dialogMessage());
		save(settings, "Ann Lee", "1234", "1243");
		assertEquals("Password Not Maatch", dialogMessage());
		// Neither rejected save wrote a row, so the table is still empty.
		assertNull(new DatabaseHelper(settings).Select());
	}

	// Taps the chooser's entry with the given text.
	private void tap(FileChooser chooser, String item) {
		// indexOf needs exact text, so folders must be passed with their trailing "/".
		int position = chooser.items.indexOf(item);
		assertTrue(item + " not in " + chooser.items, position >= 0);
		// performItemClick routes to FileChooser.onListItemClick with this position.
		chooser.getListView().performItemClick(null, position, position);
	}

	// Runs the chooser that the explorer started, picks folder/name and hands the result back.
	private void pick(FileexplorerActivity explorer, String folder, String name) {
		ShadowActivity.IntentForResult started = shadowOf(explorer).getNextStartedActivityForResult();
		assertEquals(FileChooser.class.getName(), started.intent.getComponent().getClassName());
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, started.intent).setup().get();
		tap(chooser, folder);
		tap(chooser, name);
		assertTrue(chooser.isFinishing());
		// Hands the chooser's result code and intent to the explorer, as onActivityResult would
		// receive them.
		shadowOf(explorer).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	private byte[] decryptWithAppKey(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		// The 16 bytes of this string make a 128-bit AES key.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("MyDifficultPassw".getBytes(), "AES"));
		return cipher.doFinal(data);
	}

	private File write(String path, byte[] data) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Creates intermediate folders such as docs/ under the storage root.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void fileLocksAndUnlocksInPlace() throws Exception {
		// Longer than 16 bytes, so the encrypted data spans more than one AES block.
		byte[] original = "a secret note, longer than one block of sixteen bytes".getBytes();
		File file = write("docs/note.txt", original);

		FileexplorerActivity explorer = launch(FileexplorerActivity.class);
		// Launching the explorer immediately starts a chooser; cancelling it must leave the file
		// unchanged.
		ShadowActivity.IntentForResult opened = shadowOf(explorer).getNextStartedActivityForResult();
		shadowOf(explorer).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertArrayEquals(original, Files.readAllBytes(file.toPath()));

		explorer.findViewById(R.id.btnLock).performClick();
		pick(explorer, "docs/", "note.txt");
		assertEquals(file.getAbsolutePath(), ((EditText) explorer.findViewById(R.id.editText)).getText().toString());
		byte[] locked = Files.readAllBytes(file.toPath());
		assertFalse(Arrays.equals(original, locked));
		// Decrypting with the test's key gives back the original bytes, which shows that locking
		// encrypts the whole file in place.
		assertArrayEquals(original, decryptWithAppKey(locked));

		explorer.findViewById(R.id.btnUnLock).performClick();
		pick(explorer, "docs/", "note.txt");
		assertArrayEquals(original, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void unlockingAFileThatIsNotLockedShowsAnErrorAndKeepsIt() throws Exception {
		byte[] original = "not locked".getBytes();
		File file = write("plain/readme.txt", original);

		FileexplorerActivity explorer = launch(FileexplorerActivity.class);
		// Answers the chooser that the explorer opened at launch, without pressing any button.
		pick(explorer, "plain/", "readme.txt");
		assertNotNull(dialogMessage());
		assertArrayEquals(original, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void chooserGoesUpAndReturnsThePickedFile() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		new File(root, "b/inner").mkdirs();
		new File(root, "a.txt").createNewFile();
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class).setup().get();
		// The storage root has a parent, so ".." comes first, then the sorted folders, then the
		// sorted files.
		assertEquals(Arrays.asList("..", "b/", "a.txt"), chooser.items);
		tap(chooser, "b/");
		assertEquals(Arrays.asList("..", "inner/"), chooser.items);
		// ".." goes back to the root, where a.txt can be picked.
		tap(chooser, "..");
		tap(chooser, "a.txt");
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The result carries the folder and the file name separately.
		assertEquals(root.getAbsolutePath(), result.getStringExtra("GetPath"));
		assertEquals("a.txt", result.getStringExtra("GetFileName"));
	}
}
