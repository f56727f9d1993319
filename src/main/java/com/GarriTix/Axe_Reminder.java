/*
 * Sets up the reminder panel of the parent activity: a toolbar button that switches to it, and two
 * spinners filled from string-array resources. Choices made in the spinners are copied into static
 * strings here and into static fields of Axe_ReminderTime, where they stay for the life of the
 * process. The girl-assistant spinner also swaps a preview image to match the chosen position and
 * records that position as "0", "1" or "2".
 */
package com.GarriTix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class Axe_Reminder 
{
	Spinner spinner_mainalarm;
	Axe_Content actParent = null;
	Button ibtnSet;
	/**
	 * Text of the selected main-alarm entry; static, so shared by every instance.
	 */
	public  static String mainalarmitem="0";
	/**
	 * Chosen assistant position as a string, "0" to "2".
	 */
	public  static String strGirl="0";
	/**
	 * Layout name tested by the assistant listener; every branch of that test sets the same
	 * drawable for a given position.
	 */
	public  static String strlayout="normal";
	
	public Axe_Reminder(Axe_Content x) 
	{
		actParent = x;
		// Only looked up here; this class attaches no listener to it.
		ibtnSet = (Button) actParent.findViewById(R.id.setmainalarm);
		actParent.reminder = (Button) actParent.findViewById(R.id.reminder);
		actParent.reminder.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ShowReminder();
			}
		});
		
		
		//***********Main Alarm Settings*******
		 Spinner spinner_mainalarm = (Spinner) actParent.findViewById(R.id.mainalarm);
		 // Entries come from R.array.planets_array, each shown with the textstyle layout; the open
		 // list uses the platform's stock dropdown item.
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				 	actParent, 
		 			R.array.planets_array,
		 			R.layout.textstyle);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_mainalarm.setAdapter(adapter);
		 
		 // A Spinner reports its initial selection once laid out, so the statics get position 0's
		 // value without any user action.
		 spinner_mainalarm.setOnItemSelectedListener(new MyOnItemSelectedListener());
		 
//***********Girl Main Assistant Settings*******
		 Spinner spinner_girl_assistant = (Spinner) actParent.findViewById(R.id.spn_girl_assistant);
		 ArrayAdapter<CharSequence> adapter_girl = ArrayAdapter.createFromResource(
				 	actParent, 
		 			R.array.assistant_girl_array,
		 			R.layout.textstyle);
		 adapter_girl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_girl_assistant.setAdapter(adapter_girl);
		 
		 spinner_girl_assistant.setOnItemSelectedListener(new MyOnItemSelectedListener_Girl_Assistant());
	}
	
	/**
	 * Same switch order as the other panels: reset the toolbar, mark this button, hide every view,
	 * then show this panel.
	 */
	protected void ShowReminder() 
	{
		actParent.setAllToolbarButtonsDisabled();
		actParent.reminder.setBackgroundResource(R.drawable.reminder);		
		actParent.hideAllViews();
		actParent.findViewById(R.id.reminder_View).setVisibility(LinearLayout.VISIBLE);
	}	

	//************************ Main Alarm Selection **************************************
		    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
		    {
		    	public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) 
		    	{
		    		
		    		// Stores the entry text, not its index, and copies it into Axe_ReminderTime.
		    		mainalarmitem = parent.getItemAtPosition(pos).toString();
		    		Axe_ReminderTime.strMainalarm=mainalarmitem;
		    	}
			    public void onNothingSelected(AdapterView<?> parent) 
			    {		      
					// Falls back to the first entry's text.
					mainalarmitem = parent.getItemAtPosition(0).toString();
			    }
			}
	
//************************ Girl Main Assistance Selection **************************************
			    public class MyOnItemSelectedListener_Girl_Assistant implements AdapterView.OnItemSelectedListener 
			    {
			    	public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) 
			    	{
			    		ImageView imgGirlview;
				    	// Looked up from the activity on every selection rather than kept in a
				    	// field.
				    	imgGirlview = (ImageView) actParent.findViewById(R.id.img_girl_selector_assistant_normal);
				    	// Position picks drawable and index: 0 gives assistantmainnormalone and
				    	// "0", 1 gives assistantmainnormaltwo and "1", 2 gives
				    	// assistantmainnormalthree and "2".
				    	if(pos==0)
				    	{
				    		if(strlayout.compareTo("normal")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalone);
				    			strGirl="0";
				    		}
				    		else if(strlayout.compareTo("large")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalone);
				    			strGirl="0";
				    		}
				    		else if(strlayout.compareTo("normal_large")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalone);
				    			strGirl="0";
				    		}
				    		else if(strlayout.compareTo("small")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalone);
				    			strGirl="0";
				    		}
				    		else
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalone);
				    			strGirl="0";
				    		}
				    	}
				    	else if(pos==1)
				    	{
				    		if(strlayout.compareTo("normal")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormaltwo);
				    			strGirl="1";
				    		}
				    		else if(strlayout.compareTo("large")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormaltwo);
				    			strGirl="1";
				    		}
				    		else if(strlayout.compareTo("normal_large")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormaltwo);
				    			strGirl="1";
				    		}
				    		else if(strlayout.compareTo("small")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormaltwo);
				    			strGirl="1";
				    		}
				    		else
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormaltwo);
				    			strGirl="1";
				    		}
				    	}
				    	else if(pos==2)
				    	{    		
				    		if(strlayout.compareTo("normal")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalthree);
				    			strGirl="2";
				    		}
				    		else if(strlayout.compareTo("large")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalthree);
				    			strGirl="2";
				    		}
				    		else if(strlayout.compareTo("normal_large")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalthree);
				    			strGirl="2";
				    		}
				    		else if(strlayout.compareTo("small")==0)
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalthree);
				    			strGirl="2";
				    		}
				    		else
				    		{
				    			imgGirlview.setBackgroundResource(R.drawable.assistantmainnormalthree);
				    			strGirl="2";
				    		}
				    	}    	
				    	// Copied for every selection; for a position above 2, strGirl and the
				    	// image keep their earlier values.
				    	Axe_ReminderTime.strGirl_assistant=strGirl;
		    		}			    	
				    /**
				     * Nothing selected leaves strGirl and the image as they were.
				     */
				    public void onNothingSelected(AdapterView<?> parent){}
				}	
}
