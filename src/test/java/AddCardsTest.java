/*
 * Tests the AddCards memory game by building it inside an AppletViewer window and driving it with
 * AWT events on the event thread. Each test gets a fresh game and host from start(), and close()
 * disposes the window. Helpers find a face-down TOTAL card and a card of the other rep with the
 * same summed value, then click each near its top-left corner, so matchAll() can clear the board
 * pair by pair. The tests check score text, card flags, the deck after settings and replay, and
 * deck pairing over many deals.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Drives the real AddCards as the stand-in host shows it, the way AWT delivers a user's clicks and choices.
public class AddCardsTest
{
	AddCards game;
	AppletViewer host;

	@Before
	public void start()
	{
		game = new AddCards();
		host = new AppletViewer(game);
	}

	@After
	public void close() throws Exception
	{
		// Dispose fires no windowClosing, so the host's stop, destroy and System.exit path is not
		// taken between tests.
		EventQueue.invokeAndWait(() -> host.frame.dispose());
	}

	void click(int x, int y) throws Exception
	{
		// invokeAndWait runs the press and release on the event thread and returns only after they
		// finish, so the caller's assertions see the updated game state.
		EventQueue.invokeAndWait(() ->
		{
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
			{
				// The coordinates are relative to gameCanvas, and the event is one left-button
				// click.
				game.gameCanvas.dispatchEvent(new MouseEvent(game.gameCanvas, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	void clickCard(int k) throws Exception
	{
		// Clicks 5 pixels in from the card's top-left corner.
		click(game.deck[k].startx+5, game.deck[k].starty+5);
	}

	void choose(String page) throws Exception
	{
		EventQueue.invokeAndWait(() ->
		{
			game.pageChoice.select(page);
			// select() alone does not notify item listeners, so the event is dispatched by hand to
			// run the game's page switch.
			game.pageChoice.dispatchEvent(new ItemEvent(game.pageChoice, ItemEvent.ITEM_STATE_CHANGED, page, ItemEvent.SELECTED));
		});
	}

	/**
	 * Skips -1 entries, so factors {3, 4, -1} give 7.
	 */
	static int value(AddCards.ACard card)
	{
		int sum=0;
		for (int part : card.factors)
		{
			if (part!=-1)
				sum=sum+part;
		}
		return sum;
	}

	int firstCard(int rep)
	{
		for (int k=0;k<game.deck.length;k++)
		{
			if (game.deck[k].rep==rep && !game.deck[k].removed)
				return k;
		}
		return -1;
	}

	/**
	 * Returns the first face-down card of the other rep with an equal value, or -1 if there is
	 * none.
	 */
	int partner(int k)
	{
		for (int j=0;j<game.deck.length;j++)
		{
			if (game.deck[j].rep!=game.deck[k].rep && !game.deck[j].removed && value(game.deck[j])==value(game.deck[k]))
				return j;
		}
		return -1;
	}

	void matchAll() throws Exception
	{
		// Each pass matches one TOTAL card with its partner, and the loop stops when no face-down
		// TOTAL card is left.
		for (int k; (k=firstCard(AddCards.TOTAL))!=-1;)
		{
			int j=partner(k);
			clickCard(k);
			clickCard(j);
		}
	}

	@Test
	public void startShowsSixteenFaceDownCardsAndFullScore()
	{
		assertEquals(16, game.deck.length);
		for (AddCards.ACard card : game.deck)
		{
			assertFalse(card.show || card.removed);
		}
		assertEquals("Current Score is 100", game.scoreField.getText());
		assertTrue(game.gameCanvas.isVisible());
		assertEquals("Game", game.pageChoice.getSelectedItem());
		assertEquals("Play again!", game.againButton.getLabel());
	}

	@Test
	public void mismatchCostsFivePerFlipAndTurnsBackAndMatchRemovesThePair() throws Exception
	{
		int a=firstCard(AddCards.TOTAL);
		int b=0;
		// Finds a card whose value differs from a's, so the two cards make a mismatch.
		while (value(game.deck[b])==value(game.deck[a]))
			b++;
		clickCard(a);
		assertTrue(game.deck[a].show);
		assertEquals("Current Score is 95", game.scoreField.getText());
		clickCard(b);
		assertTrue(game.deck[b].show);
		assertEquals("Current Score is 90", game.scoreField.getText());
		click(1, 1);
		assertFalse(game.deck[a].show || game.deck[b].show);

		int m=partner(a);
		clickCard(a);
		clickCard(m);
		assertTrue(game.deck[a].removed && game.deck[m].removed);
		// Trace: four flips at 5 each take 100 to 80, so the match adds 60 and the score reaches
		// 140.
		assertEquals("Current Score is 140", game.scoreField.getText());
	}

	@Test
	public void removingEveryPairEndsTheGame() throws Exception
	{
		matchAll();
		assertTrue(game.done);
		// Trace: 8 pairs take 16 flips, which take 100 down to 20, and 8 matches at 60 add 480,
		// giving 500.
		assertEquals("Final Score is 500", game.scoreField.getText());
	}

	@Test
	public void settingsDealANewDeckWhenBackToGame() throws Exception
	{
		choose(game.SETTINGS);
		assertTrue(game.selectionPanel.isVisible());
		EventQueue.invokeAndWait(() ->
		{
			game.numCardChoice.select("24");
			game.maxNumChoice.select("10");
			game.pname.setText("Ada");
			game.animateBox.setState(false);
		});
		choose(game.GAME);
		assertTrue(game.gameCanvas.isVisible());
		assertEquals("Ada", game.playerName);
		assertEquals(24, game.deck.length);
		for (AddCards.ACard card : game.deck)
		{
			// Each value lies between 5 and the chosen maximum of 10.
			assertTrue(value(card)>=5 && value(card)<=10);
		}
		clickCard(23);
		assertTrue(game.deck[23].show);
	}

	@Test
	public void playAgainDealsANewGame() throws Exception
	{
		matchAll();
		choose(game.SETTINGS);
		AddCards.ACard old[] = game.deck;
		EventQueue.invokeAndWait(() -> game.againButton.dispatchEvent(new ActionEvent(game.againButton, ActionEvent.ACTION_PERFORMED, "Play again!")));
		assertNotSame(old, game.deck);
		for (AddCards.ACard card : game.deck)
		{
			assertFalse(card.show || card.removed);
		}
		assertFalse(game.done);
		assertEquals("Current Score is 100", game.scoreField.getText());
		assertEquals("Game", game.pageChoice.getSelectedItem());
		assertTrue(game.gameCanvas.isVisible());
	}

	@Test
	public void freshDecksArePairsOfATotalAndASumOfEqualValue()
	{
		for (int round=0;round<300;round++)
		{
			game.newDeck();
			assertEquals(2*game.NUMPAIRS, game.deck.length);
			Map<Integer,Integer> unpaired = new HashMap<>();
			for (AddCards.ACard card : game.deck)
			{
				// TOTAL cards add 1 and SUM cards subtract 1 for their value, so any non-zero
				// count is a value without a card of the other rep.
				unpaired.merge(value(card), card.rep==AddCards.TOTAL ? 1 : -1, Integer::sum);
				if (card.rep==AddCards.SUM)
				{
					assertTrue(card.factors[0]>=0 && card.factors[1]>=0 && card.factors[2]>=-1);
					assertTrue(value(card)>=game.MINTOTAL && value(card)<=game.TOPTOTAL);
				}
			}
			for (int count : unpaired.values())
			{
				assertEquals(0, count);
			}
		}
	}

	@Test
	public void twoTotalCardsOfEqualValueNeverMatch() throws Exception
	{
		int a=firstCard(AddCards.TOTAL);
		int b=a+1;
		while (game.deck[b].rep!=AddCards.TOTAL)
			b++;
		// The copy gives b the same value as a while both stay TOTAL, so only rep can block the
		// match. A score of 90 shows both flips were charged and no bonus was added.
		game.deck[b].factors=game.deck[a].factors.clone();
		clickCard(a);
		clickCard(b);
		assertFalse(game.deck[a].removed || game.deck[b].removed);
		assertEquals("Current Score is 90", game.scoreField.getText());
	}

	@Test
	public void clickOutsideEveryCardOrOnATurnedUpCardTurnsNothingOver() throws Exception
	{
		click(1, 1);
		clickCard(0);
		clickCard(0);
		int shown=0;
		for (AddCards.ACard card : game.deck)
		{
			if (card.show)
				shown++;
		}
		assertEquals(1, shown);
		// The second slot of upcards stays -1 after the repeat click on card 0.
		assertEquals(-1, game.upcards[1]);
	}
}
