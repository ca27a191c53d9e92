/*
 * Tests the flash card game in LibMainAppActivity. The start intent's extras choose the card and
 * its side. Two subclasses override setupFlashCards to build an empty deck and a one-card deck.
 * The tests cover flipping, the Next draw order, the right and wrong tallies, the apps menu item
 * and the back key. card reads the card text view, and text reads any TextView by id.
 */
package com.minevex.libleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.minevex.start.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;

public class GameTest extends AppTest {

	public static class EmptyDeckGame extends LibMainAppActivity {
		@Override
		public void setupFlashCards() {
			flashCards = new ArrayList<FlashCard>();
		}
	}

	public static class OneCardGame extends LibMainAppActivity {
		@Override
		public void setupFlashCards() {
			super.setupFlashCards();
			// Keeps only the first card, "Lion", so Next has nothing else to draw.
			flashCards.subList(1, flashCards.size()).clear();
		}
	}

	static String card(LibMainAppActivity game) {
		return game.notesView.getText().toString();
	}

	static String text(LibMainAppActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void gameStartShowsTheCardAskedForAndTellsTheTracker() {
		// arg0 is the card index as a string: "2" shows "Giraffe". With mode 2, card 35 opens on
		// its description side, the side ending in a newline.
		LibMainAppActivity game = startGame(LibMainAppActivity.class, new Intent().putExtra("arg0", "2"));
		assertEquals(36, game.flashCards.size());
		assertEquals("Giraffe", card(game));
		game = startGame(LibMainAppActivity.class, new Intent().putExtra("arg0", "35").putExtra("mode", 2));
		assertEquals("Shows off colourful tail feathers\n", card(game));

		String log = ShadowLog.getLogsForTag("EasyTracker").toString();
		// The tracker logs the start with the placeholder property id, and logs the stop after
		// onStop.
		assertTrue(log, log.contains("start LibMainAppActivity {&tid=YOUR_GA_PROPERTY_ID}"));
		game.onStop();
		log = ShadowLog.getLogsForTag("EasyTracker").toString();
		assertTrue(log, log.contains("stop LibMainAppActivity"));
	}

	@Test
	public void emptyDataShowsTheNoCardsCardAndTheButtonsStillWork() {
		LibMainAppActivity game = startGame(EmptyDeckGame.class, null);
		assertEquals("No FlashCards to Show", card(game));
		// Next on an empty deck keeps the no-cards text, and Fail still counts.
		click(game, R.id.nextButton);
		click(game, R.id.nextButton);
		assertEquals("No FlashCards to Show", card(game));
		click(game, R.id.failButton);
		assertEquals("Wrong: 1", text(game, R.id.score2Text));
	}

	@Test
	public void flipShowsTheOtherSideAndBack() {
		LibMainAppActivity game = startGame(LibMainAppActivity.class, new Intent().putExtra("arg0", "0"));
		click(game, R.id.flipButton);
		assertEquals("Big cat with a mane\n", card(game));
		click(game, R.id.flipButton);
		assertEquals("Lion", card(game));
	}

	@Test
	public void nextDrawsCardsOutsideTheRecentOnesWellPastTheDeckSize() {
		LibMainAppActivity game = startGame();
		ArrayList<Integer> shown = new ArrayList<Integer>();
		shown.add(game.curIndex);
		// 120 draws, more than three times the 36-card deck, so any cycle would show.
		for (int i = 0; i < 120; i++) {
			click(game, R.id.nextButton);
			shown.add(game.curIndex);
			assertEquals(game.flashCards.get(game.curIndex).show(), card(game));
		}
		// With 36 cards, each card differs from the 17 before it, and the order does not repeat.
		for (int i = 18; i <= shown.size(); i++) {
			assertEquals(18, new HashSet<Integer>(shown.subList(i - 18, i)).size());
		}
		int repeats = 0;
		// Counts draws equal to the draw 36 steps back. With 121 entries there are 85 comparisons,
		// so requiring fewer than 85 matches rules out a fixed order repeating every 36 draws.
		for (int i = 36; i < shown.size(); i++) {
			if (shown.get(i).equals(shown.get(i - 36))) repeats++;
		}
		assertTrue("" + repeats, repeats < shown.size() - 36);

		game = startGame(OneCardGame.class, null);
		// With one card, Next has no other card to move to and stays on "Lion".
		click(game, R.id.nextButton);
		click(game, R.id.nextButton);
		assertEquals("Lion", card(game));
	}

	@Test
	public void rightAndWrongAreTallied() {
		LibMainAppActivity game = startGame();
		click(game, R.id.doneButton);
		click(game, R.id.doneButton);
		click(game, R.id.failButton);
		assertEquals("Right: 2", text(game, R.id.score1Text));
		assertEquals("Wrong: 1", text(game, R.id.score2Text));
	}

	@Test
	public void theMenusAppsItemOpensTheStoreList() {
		LibMainAppActivity game = startGame();
		shadowOf(game).clickMenuItem(R.id.action_apps);
		assertEquals("market://search?q=pub:Minevex", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void backKeyExitsOnTheSecondPressOrAsksFirst() {
		LibMainAppActivity game = startGame();
		// The first back press neither finishes nor asks. The second asks, and only the positive
		// button finishes.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		game.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit ?", shadowOf(exit).getMessage());
		assertFalse(game.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());

		// With showDialogOnExit off, the second press finishes without asking.
		LibConstants.showDialogOnExit = false;
		game = startGame();
		game.onBackPressed();
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}
}
