/*
 * Browses device storage one folder at a time, starting at the external storage root. fill
 * rebuilds the shared currentDir and items fields and the list adapter together, so a tapped
 * position always indexes the list that is on screen. Tapping a folder or ".." calls fill again.
 * Tapping a file finishes the activity with RESULT_OK.
 */
package com.ZenbeVex.filelocker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Lists a folder of the device's storage; a tapped file ends it with GetPath and GetFileName.
public class FileChooser extends ListActivity {

	File currentDir;
	List<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fill(Environment.getExternalStorageDirectory());
	}

	private void fill(File dir) {
		currentDir = dir;
		List<String> folders = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		// listFiles returns null for an unreadable folder; the list then holds at most "..".
		File[] entries = dir.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.isDirectory())
					folders.add(entry.getName() + "/");
				else
					files.add(entry.getName());
			}
		}
		Collections.sort(folders);
		Collections.sort(files);
		items = new ArrayList<String>();
		// The filesystem root has no parent, so no ".." entry is offered there.
		if (dir.getParentFile() != null)
			items.add("..");
		items.addAll(folders);
		items.addAll(files);
		setTitle(dir.getAbsolutePath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String item = items.get(position);
		// Folder entries carry a trailing "/", for example "b/"; File normalises that away, so new
		// File(currentDir, "b/") resolves to the folder b.
		File file = item.equals("..") ? currentDir.getParentFile() : new File(currentDir, item);
		if (file.isDirectory()) {
			fill(file);
		} else {
			Intent intent = new Intent();
			// GetPath holds the containing folder, not the file's full path, so the receiver must
			// join it with GetFileName.
			intent.putExtra("GetPath", currentDir.getAbsolutePath());
			intent.putExtra("GetFileName", file.getName());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
