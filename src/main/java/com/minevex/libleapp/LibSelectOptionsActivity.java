/*
 * Shows the options screen, which starts the game, switches reminder notifications on or off, and
 * links out to other apps. The reminder choice is stored as an int, 1 for on and 0 for off, under
 * "notifications" in the shared preferences file. onCreate reads it to set the toggle, and every
 * toggle click writes it back. Play starts whichever activity class setMainAppActivityDetails last
 * set, and LibMainAppActivity by default.
 */
package com.minevex.libleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.minevex.utils.Utils;

public class LibSelectOptionsActivity extends Activity {
	
	/**
	 * Subclasses replace these through setMainAppActivityDetails; the change must come before Play
	 * is pressed to take effect.
	 */
	Class mainAppActivityClass = LibMainAppActivity.class;	
	String mainAppActivityClassName = LibMainAppActivity.class.getName();

	protected void setMainAppActivityDetails( Class pClass, String pClassName ) {
		mainAppActivityClass = pClass;
		mainAppActivityClassName = pClassName;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    getActionBar().setDisplayShowHomeEnabled(true);

	    setContentView(R.layout.options);
	    
	    // Restore the notification toggle from the saved preferences
	    SharedPreferences prefs;
	    prefs = getSharedPreferences(LibConstants.PREFERENCES_FILENAME, MODE_PRIVATE);
	    // A missing preference counts as off on this screen.
	    int notifications = prefs.getInt("notifications", 0);

	    ToggleButton notificationToggle;
	    notificationToggle = findViewById(R.id.notificationToggle);
	    notificationToggle.setChecked(notifications == 1);

	    // Hides the perk button when perks are disabled, so it can never be clicked.
	    if( LibConstants.PERK_ENABLED == false ) {
	    	Button perkButton = findViewById(R.id.perkButton);
	    	perkButton.setVisibility(View.GONE);
	    }

	  }

	/**
	 * Dispatches on the clicked view's id; each branch stands alone, and ids not listed here are
	 * ignored.
	 */
	public void onClickHandler ( View view ) {
		int id = view.getId();
			// Enables or disables notifications
			if (id == R.id.notificationToggle) {
				SharedPreferences prefs;
				prefs = getSharedPreferences(LibConstants.PREFERENCES_FILENAME, MODE_PRIVATE);
				
			    ToggleButton notificationToggle;
				notificationToggle = findViewById(R.id.notificationToggle);
				int notifications;
			  	// The toggle has already changed state by the time the click arrives, so this
			  	// reads the new value.
			  	if ( notificationToggle.isChecked() ) {
			  		notifications = 1;
			  	}
			  	else {
			  		notifications = 0;
			  	}
				SharedPreferences.Editor editor;	
				editor = prefs.edit();
			  	// Save our notifications state
				editor.putInt("notifications", notifications);
				// commit writes the change before returning; an edit that is neither committed nor
				// applied is dropped.
				editor.commit(); // WARNING: do not forget this
			  	Toast.makeText(this, "mPoints Reminders have been turned " + ( notificationToggle.isChecked()? "ON" : "OFF" ), Toast.LENGTH_LONG).show();
			}
            //Help.
            else if (id == R.id.helpButton) {
            	AlertDialog.Builder helpDialog = new AlertDialog.Builder(this);
            	LayoutInflater helpInflater = LayoutInflater.from(this);
            	// Inflated without a parent and handed to the dialog as its content.
            	View helpView = helpInflater.inflate(R.layout.help, null);
            	helpDialog.setView(helpView);
            	helpDialog.setTitle("How to Play");
            	AlertDialog helpAlert = helpDialog.create();
            	helpAlert.show();
            }
            //Case for Play button
            else if (id == R.id.playButton) {
            	Toast.makeText(this, "Please be Patient while the Database is Loaded", Toast.LENGTH_LONG).show();
            	try {
                    Class.forName( mainAppActivityClassName );
                } catch (Exception e) {
                	Toast.makeText(this, "Class Not Found. Sorry for the error.", Toast.LENGTH_LONG).show();
                	e.printStackTrace();
                }
                // Creates a new Intent
				Intent intent = new Intent(this, mainAppActivityClass);
				startActivity(intent);
            }
			else if (id == R.id.ourbestrewardsappButton) {
				String ourBestRewardsAppPackageName = "com.minevex.mpointslauncherapp";
				// This and the following branches each pass a fixed package name and AMAZON_BUILD
				// to Utils.showApp; only the name differs between them.
				Utils.showApp(LibConstants.AMAZON_BUILD, this, ourBestRewardsAppPackageName);
			}
			else if (id == R.id.rssscienceButton) {
				String rssFeedsPackageName = "com.freespanz.rssfeedsciencenews";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, rssFeedsPackageName);				
			}
			else if (id == R.id.mapmyphotosButton) {
				String mapMyPhotosPackageName = "com.freespanz.mapmyphotos";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, mapMyPhotosPackageName);
			}
			else if (id == R.id.dealseyeButton) {
				String dealsEyePackageName = "com.minevex.rssdeals";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, dealsEyePackageName);
			}
			else if (id == R.id.fwsanimalsButton) {
				String flexWordSearchAnimalsAppPackageName = "com.freespanz.flexwordsearchspotanimals";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, flexWordSearchAnimalsAppPackageName);
			}
			else if (id == R.id.quizzahButton) {
				String quizzahPackageName = "com.freespanz.quizzahplus";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, quizzahPackageName);
			}
			else if (id == R.id.oddnewsButton) {
				String theOddNewsAppPackageName = "com.minevex.theoddnewsapp";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, theOddNewsAppPackageName);
			}
			else if (id == R.id.idiomsButton) {
				String wordEverydayIdiomsPackageName = "com.freespanz.wordeverydayidioms";
				Utils.showApp(LibConstants.AMAZON_BUILD, this, wordEverydayIdiomsPackageName);
			}
			else if (id == R.id.appsButton) {
				// Passes only AMAZON_BUILD, with no package name, to Utils.showApps.
				Utils.showApps(LibConstants.AMAZON_BUILD, this);
			}
		}
}
