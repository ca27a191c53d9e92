/*
 * Runs the flash-card game screen. On create it loads tab-separated pairs from a raw resource and
 * shows a first card, taken from the intent or picked at random. Clicks then flip the card, draw a
 * random card not among the recent picks, or bump the right and wrong tallies. flashCards,
 * curIndex and prevCards are shared by every handler, so setupFlashCards and the notesView lookup
 * must come before any show or turn call. The same click handler also triggers the ad refreshes,
 * interstitials, achievements and perk events inherited from LibAdsActivity.
 */
package com.minevex.libleapp;

import android.app.ActionBar;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevex.libadsactivity.LibAdsActivity;
import com.minevex.notifications.NotificationScheduler;
import com.minevex.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class LibMainAppActivity extends LibAdsActivity {
	
	public static final int ID_ADVIEW = 100;
	/**
	 * Filled only by setupFlashCards; every index held in curIndex or prevCards points into this
	 * list.
	 */
	ArrayList<FlashCard> flashCards;
	int curIndex = 0;
	Random rand = new Random();
	/**
	 * 1 puts the first tab field on the card front, and any other value puts the second field
	 * there; set from the "mode" intent extra.
	 */
	int gameMode = 1;
	int numTeams = 2;
	int currentTeam = 1;
	Integer score1 = 0;
	Integer score2 = 0;
	String team1name = "Team 1";
	String team2name = "Team 2";
	
	/**
	 * Counts Next presses; it starts at 1 and is post-incremented, so the first press sees 1.
	 */
	int gameNum = 1;
		
	TextView msgBox;
	public TextView notesView;
	public TextView score1box;
	public TextView score2box;
	public Button doneButton;
	public Button failButton;		
	
	/**
	 * Added when the data file yields no cards, so the list is never empty after setup.
	 */
	FlashCard nullFlashCard;
	
	public static final int prevCardsQueueLength = 50;
	/**
	 * Indices of recently shown cards, oldest first; a new draw must avoid every entry.
	 */
	ArrayList<Integer> prevCards;
	
	@Override
	public void onCreateSetContentView() {
		getActionBar().setDisplayShowHomeEnabled(true);
		// UI Initialization
		setContentView(R.layout.main);
	}
	
	/**
	 * Reads the mode and the optional card index from the intent, builds the card list, then
	 * selects and shows the first card. An arg0 outside 0..size-1 falls back to a random pick.
	 */
	@Override
	public void onCreateMain() {
		try {
		LibConstants.setupLibConstants();
		setupProVersionSettings();
		Intent intent = getIntent();
		gameMode = intent.getIntExtra("mode", 1);
		if( gameMode == 0 ) {
			gameMode = 1;
		}
		int cardIdx = -1;
		String arg0 = intent.getStringExtra("arg0");
		if( arg0 != null ) {
			// arg0 carries a card index as a decimal string; a non-numeric value throws into the
			// catch below and skips the remaining setup.
			cardIdx = Integer.parseInt(arg0);
		}
		
		// Initialize Game Params
		prevCards = new ArrayList<Integer>();
		rand = new Random();
		// Must run before the empty check and the index choice below, which both read flashCards.
		setupFlashCards();
    	nullFlashCard = new FlashCard("No FlashCards to Show","No Flash Cards");
    	if( flashCards.size() == 0 ) {
    		flashCards.add(nullFlashCard);
    	}

		// Looked up before showFlashCard, which writes into it.
		notesView = findViewById(R.id.notesText);
		if( cardIdx >= 0 && cardIdx <= flashCards.size()-1 ) {
			curIndex = cardIdx;
		}
		else {
			curIndex = rand.nextInt(flashCards.size());
		}
		// Records the first card, so Next will not draw it again while it stays in the history.
		prevCards.add(curIndex);
		showFlashCard(curIndex);
		// Init Done Button
		doneButton = findViewById(R.id.doneButton);
		failButton = findViewById(R.id.failButton);
		score1box = findViewById(R.id.score1Text);
		score2box = findViewById(R.id.score2Text);
		
		} catch (Exception e) {
		    e.printStackTrace();
		} catch ( OutOfMemoryError e ) {
			Utils.showToastMessage(LibMainAppActivity.this, "Out Of Memory. Please close some applications and try again");
		}
	}

	@Override
	protected void onCreateFinished() {
	}

	@Override
	public void scheduleNotificationMessage(int id, int delay) {
		String title = "Have you Earned Rewards Today ?";
		
		int tmpIdx = rand.nextInt(flashCards.size());
		FlashCard f = flashCards.get(tmpIdx);
		// For example, front "Lion" and back "Big cat\n" give the message "Lion : Big cat"
		// followed by a newline.
		String msg = f.front + " : " + f.back;
		
		// The card index is passed as a decimal string, the same form onCreateMain parses from
		// arg0.
		NotificationScheduler.scheduleNotification(this, id, getClass().getCanonicalName(), delay, title, title, msg, String.valueOf(tmpIdx) );
	}
	
	/**
	 * Turns off the StartApp and Flurry flags for pro builds; free builds keep whatever values are
	 * already set.
	 */
	protected void setupProVersionSettings() {
		if( LibConstants.PRO_VERSION ) {
			LibConstants.STARTAPP_ENABLED = false;
			LibConstants.FLURRY_ENABLED = false;
		}
	}
	
	// Class that encapsulates an actual flash card
	public class FlashCard
	{
		public FlashCard() {
			front = "";
			back = "";
			isFrontVisible = true;
		}
		
		/**
		 * Null sides become empty strings, so show and turn never return null, and a new card
		 * starts front side up.
		 */
		public FlashCard(String sFront, String sBack) {
			this.front = sFront;
			this.back = sBack;
			if( front == null ) {
				front = "";
			}
			if( back == null ) {
				back = "";
			}
			isFrontVisible = true;
		}
		
		// Show front
		public String show() {
			// Resets the card face up, so the next turn returns the back.
			isFrontVisible = true;
			return front;
		}
		// Toggle front/back of card
		public String turn() {
			// Flips the visible side and returns the text now showing: the first call after show
			// returns back, and the next call returns front.
			String ret;
			if( isFrontVisible ) {
				isFrontVisible = false;
				ret = back;
			}
			else {
				isFrontVisible = true;
				ret = front;
			}
			return ret;
		}
		
		private String front;
		private String back;
		private boolean isFrontVisible;
	}
	
    /**
     * Rebuilds flashCards from the raw data resource, one card per line of the form field0, tab,
     * field1, until readLine returns null at the end of the stream.
     */
    public void
    setupFlashCards() {
    	flashCards = new ArrayList<FlashCard>();
		FlashCard f;
		
		String emptyStr = "";
		
		InputStream is = getResources().openRawResource(R.drawable.data);        		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		if (is!=null) {
			String strs[];
			String line;
		    boolean keepLoading = true;
		    int lineno = 0;
			while(keepLoading) {
	            lineno++;
	        	try {
	        		line = reader.readLine();
	        		if ( line != null ) {
	        			// A line with no tab yields a single field, so strs[1] throws and the
	        			// catch below skips that line; any fields after the second are ignored.
	        			strs = line.split("\\t");
		    			String animal = strs[0];
		    			String clue = strs[1];
		    			if( animal == null || animal.equals(emptyStr) ||
			    				clue == null || clue.equals(emptyStr) ) {
			    			continue;
		    			}
		    			// The clue always gains a trailing newline, whichever side it lands on:
		    			// "Lion\tBig cat" in mode 1 gives front "Lion" and back "Big cat\n".
		    			clue += "\n";

		    			String front;
		    			String back;
		    			if ( gameMode == 1 )
		    			{
		    				front = animal;
		    				back = clue;
		    			}		    				
		    			else {
		    				front = clue;
		    				back = animal;		    				
		    			}
		    			
		    			f = new FlashCard(front, back);
		    			
			    		flashCards.add(f);
	        		}
	        		else {
	        			break;
	        		}
	        	} catch (Exception e) {
	        		// A failure on one line moves on to the next read instead of ending the load.
	        		continue;
	        	}
	        }

	        try {
				// Runs after the loop; a failure to close is only logged.
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Error Occured while closing File");
			}
		}
	}
		
	public void
	showFlashCard(int index) {		
		// Always shows the front through show, so a card that comes up again starts face up.
		FlashCard f = flashCards.get(index);
		if (f == null) {
			f = nullFlashCard;
		}
		notesView.setText( f.show() );
	}
	
	public void
	turnFlashCard(int index) {
		FlashCard f = flashCards.get(index);
		if (f == null) {
			f = nullFlashCard;
		}
		notesView.setText( f.turn() );
	}
	
	// Handles the flip, next, right and wrong buttons
	public void onClickHandler ( View view )
	{
		try {
			refreshAds();
			// vpm may be null, so the reward is skipped in that case.
			if( vpm != null ) {
				vpm.rewardUserActivity();
			}
			
			int id = view.getId();
			if (id == R.id.flipButton) {
					turnFlashCard(curIndex);
			}
			else if (id == R.id.nextButton) {
					// Update Session Achievements 
					switch(gameNum++ % 5) {
						// Because gameNum is post-incremented, presses 3, 8, 13 and so on refresh
						// the interstitial, and presses 5, 10, 15 and so on present the PLAYER
						// achievement; other presses do neither.
						case 3:
							refreshIntersitialAd();
							break;
						case 0:
							presentSessionMAchv( LibConstants.ACHV_PLAYER );
							break;				
					}
		
					// Get a random index
					int i;
					// Redraws until the index is not in the recent history, which is trimmed to at
					// most half the deck so that the draw stays random among the other half.
					while( prevCards.size() > flashCards.size() / 2 ) {
						prevCards.remove(0);
					}
					while( true ) {
						i = rand.nextInt(flashCards.size());
						if( !prevCards.contains(i) ) {
							break;
						}
					}
					// Trimming to 50 before the append caps the history at 51 entries, with the
					// card now shown always last.
					while( prevCards.size() > prevCardsQueueLength ) {
						prevCards.remove(0);
					}
					curIndex = i;
					prevCards.add( curIndex );
					showFlashCard(curIndex);
			}
			else if (id == R.id.failButton) {
				// Wrong
				++score2;
				score2box.setText("Wrong: " + score2);
			}
			else if (id == R.id.doneButton) {
				// Right
				if( rand.nextBoolean() ) {
					// Each Right press presents either the WINNER achievement or the WINNER perk
					// event, each about half the time.
					presentSessionMAchv( LibConstants.ACHV_WINNER );
				}
				else {
					presentPerkEvent( LibConstants.PERKEVENT_WINNER );
				}
				score1++;				
				score1box.setText("Right: " + score1);
			}
			
		} catch (Exception e) {
		    e.printStackTrace();
		} catch ( OutOfMemoryError e ) {
			Utils.showToastMessage(LibMainAppActivity.this, "Out of Memory ! Please close some apps and try again !");
		}
	}
	
	/**
	 * Method that is called when Menu is created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		ActionBar bar = getActionBar();
		bar.setTitle(getResources().getString(R.string.app_name));
		MenuItem vpointsPortal = menu.findItem(R.id.action_vpoints);
		View vpointsPortalIconView = vpointsPortal.getActionView();
		// Stored in the inherited field so that updateVPointsNotifCount can change the badge; the
		// badge starts at 0.
		vPointsNotifCountTextView = vpointsPortalIconView.findViewById(R.id.vpoints_notifcount);
		updateVPointsNotifCount(0);
		// Clicks on a custom action view do not reach onOptionsItemSelected, so the portal is
		// opened from this listener, which does nothing while vpm is null.
		vpointsPortalIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( vpm != null ) {
					vpm.showPortal();
				}
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item){
	      int id = item.getItemId();

		if (id == R.id.action_apps) {
			Utils.showApps(LibConstants.AMAZON_BUILD, this);
		}
		else if (id == R.id.action_vpoints) {
			vpm.showPortal();
		}
		else if (id == R.id.action_bonus) {
			// The toast says three because showAutoInterstitials below turns a count of 0 into 3.
			Utils.showToastMessage(localAdsActivity, "Check out these three (3) sponsored messages and Earn a Bonus !");
			showAutoInterstitials(0);
			presentSessionMAchv(LibConstants.ACHV_BONUS);
		}
		
		return super.onOptionsItemSelected(item);
}
	
	@Override
	public void
	setupAdLayouts() {		
		// Binds the two containers that the inherited ad code fills; pro builds leave them unbound,
		// so that no banner slot is set up.
		if( LibConstants.PRO_VERSION ) {
			return;
		}
		adLayout = findViewById( R.id.adviewLayout );
		adLayout2 = findViewById( R.id.adviewLayout2 );
	}	
	
	@Override
	public void
	refreshAds() {
		// Pro builds return before any ad work; both this method and refreshIntersitialAd are
		// gated the same way.
		if( LibConstants.PRO_VERSION ) {
			return;
		}
		super.refreshAds();
	}
	
	@Override
	public void refreshIntersitialAd() {
		if( LibConstants.PRO_VERSION ) {
			return;
		}
		super.refreshIntersitialAd();
	}

	@Override
	public void showAutoInterstitials(int numInterstitials) {
		// 0 means the default count of 3; any other value is passed on unchanged.
		if( numInterstitials == 0 ) {
			numInterstitials = 3;
		}
		super.showAutoInterstitials(numInterstitials);
		
	}
	
	
}
