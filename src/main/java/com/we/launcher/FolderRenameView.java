/*
 * Hosts the folder rename field and its confirm button inside the launcher. setFolder fills the
 * field with the folder's title or a fallback name, focuses it and raises the soft keyboard. The
 * confirm button and onBackPressed both commit the edited name through the field; the button then
 * closes the view through the launcher's back handling, while onBackPressed hides the keyboard.
 */
package com.we.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.apps.launcher.R;
import com.we.classify.models.ClassifyInfo;

import zalvonor.FolderInfo;

public class FolderRenameView extends LinearLayout {
    private FolderEditText mFolderEditText;
    private ImageView mComfirmRenameFolder;
    private Launcher mLauncher;

    public FolderRenameView(Context context) {
        super(context);
        init(context);
    }

    public FolderRenameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FolderRenameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the view may only be created with a Launcher as its
     * context; any other context fails the cast.
     */
    public void init(Context context) {
        mLauncher = (Launcher) context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FolderRenameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the lookups and the click listener are
        // set up here rather than in the constructors.
        mComfirmRenameFolder = (ImageView) findViewById(R.id.folder_rename_confirm);
        mFolderEditText = (FolderEditText) findViewById(R.id.folder_rename_et);
        mComfirmRenameFolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFolderEditText.confirmFolderName();
                mLauncher.onBackPressed();

            }
        });
    }

    public void setFolder(FolderCustomizeContent folder) {
        FolderInfo info = folder.getInfo();
        String name = info.title.toString();
        // Fallback for an untitled folder: a nonzero category gives the classified folder name,
        // zero gives the generic default string.
        if (TextUtils.isEmpty(name)) {
            if (info.category != 0) {
                name = ClassifyInfo.getFolderName(getContext(), info.category);
            } else {
                name = getResources().getString(R.string.folder_name);
            }
        }
        mFolderEditText.setText(name);
        mFolderEditText.requestFocus();
        // The cursor goes after the last character, so typing appends to the shown name.
        mFolderEditText.setSelection(name.length());
        InputMethodManager imm = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mFolderEditText.setFolder(folder);
    }

    public boolean onBackPressed() {
        mFolderEditText.confirmFolderName();
        InputMethodManager imm = (InputMethodManager) mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mFolderEditText.getWindowToken(), 0);

        // Always reports the back press as handled.
        return true;
    }

    public boolean onMenuPressed() {
        return false;
    }
}
