/*
 * Folder-name field that, on Back, confirms its text to the owning FolderCustomizeContent before
 * the keyboard handles the key. If setFolder was never called, nothing is confirmed.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class FolderEditText extends EditText {
	private FolderCustomizeContent mFolder;

	public FolderEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FolderEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderEditText(Context context) {
		super(context);
	}

	public void setFolder(FolderCustomizeContent folder) {
		mFolder = folder;
	}

	public void confirmFolderName() {
		if (mFolder != null)
			mFolder.doneEditingFolderName(this, true);
	}

	/**
	 * Confirm change of folder name text before keyboard is closed
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			confirmFolderName();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
