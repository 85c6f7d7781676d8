/*
 * Edits the note name of one friend. onCreate sets the layout, then initViews looks up the edit
 * text and the two buttons and creates the helper objects, and bindListeners attaches the save and
 * back click handlers. The extras then supply the item number, the current note name and the
 * friend id; the note name fills the edit text with the cursor placed at its end.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrano.message.dialog.LoadingDialog;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.friendlib.pagebean.EditFriendPageBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

public class FriendPaperChangeNoteActiviy extends MessageBaseActivity {
    Context context;
    private ImageButton titleButton;
    EditText noteEditText;
    String noteText = "";
    private Button saveButton;
    int friendId;
    String noteName;
    int itemNo;
    FriendOperator friendService;
    EditFriendPageBean pageBean;
    NoteTextWatcher noteTextWatcher;
    /**
     * Built when the activity is constructed and holds a reference to it, so the same runnable can
     * be posted to finish the activity later.
     */
    Runnable finishRunnable = new FinishRunnable(this);
    private LoadingDialog progressDialog = null;

    /**
     * Must run after setContentView, because every lookup here searches the content view.
     */
    private void initViews() {
        titleButton = (ImageButton) findViewById(Id.friend_paper_change_note_name_title_button);
        noteEditText = (EditText) findViewById(Id.friend_paper_change_note_name_edit_text);
        saveButton = (Button) findViewById(Id.friend_paper_change_note_name_btn);
        context = this;
        friendService = new FriendOperator(this);
        noteTextWatcher = new NoteTextWatcher(this);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new SaveNoteClickListener(this));
        titleButton.setOnClickListener(new TitleBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.solrano_pmsg_friend_paper_change_note_name_main);
        initViews();
        bindListeners();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing int key reads as 0 and a missing string as null, and setText(null) leaves
            // the field empty.
            itemNo = extras.getInt("USER_ITEM_NO");
            noteName = extras.getString("USER_NOTE_NAME");
            friendId = extras.getInt("FRIEND_ID");
            noteEditText.setText(noteName);
            CharSequence editableText = noteEditText.getText();
            // Puts the cursor after the existing name so that typing continues it; the instanceof
            // test guards the cast to Spannable.
            if (editableText instanceof Spannable) {
                Spannable spannable = (Spannable) editableText;
                Selection.setSelection(spannable, editableText.length());
            }
        }
    }
}
