/*
 * Shows a dialog where the user names a file and picks one of four types from a spinner, then
 * reports the choice back through a caller-supplied Message. The constructor fills the spinner
 * with localized type names and seeds the name field as base plus underscore plus type. Changing
 * the spinner rewrites that name only while it still equals the generated default for the previous
 * type. Save or cancel puts "filename" and "type" into a Bundle, attaches it as the Message's obj,
 * sends it and dismisses the dialog, with an empty filename meaning cancel.
 */
package com.solrano.lxsystemmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solrano.sjgsparts.R;

import java.util.ArrayList;

public class FileSaveDialog extends Dialog {
    EditText nameField;
    Spinner typeSpinner;
    Message resultMessage;
    private ArrayList<String> typeNames;
    private String baseName;
    /**
     * Index into typeNames of the type the current default name was built from; updateFileName
     * uses it to rebuild the old default before comparing.
     */
    private int selectedType;
    
    /**
     * Maps a spinner position to a fixed English label, in the same order the constructor adds the
     * localized names; positions outside 0 to 3 give "Unknown".
     */
    public static String typeName(int position) {
    	switch( position ) {
    	case 0: return "Music";
    	case 1: return "Alarm";
    	case 2: return "Notification";
    	case 3: return "Ringtone";
    	default: return "Unknown";
    	}
    }

    public FileSaveDialog(Context context, Resources resource,
            String base, Message responseMessage) {
        super(context);

        setContentView(R.layout.file_save);
        setTitle(resource.getString(R.string.file_save_title));
        
        typeNames = new ArrayList<String>();
        typeNames.add(resource.getString(R.string.type_music));
        typeNames.add(resource.getString(R.string.type_alarm));
        typeNames.add(resource.getString(R.string.type_notification));
        typeNames.add(resource.getString(R.string.type_ringtone));
        
        nameField = (EditText) this.findViewById(R.id.filename);
        baseName = base;
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        typeSpinner = (Spinner) this.findViewById(R.id.ringtone_type);
        typeSpinner.setAdapter(adapter);
        // Position 3 preselects the ringtone type, and selectedType is set to match so that the
        // first comparison in updateFileName rebuilds the right default.
        typeSpinner.setSelection(3);
        selectedType = 3;
        // Passing false skips the comparison, so the field is filled unconditionally; for example,
        // base "song" gives "song_" plus the localized ringtone name.
        updateFileName(false);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				updateFileName(true);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        Button button = (Button) this.findViewById(R.id.save);
        button.setOnClickListener(saveListener);
        button = (Button) this.findViewById(R.id.cancel);
        button.setOnClickListener(cancelListener);
        
        resultMessage = responseMessage;
    }
    
    
    // Only replaces the name while it still holds the generated default
    private void updateFileName(boolean ifEdited) {
    	// Example: with base "song" and default "song_Ringtone", picking Music while the text is
    	// unchanged yields "song_Music"; if the user typed "mine", the text stays and selectedType
    	// keeps its old value.
    	if( ifEdited ) {
    		Editable editor = nameField.getText();        	
    		String defaultFilename = baseName + "_" + typeNames.get(selectedType);
    		if( !defaultFilename.contentEquals(editor))
    			return;
    	}
    	
    	int position = typeSpinner.getSelectedItemPosition();
    	String type = typeNames.get(position);
    	
    	nameField.setText(baseName + "_" + type);
    	selectedType = typeSpinner.getSelectedItemPosition();
    }
    
    private View.OnClickListener saveListener = new View.OnClickListener() {

		public void onClick(View v) {
	       	Bundle aBundle = new Bundle();
        	aBundle.putString("filename", nameField.getText().toString() );
        	// The type sent is selectedType, which changes only when updateFileName rewrites the
        	// name.
        	aBundle.putInt("type", selectedType);
        	
        	resultMessage.obj = aBundle;
        	// sendToTarget delivers to the Handler the Message was obtained from, so the caller
        	// must pass a Message with a target set.
        	resultMessage.sendToTarget();
        	FileSaveDialog.this.dismiss();			
		}
    	
    };
    
    private View.OnClickListener cancelListener = new View.OnClickListener() {

		public void onClick(View v) {
	       	Bundle aBundle = new Bundle();
        	aBundle.putString("filename", "" );  // Empty file name for canceled
        	// The type is still sent on cancel, so receivers have to check for the empty filename
        	// first.
        	aBundle.putInt("type", selectedType);
        	
        	resultMessage.obj = aBundle;
        	resultMessage.sendToTarget();
        	FileSaveDialog.this.dismiss();
		}
    	
    };


}
