/*
 * Runs one table of a four-seat hold'em hand as a timed state machine and draws that table. The
 * canvas calls step() repeatedly, and runPhase() advances the current phase. Each phase waits on
 * the canvas pause timer, works through numbered subPhase steps, and then calls setPhase().
 * setPhase() does the one-time setup for the next phase: it deals hole cards, resets betting,
 * picks the first showdown seat, or picks the winners and splits the pot. newSession(), then
 * startGame() (which runs beginRound() and then setPhase(1)), must run before step() or paint(),
 * because both read seats, deck, board and the per-seat message arrays. save() and load() write
 * and read the table and seat state in the same fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class PokerTable
{
	/**
	 * Vertical offset that paint() applies to the whole scene through Graphics.translate.
	 */
	public static int translateY = 0;
	/**
	 * While this is 0, the constructor sets the shared card counts and newSession() builds a fresh
	 * board Hand.
	 */
	public static int firstInit = 0;
	/**
	 * Shared card counts: 2 hole cards, 3 flop cards and 7 cards per final hand, so the board
	 * holds 7 - 2 = 5 cards.
	 */
	public static int holeCardCount;
	public static int flopCardCount;
	public static int cardsPerHand;
	public int buttonSpacing;
	/**
	 * Texts for the three action buttons shown on seat 0's turn, built by updateLabels(), which
	 * also sets buttonSpacing.
	 */
	public String[] labels;
	public byte[] labelFlags;
	public int bottomBarHeight;
	public int margin;
	public int textPadding;
	public int baseY;
	public int panelTop;
	public int smallBlind;
	public int bigBlind;

	/**
	 * Small and big blind used outside tournaments; in gameMode 1, beginRound() also grows the
	 * small blind from the first entry.
	 */
	public final byte[] blindBases =
	{
		2, 4
	};
	/**
	 * Tournament blinds as {small, big}, with the row chosen by PokerGameCanvas.round, for example
	 * round 1 gives 500 and 1000.
	 */
	public final short[][] blindSchedule =
	{
		{
			125, 250
		}, {
			500, 1000
		}, {
			2500, 5000
		}
	};
	/**
	 * Chips in the middle for the current hand; its amount is also what setPhase(8) divides among
	 * the winners.
	 */
	public ChipStack pot;
	/**
	 * One stack per winner while the pot is paid out. targetY, currentX, currentY, stepX, stepY
	 * and potSeats are parallel arrays of the same length, and an entry is set to null once its
	 * chips reach the winner.
	 */
	public ChipStack[] sidePots;
	public int[] targetY;
	public int[] currentX;
	public int[] currentY;
	public int tableX;
	public int tableY;
	public int cashX;
	public int potY;
	public byte[] stepX;
	public byte[] stepY;
	public byte[] potSeats;
	public int chipStartX;
	public int potStartY;
	/**
	 * Equal share for each winner; integer division leaves any remainder in pot.
	 */
	public int potShare;
	/**
	 * Pot totals, counts and running averages, indexed by stageIndex and filled each time phase 5
	 * starts.
	 */
	public int[] handTotals;
	public int centerOffset;
	public int seatRowOffset;
	public int extraOffset = 0;
	public short[] handCounts;
	public int[] handAverages;
	/**
	 * Timer for the button prompt, which switches between labels and key digits; animFrame cycles
	 * 1, 2 every 1.5 s while animating is true.
	 */
	private long nextTickTime;
	private int animFrame = 0;
	private boolean animating = true;
	public Deck deck;
	public Hand board;
	public int dealIndex;
	/**
	 * Face-up board cards, refreshed after each deal and passed to every seat's hand evaluation.
	 */
	public Card[] boardCards;
	/**
	 * Values that Hand.calculate gives the board alone, logged after each deal; handPotential
	 * counts the board cards still to come.
	 */
	public long handValue;
	public long handPotential;
	public Seat[] seats;
	public int activeSeat;
	public int dealerSeat;
	public int seatCount;
	public int seatSlots;
	/**
	 * Seat that last raised the stake; a betting round ends when the turn comes back to it.
	 */
	public int lastBettor;
	/**
	 * activePlayers counts seats still in the hand, playersInHand counts seats not yet eliminated,
	 * and bustedCount counts seats that have put all their chips in during this hand.
	 */
	public int activePlayers;
	public int playersInHand;
	public int bustedCount;
	/**
	 * Per-seat action texts, shown under the seat name until the matching messageExpiry time in
	 * milliseconds.
	 */
	public String[] seatMessages;
	public long[] messageExpiry;
	public int blinkPhase;
	public int winnerSeat;
	public int heroX;
	public int heroY;
	public boolean chipsFall;
	public int upperCardY;
	public int upperLabelY;
	public int upperNameY;
	public int lowerCardY;
	public int lowerLabelY;
	public int lowerNameY;
	public int sideMargin;
	public int topMargin;
	public int messageX;
	/**
	 * Phase codes used by runPhase: 1 deals hole cards, 9 posts blinds, 0 is a betting round, 5
	 * deals board cards, 7 reveals hands, 8 pays the pot, and 2 is set when the game ends.
	 */
	public int phase;
	public int previousPhase;
	public int subPhase;
	public int dealtCount;
	/**
	 * roundPot is what each seat must have put in this round, roundTotal is the chips added this
	 * round, betStep is the raise size, and maxRoundPot grows by one betStep when roundPot passes
	 * it.
	 */
	public int roundTotal;
	public int roundPot;
	public int betStep;
	public int maxRoundPot;
	public int roundRaises;
	public int handNumber;
	public boolean initialized;
	public boolean running;
	/**
	 * startTime marks the hand start; sessionElapsed is added to elapsedMs when the hand ends, and
	 * elapsedMs feeds the final time text.
	 */
	public long elapsedMs;
	public long sessionElapsed;
	public long startTime;
	/**
	 * Dealer button position per seat, filled by the constructor.
	 */
	public short[] dealerX;
	public short[] dealerY;
	public Hand activeHand;
	public boolean paused = false;
	public int minutes;
	public String timeText;
	public static int frameCount;
	/**
	 * Betting stage of the hand: 0 before any board card, and each setPhase(5) raises it by one.
	 * Stage 1 deals flopCardCount cards, stages 2 and 3 deal one card each, and betting at stage 3
	 * leads to the showdown.
	 */
	public static int stageIndex;
	public static PokerGameCanvas gameScreen;

	/**
	 * Sizes the screen layout from font heights, card size and the panel image, so those must be
	 * loaded before this runs. Seats 0 and 3 form the lower row and seats 1 and 2 the upper row,
	 * with seats 0 and 1 on the left.
	 */
	public PokerTable(final PokerGameCanvas canvas)
	{
		this.gameScreen = canvas;
		this.seatCount = 0;
		this.seatSlots = 4;
		this.initialized = false;
		this.running = false;
		this.dealerX = new short[this.seatSlots];
		this.dealerY = new short[this.seatSlots];
		this.pot = new ChipStack();
		this.labels = new String[3];
		this.labelFlags = new byte[3];
		this.blinkPhase = 0;
		this.phase = 3;
		if(firstInit == 0)
		{
			holeCardCount = 2;
			flopCardCount = 3;
			cardsPerHand = 7;
		}
		Hand.spacing = 2;
		final int tableWidth;
		final int tableHeight;
		this.bottomBarHeight = 18;
		this.margin = 2;
		this.textPadding = this.margin + 4;
		this.sideMargin = 4;
		this.topMargin = 4;
		final int nameGap = 5;
		final int lowerGap = 3;
		final int tableGap = 9;
		this.seatRowOffset = 4;
		// Text baseline inside the bottom bar: the spare height (bar height minus font height) is
		// halved to centre the small font.
		this.baseY = gameScreen.getHeight() - (this.margin + this.bottomBarHeight) + (this.bottomBarHeight - PokerGameCanvas.smallFontHeight >> 1);
		// Width of the five board cards with four gaps between them, so the board can be centred
		// on the table.
		final int boardWidth = Card.cardWidth * (cardsPerHand - holeCardCount) + (cardsPerHand - holeCardCount - 1) * Hand.spacing;
		// Without a panel image, the table falls back to 96x43, the size of the rectangle that
		// paint() draws by hand.
		if(PokerGameCanvas.panelImage != null)
		{
			tableWidth = PokerGameCanvas.panelImage.getWidth();
			tableHeight = PokerGameCanvas.panelImage.getHeight();
		}
		else
		{
			tableWidth = 96;
			tableHeight = 43;
		}
		// Left inset that centres the board on the table, for example (96 - 80) >> 1 = 8 for an
		// 80-pixel board.
		this.centerOffset = (tableWidth - boardWidth) >> 1;
		this.panelTop = PokerGameCanvas.screenHeight - (this.bottomBarHeight + this.margin);
		this.tableX = PokerGameCanvas.screenWidth - tableWidth >> 1;
		// Centres the table vertically in the space above the bottom bar.
		this.tableY = (this.panelTop >> 1) - (tableHeight >> 1);
		// On screens 128 pixels high or less, the table moves down one pixel and the hero cards
		// move up one.
		if(PokerGameCanvas.screenHeight <= 128)
		{
			++this.tableY;
		}
		this.potY += this.tableY + (tableHeight - (this.seatRowOffset + 1));
		this.potStartY = this.potY;
		this.heroX = this.sideMargin;
		// Seat 0's hole cards sit just above the bottom bar, with one and a half margins of gap.
		this.heroY = this.panelTop - ((this.margin * 3 >> 1) + Card.cardHeight) - this.extraOffset;
		if(PokerGameCanvas.screenHeight <= 128)
		{
			--this.heroY;
		}
		this.upperNameY = this.topMargin + PokerGameCanvas.largeFontHeight;
		this.upperLabelY = this.upperNameY + nameGap + PokerGameCanvas.smallFontHeight;
		this.upperCardY = this.tableY - tableGap;
		// Spare card height left after both font heights, split into thirds to space seat 0's
		// label and name beside its cards.
		final int rowGap = (Card.cardHeight - (PokerGameCanvas.smallFontHeight + PokerGameCanvas.largeFontHeight)) / 3;
		this.lowerLabelY = this.heroY + rowGap + PokerGameCanvas.smallFontHeight;
		this.lowerNameY = this.lowerLabelY + lowerGap + PokerGameCanvas.largeFontHeight;
		// The lower seats' chip row sits below the table, leaving room for four stacked chip
		// offsets.
		this.lowerCardY = this.tableY + tableHeight + tableGap + ChipStack.stackOffsetY * 4;
		// Dealer buttons: seats 0 and 1 sit left of the table and seats 2 and 3 right of it; seats
		// 0 and 3 are at the table bottom and seats 1 and 2 at its top.
		this.dealerX[0] = (short)(this.tableX - (PokerGameCanvas.dealerButton.getWidth() >> 1) - 3);
		this.dealerX[1] = this.dealerX[0];
		this.dealerX[2] = (short)(this.tableX + tableWidth + (PokerGameCanvas.dealerButton.getWidth() >> 1) + 3);
		this.dealerX[3] = this.dealerX[2];
		this.dealerY[0] = (short)(this.tableY + tableHeight - PokerGameCanvas.dealerButton.getHeight());
		this.dealerY[3] = this.dealerY[0];
		this.dealerY[1] = (short)this.tableY;
		this.dealerY[2] = (short)this.tableY;
	}

	/**
	 * Alternates blinkPhase between 0 and 1; paint() uses it to pick the frame of the active-seat
	 * arrow.
	 */
	public void toggleBlink()
	{
		++this.blinkPhase;
		if(this.blinkPhase > 1)
		{
			this.blinkPhase = 0;
		}
	}

	public void step()
	{
		this.runPhase(this.phase);
	}

	/**
	 * Each branch tests the stage it was given, except the payout branch, which tests this.phase,
	 * so a switch to phase 8 earlier in the same call is also handled in that call.
	 */
	private void runPhase(final int stage)
	{
		if(stage == 1)
		{
			if(!PokerGameCanvas.pauseElapsed())
			{
				return;
			}
			// Deals seat 0 one face-up card per tick, 200 ms apart; the other seats got their
			// cards in setPhase(1). If seat 0 is out, dealtCount is set to 100 to skip straight to
			// the blinds.
			if(this.subPhase == 0)
			{
				if(this.seats[0].visible)
				{
					final Card card = this.deck.deal();
					card.faceUp = true;
					this.seats[0].hand.addCard(card);
					++this.dealtCount;
					gameScreen.refresh();
					gameScreen.playSound(1);
				}
				else
				{
					this.dealtCount = 100;
				}
				if(this.dealtCount < holeCardCount)
				{
					PokerGameCanvas.setPause(200);
				}
				else
				{
					if(this.seats[0].visible)
					{
						// The second argument is the number of board cards still to come: 7 - 2 -
						// 0 = 5 before any board card is dealt.
						this.seats[0].hand.calculate(this.boardCards, cardsPerHand - holeCardCount - this.boardCards.length, this.deck.cardCount, false);
					}
					PokerGameCanvas.setPause(1500);
					++this.subPhase;
				}
			}
			else if(this.subPhase == 1)
			{
				this.setPhase(9);
			}

		}
		// Blinds are posted over two ticks: the small blind in subPhase 0, then the big blind in
		// subPhase 1 by the next visible seat.
		if(stage == 9)
		{
			if(!PokerGameCanvas.pauseElapsed())
			{
				return;
			}
			if(this.subPhase == 0)
			{
				// placeBet returns the chips actually put in, which can be less than the blind
				// when the seat is short; that value is what enters the pot.
				final int bet = this.seats[this.activeSeat].placeBet(this.smallBlind);
				if(bet > 0)
				{
					gameScreen.playSound(4);
				}
				if(this.seats[this.activeSeat].chips.amount < 1)
				{
					++this.bustedCount;
				}
				this.roundTotal += bet;
				this.pot.setAmount(this.pot.amount + bet);
				this.activeSeat = nextActiveSeat(this.activeSeat);
				PokerGameCanvas.setPause(1500);
				++this.subPhase;
			}
			else if(this.subPhase == 1)
			{
				final int bet = this.seats[this.activeSeat].placeBet(this.bigBlind);
				if(bet > 0)
				{
					gameScreen.playSound(4);
				}
				if(this.seats[this.activeSeat].chips.amount < 1)
				{
					++this.bustedCount;
				}
				this.roundTotal += bet;
				this.pot.setAmount(this.pot.amount + bet);
				// The big blind becomes the stake to match, the raise size and the first raise cap
				// before any board card.
				this.roundPot = this.maxRoundPot = this.betStep = this.bigBlind;
				final int previousSeat = this.activeSeat;
				// Passing the big blind seat as its own stop means the search returns that seat
				// when no other seat can still bet.
				this.lastBettor = (this.activeSeat = this.nextSeatWithChips(this.activeSeat, this.activeSeat));
				PokerGameCanvas.setPause(100);
				++this.subPhase;
				gameScreen.refresh();
				// With no seat able to bet, or only the big blind able to, the betting round is
				// skipped and the board is dealt.
				if(this.activePlayers - this.bustedCount == 0)
				{
					this.setPhase(5);
				}
				else
				{
					if(previousSeat == this.activeSeat)
					{
						this.setPhase(5);
					}
					else
					{
						this.setPhase(0);
					}
				}
			}
		}
		else if(stage == 0)
		{
			// On seat 0's turn, the pause does not hold back key polling, so the prompt stays
			// responsive.
			if(!PokerGameCanvas.pauseElapsed() && this.activeSeat != 0)
			{
				return;
			}
			if(this.subPhase == 0)
			{
				if(this.activeSeat == 0)
				{
					// Switches the prompt between frames 1 and 2 every 1.5 s; paint() shows key
					// digits on frame 1.
					if(this.animating && this.nextTickTime < System.currentTimeMillis())
					{
						++this.animFrame;
						if(this.animFrame > 2)
						{
							this.animFrame = 1;
						}
						this.nextTickTime = System.currentTimeMillis() + 1500L;
					}
					boolean keyApplied = false;
					// Keys 1 to 3 select Seat.choices[0..2]; a choice of 6 is ignored, so that key
					// does nothing.
					if(PokerGameCanvas.digitKey > 0 && PokerGameCanvas.digitKey < 4)
					{
						final byte action = Seat.choices[PokerGameCanvas.digitKey - 1];
						if(action != 6)
						{
							this.seats[0].action = action;
							keyApplied = true;
						}
					}
					// Without a valid key this tick, seat 0 keeps the turn and the next call polls
					// again.
					if(!keyApplied)
					{
						return;
					}
					this.animating = false;
				}
				// act() is expected to report its move through applyAction, which updates pot,
				// lastBettor and activePlayers.
				this.seats[this.activeSeat].act();
				// If everyone else has left the hand, it goes straight to payout without a
				// showdown.
				if(this.activePlayers == 1)
				{
					this.setPhase(8);
					return;
				}
				// Moves to the next seat still in the hand with chips, stopping at lastBettor, so
				// seats that are all in or out are skipped.
				this.activeSeat = this.nextSeatWithChips(this.activeSeat, this.lastBettor);
				// Reaching lastBettor ends the round: after the stage 3 round, a 1.5 s wait leads
				// to the showdown, otherwise the next board card is dealt.
				if(this.activeSeat == this.lastBettor)
				{
					if(this.activePlayers == 1)
					{
						this.setPhase(8);
					}
					else if(PokerTable.stageIndex == 3)
					{
						PokerGameCanvas.setPause(1500);
						++this.subPhase;
					}
					else
					{
						this.setPhase(5);
					}
				}
				else
				{
					// Expires the new seat's message at once, so its chip count shows again while
					// it decides.
					this.messageExpiry[this.activeSeat] = System.currentTimeMillis() - 1L;
					this.seats[this.activeSeat].prepareChoices();
					if(this.activeSeat == 0)
					{
						this.updateLabels();
					}
					// Computer seats wait 800 ms before acting, or 2 s in slow mode or on screen
					// 5.
					if(!gameScreen.slowMoves && gameScreen.screen != 5)
					{
						PokerGameCanvas.setPause(800);
					}
					else
					{
						PokerGameCanvas.setPause(2000);
					}
				}
			}
			else if(this.subPhase == 1 && PokerGameCanvas.pauseElapsed())
			{
				this.setPhase(7);
			}
		}

		// Showdown walks the live seats from the one after the dealer up to the dealer, revealing
		// one hand every 2 s.
		if(stage == 7)
		{
			if(this.subPhase == 0)
			{
				PokerGameCanvas.setPause(1000);
				++this.subPhase;
			}
			if(this.subPhase == 1 && PokerGameCanvas.pauseElapsed())
			{
				PokerGameCanvas.setPause(2000);
				boolean proceed = false;
				// A computer seat whose hand loses to activeHand (the first hand revealed, set in
				// setPhase(7)) shows its cards only if it is an early seat, or a middle seat
				// holding the same category when that category is above 1; otherwise it gives up
				// its hand through action 5.
				if(this.activeSeat != 0 && this.activeHand.compareTo(this.seats[this.activeSeat].hand) == 1)
				{
					if(this.seats[this.activeSeat].isEarlySeat)
					{
						proceed = true;
					}
					else if(this.seats[this.activeSeat].isMiddleSeat && this.seats[this.activeSeat].hand.category == this.activeHand.category && this.activeHand
							.category > 1)
					{
						proceed = true;
					}
				}
				else
				{
					proceed = true;
				}
				if(proceed)
				{
					gameScreen.playSound(1);
					for(int index = 0; index != holeCardCount; ++index)
					{
						this.seats[this.activeSeat].hand.getCard(index).faceUp = true;
					}
				}
				else
				{
					this.applyAction(5, 666);
				}
				++this.subPhase;
			}
			if(this.subPhase == 2 && PokerGameCanvas.pauseElapsed())
			{
				// After the dealer's turn, or when no live seat remains before the dealer, a 500
				// ms wait leads to payout.
				if(this.activeSeat == this.dealerSeat)
				{
					this.subPhase = 3;
					PokerGameCanvas.setPause(500);
				}
				else
				{
					this.subPhase = 0;
					this.activeSeat = this.nextLiveSeat(this.activeSeat, this.dealerSeat);
					if(this.activeSeat == this.dealerSeat && !this.seats[this.activeSeat].active)
					{
						this.subPhase = 3;
						PokerGameCanvas.setPause(500);
					}
				}
			}
			if(this.subPhase == 3 && PokerGameCanvas.pauseElapsed())
			{
				this.setPhase(8);
			}
		}

		// stageIndex was already raised by setPhase(5), so stage 1 deals three board cards in a
		// row and later stages deal one card each.
		if(stage == 5)
		{
			if(!PokerGameCanvas.pauseElapsed())
			{
				return;
			}
			if(this.subPhase == 0 && PokerGameCanvas.pauseElapsed())
			{
				if(PokerTable.stageIndex == 1)
				{
					PokerGameCanvas.setPause(250);
					++this.subPhase;
				}
				else
				{
					gameScreen.playSound(1);
					final Card card = this.deck.deal();
					card.faceUp = true;
					this.board.setCard(this.dealIndex, card);
					++this.dealIndex;
					PokerGameCanvas.setPause(1200);
					this.subPhase = 2;
				}
			}
			// Flop cards come 350 ms apart, and the last one is followed by a 1.2 s pause.
			if(this.subPhase == 1 && PokerGameCanvas.pauseElapsed())
			{
				gameScreen.playSound(1);
				final Card card = this.deck.deal();
				card.faceUp = true;
				this.board.setCard(this.dealIndex, card);
				++this.dealIndex;
				if(this.dealIndex == flopCardCount)
				{
					PokerGameCanvas.setPause(1200);
					++this.subPhase;
				}
				else
				{
					PokerGameCanvas.setPause(350);
				}
			}
			// Re-evaluates the board and every live hand after each deal. Each hand gets two
			// values: one counting the board cards still to come (potential) and one for the cards
			// already showing (current value).
			if(this.subPhase == 2)
			{
				gameScreen.refresh();
				this.boardCards = this.board.getFaceUpCards();
				this.board.calculate(new Card[0], cardsPerHand - this.boardCards.length, this.deck.cardCount, true);
				this.handPotential = this.board.value;
				this.board.calculate(new Card[0], holeCardCount, this.deck.cardCount, true);
				this.handValue = this.board.value;
				for(int seat = 0; seat != this.seatCount; ++seat)
				{
					if(this.seats[seat].active)
					{
						this.seats[seat].hand.calculate(this.boardCards, cardsPerHand - holeCardCount - this.boardCards.length, this.deck.cardCount, false);
						this.seats[seat].handPotential = this.seats[seat].hand.value;
						this.seats[seat].hand.calculate(this.boardCards, 0, this.deck.cardCount, false);
						this.seats[seat].handValue = this.seats[seat].hand.value;
					}
				}
				// Writes the board values to Seat's debug log.
				Seat.debugLog("");
				Seat.debugLog("MiddleCards");
				Seat.debugLog(new StringBuffer().append("hand value     : ").append(this.handValue).toString());
				Seat.debugLog(new StringBuffer().append("hand potential : ").append(this.handPotential).toString());
				Seat.debugLog("");
				++this.subPhase;
			}
			// If fewer than two seats can still bet, betting is skipped: either the showdown
			// starts (after stage 3) or the next board card is dealt.
			if(this.subPhase == 3 && PokerGameCanvas.pauseElapsed())
			{
				if(this.activePlayers - this.bustedCount < 2)
				{
					if(PokerTable.stageIndex == 3)
					{
						this.setPhase(7);
					}
					else
					{
						this.setPhase(5);
					}
				}
				else
				{
					this.setPhase(0);
				}
			}
		}
		if(this.phase == 8)
		{
			if(this.subPhase == 0 && PokerGameCanvas.pauseElapsed())
			{
				// Takes the winners' shares out of the pot; the remainder stays. For example, 101
				// split between 2 winners moves 50 each and leaves 1.
				this.pot.amount -= this.potShare * this.sidePots.length;
				this.pot.recalculate();
				System.gc();
				++this.subPhase;
			}
			else if(this.subPhase == 1)
			{
				int allArrived = 1;
				for(int index = 0; index != this.sidePots.length; ++index)
				{
					if(this.sidePots[index] != null)
					{
						// A moving stack lands when its vertical distance to the target is less
						// than one step; only then are the chips credited to the winning seat.
						if(Math.abs(this.currentY[index] - this.targetY[index]) < Math.abs(this.stepY[index]))
						{
							this.seats[this.potSeats[index]].chips.amount += this.potShare;
							this.seats[this.potSeats[index]].chips.recalculate();
							this.sidePots[index] = null;
						}
						else
						{
							allArrived = 0;
							this.currentX[index] += this.stepX[index];
							this.currentY[index] += this.stepY[index];
						}
					}
				}

				if(allArrived != 0)
				{
					boolean busted = false;
					// busted is set when seat 0 is among the winners; in that case sound 4 is not
					// played.
					for(int index = 0; index != this.potSeats.length; ++index)
					{
						if(this.potSeats[index] == 0)
						{
							busted = true;
						}
					}
					PokerGameCanvas.setPause(2200);
					++this.subPhase;
					if(gameScreen.soundEnabled)
					{
						gameScreen.refresh();
					}
					if(!busted)
					{
						gameScreen.playSound(4);
					}
				}
			}
			else if(this.subPhase == 2 && PokerGameCanvas.pauseElapsed())
			{
				// Adds this hand's wall time to the game total before possibly ending the game.
				this.sessionElapsed += System.currentTimeMillis() - this.startTime;
				this.elapsedMs += this.sessionElapsed;
				this.removeBustedPlayers();
				// Play continues only while more than one seat remains and seat 0 is still in;
				// otherwise the elapsed-time text is built and phase 2 is set.
				if(this.playersInHand != 1 && this.seats[0].visible)
				{
					this.startGame(false);
					if(gameScreen.screen != 5)
					{
						gameScreen.saveGame();
					}
				}
				else
				{
					int hours = 0;
					// Converts total milliseconds to hours and minutes, for example 3,900,000 ms =
					// 65 minutes = 1 hour 5 minutes.
					int minutes = (int)(this.elapsedMs / 60000L);
					if(minutes < 0)
					{
						minutes = 0;
					}
					this.minutes = minutes;
					while(minutes > 59)
					{
						++hours;
						minutes -= 60;
					}
					this.timeText = new StringBuffer().append(minutes).append(PokerGameCanvas.whiteTexts[85]).toString();
					if(hours > 0)
					{
						this.timeText = new StringBuffer().append(hours).append(PokerGameCanvas.whiteTexts[84]).append(" ").append(this.timeText).toString();
					}
					this.timeText = new StringBuffer().append(PokerGameCanvas.whiteTexts[86]).append(" : ").append(this.timeText).toString();
					if(!this.seats[0].visible)
					{
						this.winnerSeat = -1;
						this.activeSeat = 0;
					}
					this.setPhase(2);
				}
			}
		}
	}

	/**
	 * Records a seat's move: sets its message for 2.5 s, plays a sound, and updates pot and round
	 * state for the move code. Codes 0 and 4 raise the stake and make the seat lastBettor, code 3
	 * adds chips without raising, codes 2 and 5 take the seat out of the hand, and code 1 changes
	 * only the message.
	 */
	public void applyAction(final int action, final int amount)
	{
		this.seats[this.activeSeat].appliedAction = action;
		this.messageExpiry[this.activeSeat] = System.currentTimeMillis() + 2500L;
		if(action == 0)
		{
			gameScreen.playSound(4);
			this.seatMessages[this.activeSeat] = PokerGameCanvas.whiteTexts[0];
			this.lastBettor = this.activeSeat;
			this.roundPot += amount;
			this.roundTotal += amount;
			this.pot.setAmount(this.pot.amount + amount);
			// The raise cap grows by one betStep at most per raise; for example, with roundPot 2,
			// maxRoundPot 2 and betStep 2, a raise of 2 makes roundPot 4 and maxRoundPot 4.
			if(this.roundPot > this.maxRoundPot)
			{
				this.maxRoundPot += this.betStep;
			}
		}
		else if(action == 1)
		{
			gameScreen.playSound(0);
			this.seatMessages[this.activeSeat] = PokerGameCanvas.whiteTexts[1];
		}
		else if(action == 5)
		{
			gameScreen.playSound(2);
			// Folding turns the hole cards face down and clears active, so paint() and the
			// showdown skip the seat.
			--this.activePlayers;
			this.seatMessages[this.activeSeat] = PokerGameCanvas.whiteTexts[109];
			for(int index = 0; index != holeCardCount; ++index)
			{
				this.seats[this.activeSeat].hand.getCard(index).faceUp = false;
			}
			this.seats[this.activeSeat].active = false;
		}
		else if(action == 2)
		{
			gameScreen.playSound(2);
			--this.activePlayers;
			if(this.activeSeat != 0)
			{
				this.seatMessages[this.activeSeat] = PokerGameCanvas.whiteTexts[2];
			}
			else
			{
				// Seat 0's message is expired at once instead of being set.
				this.messageExpiry[this.activeSeat] = 0L;
			}
			for(int index = 0; index != holeCardCount; ++index)
			{
				this.seats[this.activeSeat].hand.getCard(index).faceUp = false;
			}
			this.seats[this.activeSeat].active = false;
		}
		else if(action == 3)
		{
			gameScreen.playSound(4);
			this.seatMessages[this.activeSeat] = PokerGameCanvas.whiteTexts[3];
			// These chips go into pot and roundTotal but leave roundPot and lastBettor unchanged.
			this.roundTotal += amount;
			this.pot.setAmount(this.pot.amount + amount);
		}
		else if(action == 4)
		{
			gameScreen.playSound(4);
			this.seatMessages[this.activeSeat] = PokerGameCanvas.whiteTexts[4];
			this.lastBettor = this.activeSeat;
			this.roundPot += amount;
			this.roundTotal += amount;
			this.pot.setAmount(this.pot.amount + amount);
			if(this.roundPot > this.maxRoundPot)
			{
				this.maxRoundPot += this.betStep;
			}
			++this.roundRaises;
		}
		// A seat left with no chips after any move counts as all in for this hand.
		if(this.seats[this.activeSeat].chips.amount < 1)
		{
			++this.bustedCount;
		}
	}

	/**
	 * Steps clockwise, wrapping to 0, to the next visible seat; it returns only on a visible seat,
	 * which may be the starting seat after a full lap.
	 */
	private int nextActiveSeat(int currentSeat)
	{
		do
		{
			++currentSeat;
			if(currentSeat == this.seatCount)
			{
				currentSeat = 0;
			}
		}
		while(!this.seats[currentSeat].visible);
		return currentSeat;
	}

	/**
	 * Returns the next active seat, or stopSeat as soon as it is reached even if inactive; a stop
	 * of -1 never matches, so it then returns only an active seat.
	 */
	public int nextLiveSeat(int currentSeat, final int stopSeat)
	{
		do
		{
			++currentSeat;
			if(currentSeat == this.seatCount)
			{
				currentSeat = 0;
			}
			if(currentSeat == stopSeat)
			{
				return currentSeat;
			}
		}
		while(!this.seats[currentSeat].active);
		return currentSeat;
	}

	/**
	 * Like nextLiveSeat, but it also skips seats with no chips.
	 */
	private int nextSeatWithChips(int seat, final int stop)
	{
		do
		{
			++seat;
			if(seat == this.seatCount)
			{
				seat = 0;
			}
			if(seat == stop)
			{
				return seat;
			}
		}
		while(!this.seats[seat].active || this.seats[seat].chips.amount <= 0);
		return seat;
	}

	/**
	 * Rebuilds seat 0's three button texts from Seat.choices and the amounts owed, and restarts
	 * the prompt timer. The first key prompt shows after 5 s if already animating, or after 12 s.
	 */
	private void updateLabels()
	{
		if(this.animating)
		{
			this.nextTickTime = System.currentTimeMillis() + 5000L;
		}
		else
		{
			this.nextTickTime = System.currentTimeMillis() + 12000L;
			this.animFrame = 0;
			this.animating = true;
		}
		// In gameMode 0, amounts appear without a dollar sign.
		String separator = " $";
		if(PokerGameCanvas.gameMode == 0)
		{
			separator = " ";
		}
		this.labels[0] = PokerGameCanvas.whiteTexts[2];
		if(Seat.choices[1] == 1)
		{
			this.labels[1] = PokerGameCanvas.whiteTexts[1];
		}
		else
		{
			// Amount to call is the round stake minus what seat 0 has put in this round, shown
			// without its leading symbol.
			this.labels[1] = new StringBuffer().append(PokerGameCanvas.whiteTexts[3]).append(separator).append(this.formatNoSign(this.roundPot - this.seats[this.activeSeat].roundBet)).toString();
		}
		if(Seat.choices[2] == 0)
		{
			this.labels[2] = new StringBuffer().append(PokerGameCanvas.whiteTexts[0]).append(separator).append(this.formatNoSign(this.betStep)).toString();
		}
		else if(Seat.choices[2] == 4)
		{
			// Raise amount is the cap minus seat 0's round bet plus one step, for example 4 - 2 +
			// 2 = 4.
			this.labels[2] = new StringBuffer().append(PokerGameCanvas.whiteTexts[4]).append(separator).append(this.formatNoSign(this.maxRoundPot - this.seats[this.activeSeat].roundBet + this.betStep))
					.toString();
		}
		else
		{
			// With no third choice, spaces as many as the first label's characters keep the button
			// spacing steady.
			final StringBuffer buffer = new StringBuffer();
			for(int index = 0; index != this.labels[0].length(); ++index)
			{
				buffer.append(" ");
			}
			this.labels[2] = buffer.toString();
		}
		int totalWidth = 0;
		for(int index = 0; index != 3; ++index)
		{
			totalWidth += PokerGameCanvas.smallFont.width(this.labels[index]);
		}
		// Splits the leftover width into four equal gaps (left, between the labels, right), for
		// example (176 - 128) / 4 = 12.
		this.buttonSpacing = (PokerGameCanvas.screenWidth - totalWidth) / 4;
	}

	/**
	 * Below 9999 it prints "$" plus the plain number; otherwise commas go in every three digits
	 * from the right, for example 1234567 becomes "$1,234,567".
	 */
	public String formatAmount(final int amount)
	{
		if(amount < 9999)
		{
			return new StringBuffer().append("$").append(amount).toString();
		}
		final StringBuffer buffer = new StringBuffer(new StringBuffer().append("").append(amount).toString());
		for(int index = buffer.length() - 1 - 2; index > 0; index -= 3)
		{
			buffer.insert(index, ",");
		}
		return new StringBuffer().append("$").append(buffer.toString()).toString();
	}

	/**
	 * Shortens formatCompact's text to at most maxLength characters, for example 123456 with
	 * maxLength 6: "$123456" becomes "$123.456k", then trailing digits and the dangling dot are
	 * removed to give "$123k", and "+" is added because a character is still free, giving
	 * "$123k+".
	 */
	public String formatCompactFit(final int amount, final int maxLength)
	{
		final StringBuffer buffer = new StringBuffer(this.formatCompact(amount));
		int length = buffer.length();
		if(length <= maxLength)
		{
			return buffer.toString();
		}
		if(buffer.charAt(length - 1) != 'k')
		{
			buffer.insert(length - 3, ".");
			buffer.append("k");
		}
		int charIndex;
		// Removes characters just before the "k" until the text fits; a dot left in that spot is
		// also removed.
		for(charIndex = buffer.length() - 2; buffer.length() > maxLength || buffer.charAt(charIndex) == '.'; --charIndex)
		{
			buffer.deleteCharAt(charIndex);
		}
		if(buffer.charAt(charIndex) == '.')
		{
			buffer.deleteCharAt(charIndex);
		}
		if(buffer.length() < maxLength)
		{
			buffer.append("+");
		}
		return buffer.toString();
	}

	/**
	 * formatCompact's text without its first character, the "$".
	 */
	public String formatNoSign(final int value)
	{
		final String formatted = this.formatCompact(value);
		return formatted.substring(1, formatted.length());
	}

	/**
	 * Abbreviates round thousands with "k": 2500 gives "$2.5k", 3000 gives "$3k" and 12000 gives
	 * "$12k". Amounts under 1000, or whose last digit is not 0 (such as 1234), stay plain, and
	 * exactly one million gives "$1m".
	 */
	public String formatCompact(final int amount)
	{
		if(amount < 1000)
		{
			return new StringBuffer().append("$").append(amount).toString();
		}
		if(amount == 1000000)
		{
			return "$1m";
		}
		final StringBuffer buffer = new StringBuffer(new StringBuffer().append("$").append(amount).toString());
		boolean zeroes = true;
		int digitCount = 0;
		final int last = buffer.length() - 1;
		int index = last;
		// Strips trailing zeros while counting three digit places; when a non-zero digit turns up
		// before the third place, a dot is inserted at the thousands boundary.
		while(index > 0)
		{
			if(zeroes)
			{
				if(buffer.charAt(index) == '0')
				{
					buffer.deleteCharAt(index);
				}
				else
				{
					zeroes = false;
					if(index == last)
					{
						break;
					}
				}
			}
			if(++digitCount != 3)
			{
				--index;
			}
			else
			{
				if(!zeroes)
				{
					buffer.insert(index, '.');
				}
				buffer.append("k");
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * Prepares the table for a game. seats must already be assigned, because seatCount and the
	 * message arrays come from its length. When not resuming, it also resets the hand count, time,
	 * dealer and pot, and picks starting blinds by game type.
	 */
	public void newSession(final boolean resuming, final boolean isTournament)
	{
		if(firstInit == 0)
		{
			this.board = new Hand(cardsPerHand - holeCardCount);
		}
		this.seatCount = this.seats.length;
		this.seatMessages = new String[this.seatCount];
		this.messageExpiry = new long[this.seatCount];
		if(!resuming)
		{
			this.playersInHand = this.seatCount;
			this.handNumber = 0;
			this.elapsedMs = 0L;
			this.dealerSeat = 0;
			this.pot = new ChipStack();
			if(isTournament)
			{
				this.smallBlind = this.blindSchedule[PokerGameCanvas.round][0];
				this.bigBlind = this.blindSchedule[PokerGameCanvas.round][1];
			}
			else
			{
				this.smallBlind = this.blindBases[0];
				this.bigBlind = this.blindBases[1];
			}
		}
		// Per-stage pot statistics start empty in every session, including resumed ones.
		this.handTotals = new int[4];
		this.handCounts = new short[4];
		this.handAverages = new int[4];
		for(int index = 0; index != 4; ++index)
		{
			this.handTotals[index] = 0;
			this.handCounts[index] = 0;
			this.handAverages[index] = 0;
		}
		this.setPhase(4);
		this.initialized = true;
		String maxAmount;
		if(isTournament)
		{
			maxAmount = "$21100";
		}
		else
		{
			maxAmount = "$210";
		}
		// Pot text is anchored so that the widest expected amount for the game type still fits at
		// the right edge; the chip stack starts one board inset to the left of it.
		this.cashX = PokerGameCanvas.screenWidth - (this.tableX + this.centerOffset + PokerGameCanvas.smallFont.width(maxAmount));
		this.chipStartX = this.cashX - this.centerOffset;
	}

	/**
	 * Removes seats that reach zero chips from play for good, reducing playersInHand once per
	 * seat.
	 */
	public void removeBustedPlayers()
	{
		for(int seat = 0; seat != this.seatCount; ++seat)
		{
			if(this.seats[seat].visible && this.seats[seat].chips.amount == 0)
			{
				this.seats[seat].visible = false;
				this.seats[seat].active = false;
				--this.playersInHand;
			}
		}
	}

	/**
	 * Sets the new phase, resets subPhase to 0 and records the old phase, then does the entry work
	 * for the phase being started.
	 */
	public void setPhase(final int newPhase)
	{
		this.previousPhase = this.phase;
		this.phase = newPhase;
		this.subPhase = 0;
		// Computer seats get both hole cards at once, face down; seat 0's cards are dealt one per
		// tick in runPhase.
		if(this.phase == 1)
		{
			this.dealtCount = 0;
			for(int seat = 0; seat != this.seatCount; ++seat)
			{
				if(seat != 0 && this.seats[seat].visible)
				{
					this.seats[seat].hand.addCard(this.deck.deal());
					this.seats[seat].hand.addCard(this.deck.deal());
				}
			}
			PokerGameCanvas.setPause(100);
		}
		if(this.phase == 9)
		{
			PokerGameCanvas.setPause(1500);
		}
		// Showdown starts with the first live seat after the dealer, whose hand becomes the
		// reference for later seats.
		if(this.phase == 7)
		{
			PokerGameCanvas.setPause(1000);
			this.activeSeat = this.nextLiveSeat(this.dealerSeat, this.dealerSeat);
			this.activeHand = this.seats[this.activeSeat].hand;
		}
		if(this.phase == 0)
		{
			this.roundRaises = 0;
			if(!gameScreen.slowMoves && gameScreen.screen != 5)
			{
				PokerGameCanvas.setPause(800);
			}
			else
			{
				PokerGameCanvas.setPause(2000);
			}
			// After the board cards are dealt, each betting round starts fresh from the first seat
			// after the dealer that has chips; before any board card, the blind state is kept.
			if(PokerTable.stageIndex != 0)
			{
				this.roundTotal = 0;
				this.roundPot = 0;
				this.maxRoundPot = 0;
				this.activeSeat = this.nextSeatWithChips(this.dealerSeat, -1);
				this.lastBettor = this.activeSeat;
				if(PokerTable.stageIndex <= 1)
				{
					this.betStep = this.bigBlind;
				}
				else
				{
					// The raise size doubles from stage 2 on, for example a big blind of 4 gives a
					// step of 8.
					this.betStep = this.bigBlind << 1;
				}
				for(int seat = 0; seat != this.seatCount; ++seat)
				{
					this.seats[seat].roundBet = 0;
				}
			}
			else
			{
				this.betStep = this.bigBlind;
			}
			this.seats[this.activeSeat].prepareChoices();
			if(this.activeSeat == 0)
			{
				this.updateLabels();
			}
			// Clears every seat's action and raise count so each betting round starts without
			// earlier moves.
			for(int seat = 0; seat != this.seatCount; ++seat)
			{
				this.seats[seat].action = -1;
				this.seats[seat].lastAction = -1;
				this.seats[seat].raiseCount = 0;
			}
		}
		if(this.phase == 5)
		{
			this.handTotals[PokerTable.stageIndex] += this.pot.amount;
			this.handCounts[PokerTable.stageIndex]++;
			// Running average of the pot at each stage, for example totals of 30 over 3 hands give
			// 10.
			this.handAverages[PokerTable.stageIndex] = this.handTotals[PokerTable.stageIndex] / this.handCounts[PokerTable.stageIndex];
			PokerGameCanvas.setPause(500);
			++PokerTable.stageIndex;
			if(PokerTable.stageIndex == 1)
			{
				for(int seat = 0; seat != this.seatCount; ++seat)
				{
					if(this.seats[seat].active)
					{
						this.seats[seat].flopsSeen++;
					}
				}
			}
		}
		if(this.phase == 8)
		{
			for(int seat = 0; seat != this.seatCount; ++seat)
			{
				if(this.seats[seat].active)
				{
					this.seats[seat].handsToEnd++;
				}
			}
			// Starts with the first live seat after the dealer as the best hand, then compares
			// each later live seat up to the dealer. A better hand restarts the winner list, and
			// an equal hand is added to it.
			this.activeSeat = this.nextLiveSeat(this.dealerSeat, -1);
			Hand bestHand = this.seats[this.activeSeat].hand;
			int[] winners = new int[1];
			winners[0] = this.activeSeat;
			if(this.activePlayers != 1)
			{
				while(true)
				{
					this.activeSeat = this.nextLiveSeat(this.activeSeat, this.dealerSeat);
					if(this.activeSeat == this.dealerSeat && !this.seats[this.dealerSeat].active)
					{
						break;
					}
					final int comparison = this.seats[this.activeSeat].hand.compareTo(bestHand);
					if(comparison == 1)
					{
						winners = new int[1];
						winners[0] = this.activeSeat;
						bestHand = this.seats[this.activeSeat].hand;
					}
					else if(comparison == 0)
					{
						final int[] temp = winners;
						winners = new int[winners.length + 1];
						for(int index2 = 0; index2 != temp.length; ++index2)
						{
							winners[index2] = temp[index2];
						}
						winners[temp.length] = this.activeSeat;
					}
					if(this.activeSeat == this.dealerSeat)
					{
						break;
					}
				}
			}
			this.targetY = new int[winners.length];
			this.currentX = new int[winners.length];
			this.currentY = new int[winners.length];
			this.stepX = new byte[winners.length];
			this.stepY = new byte[winners.length];
			this.sidePots = new ChipStack[winners.length];
			this.potSeats = new byte[winners.length];
			// Each winner gets an equal stack that starts at the pot and moves toward its seat
			// row.
			this.potShare = this.pot.amount / winners.length;
			for(int index = 0; index != this.currentX.length; ++index)
			{
				final int winner = winners[index];
				this.potSeats[index] = (byte)winner;
				this.currentX[index] = this.chipStartX;
				this.currentY[index] = this.potStartY;
				this.sidePots[index] = new ChipStack();
				this.sidePots[index].setAmount(this.potShare);
				// Seats 1 and 2 move up toward the upper row and seats 0 and 3 move down toward
				// the lower row; the x step is negated for seats 0 and 1 so they move left.
				if(winner == 1 || winner == 2)
				{
					this.stepX[index] = 2;
					this.stepY[index] = -3;
					this.targetY[index] = this.upperCardY;
				}
				else
				{
					this.stepX[index] = 3;
					this.stepY[index] = 2;
					this.targetY[index] = this.lowerCardY;
				}
				if(winner < 2)
				{
					this.stepX[index] = (byte)(-this.stepX[index]);
				}
			}
			// winnerSeat is set only for a single winner; a split pot leaves it unchanged.
			if(winners.length == 1)
			{
				this.winnerSeat = winners[0];
				this.activeSeat = this.winnerSeat;
			}
			PokerGameCanvas.setPause(1000);
			// Counts wins per seat, and wins at showdown when payout came from phase 7; a seat 0
			// win after the flop also hands its hand to the canvas.
			for(final int winnerIndex : winners)
			{
				++this.seats[winnerIndex].handsWon;
				if(this.previousPhase == 7)
				{
					++this.seats[winnerIndex].wonAtShowdown;
				}
				if(winnerIndex == 0)
				{
					if(PokerTable.stageIndex >= 1)
					{
						gameScreen.insertContestant(this.seats[0].hand);
					}
					gameScreen.playSound(5);
					break;
				}
			}
			++this.handNumber;
		}
	}

	/**
	 * Resets table and seat state for a new hand, shuffles a new deck, and raises the blinds on
	 * schedule. In gameMode 1, every 10 hands (for example at hand 20) the small blind becomes 2 +
	 * 2 × ChipStack.denominations[0]; otherwise every 5 hands it grows from the round's schedule
	 * entry. The big blind is always double the small blind.
	 */
	public void beginRound(final boolean resuming)
	{
		if(PokerGameCanvas.gameMode == 1)
		{
			final int blindIncrease = this.handNumber / 10;
			if(blindIncrease > 0 && blindIncrease * 10 == this.handNumber)
			{
				this.smallBlind = this.blindBases[0] + (blindIncrease * ChipStack.denominations[0]);
				this.bigBlind = this.smallBlind << 1;
				System.out.println(new StringBuffer().append("Blinds now $").append(this.smallBlind).append(", $").append(this.bigBlind).toString());
			}
		}
		else
		{
			final int blindIncrease = this.handNumber / 5;
			if(blindIncrease > 0 && blindIncrease * 5 == this.handNumber)
			{
				this.smallBlind = this.blindSchedule[PokerGameCanvas.round][0] + blindIncrease * ChipStack.valueTable[PokerGameCanvas.round][0];
				this.bigBlind = this.smallBlind << 1;
				System.out.println(new StringBuffer().append("Blinds now $").append(this.smallBlind).append(", $").append(this.bigBlind).toString());
			}
		}
		this.deck = new Deck(true);
		this.deck.shuffle();
		// A resumed hand keeps the saved dealer; the first seat to act is always the next visible
		// seat after the dealer.
		if(!resuming)
		{
			this.dealerSeat = this.nextActiveSeat(this.dealerSeat);
		}
		this.activeSeat = this.nextActiveSeat(this.dealerSeat);
		this.pot.recalculate();
		this.roundTotal = this.pot.amount;
		// Every seat still in the game joins the hand, and the all-in count starts at zero.
		this.activePlayers = this.playersInHand;
		this.bustedCount = 0;
		for(int seat = 0; seat != this.seatCount; ++seat)
		{
			this.seats[seat].hand.reset();
			this.seats[seat].roundBet = 0;
			this.seats[seat].totalBet = 0;
			this.seatMessages[seat] = null;
			this.messageExpiry[seat] = 0L;
			if(this.seats[seat].visible)
			{
				this.seats[seat].active = true;
			}
		}
		this.dealIndex = 0;
		// The board starts as placeholder cards so it can be drawn before any card is dealt.
		final Card[] emptyCards = new Card[cardsPerHand - holeCardCount];
		for(int index = 0; index != emptyCards.length; ++index)
		{
			emptyCards[index] = new Card();
		}
		this.board = new Hand(emptyCards, emptyCards.length);
		this.boardCards = new Card[0];
		PokerTable.stageIndex = 0;
	}

	/**
	 * Starts a hand: resets state, deals the hole cards, and starts the hand timer.
	 */
	public void startGame(final boolean resuming)
	{
		this.beginRound(resuming);
		this.setPhase(1);
		this.sessionElapsed = 0L;
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Writes seat indices and counts as single bytes and the hand number as a short, so they must
	 * fit those ranges. The mode-specific field that follows means load() must run under the same
	 * gameMode, and errors are printed and otherwise ignored.
	 */
	public void save(final DataOutputStream stream)
	{
		try
		{
			stream.writeByte(this.activeSeat);
			stream.writeByte(this.dealerSeat);
			stream.writeByte(this.seatCount);
			stream.writeByte(this.seatSlots);
			stream.writeByte(this.playersInHand);
			stream.writeByte(this.bustedCount);
			stream.writeShort(this.handNumber);
			stream.writeLong(this.elapsedMs);
			stream.writeInt(this.smallBlind);
			stream.writeInt(this.bigBlind);
			if(PokerGameCanvas.gameMode == 1)
			{
				stream.writeBoolean(this.chipsFall);
			}
			else
			{
				stream.writeByte(PokerGameCanvas.round);
			}
			this.pot.save(stream);
			for(int i = 0; i != this.seatCount; ++i)
			{
				this.seats[i].save(stream);
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in save()'s order and replaces pot and seats with new objects; an error
	 * part-way leaves the fields read so far and keeps the rest unchanged.
	 */
	public void load(final DataInputStream stream)
	{
		try
		{
			this.activeSeat = stream.readByte();
			this.dealerSeat = stream.readByte();
			this.seatCount = stream.readByte();
			this.seatSlots = stream.readByte();
			this.playersInHand = stream.readByte();
			this.bustedCount = stream.readByte();
			this.handNumber = stream.readShort();
			this.elapsedMs = stream.readLong();
			this.smallBlind = stream.readInt();
			this.bigBlind = stream.readInt();
			if(PokerGameCanvas.gameMode == 1)
			{
				this.chipsFall = stream.readBoolean();
			}
			else
			{
				PokerGameCanvas.round = stream.readByte();
			}
			(this.pot = new ChipStack()).load(stream);
			this.seats = new Seat[this.seatCount];
			for(int i = 0; i != this.seatCount; ++i)
			{
				(this.seats[i] = new Seat()).load(stream);
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws background, bottom bar status, seats, table, pot and board from the current phase
	 * state. Anchors 20, 17, 36 and 40 are the MIDP TOP|LEFT, TOP|HCENTER, BOTTOM|LEFT and
	 * BOTTOM|RIGHT constants.
	 */
	public void paint(final Graphics g)
	{
		g.translate(0, translateY);

		if(gameScreen.background == null)
		{
			g.setColor(1599768);
			g.fillRect(0, 0, PokerGameCanvas.screenWidth, PokerGameCanvas.screenHeight);
		}
		else
		{
			g.drawImage(gameScreen.background, 0, 0, 20);
		}

		final int bottomEdge = PokerGameCanvas.screenHeight - 6;
		// Opponents' cards are shown during the showdown, and at the start of payout while the
		// pause runs and more than one seat is still in.
		int showCards = 0;
		if(this.phase == 7)
		{
			showCards = 1;
		}
		else if(this.phase == 8 && this.subPhase == 0 && !PokerGameCanvas.pauseElapsed() && this.activePlayers > 1)
		{
			showCards = 1;
		}

		g.setColor(2047239);
		g.fillRect(this.margin, PokerGameCanvas.screenHeight - (this.margin + this.bottomBarHeight), PokerGameCanvas.screenWidth - (this.margin << 1), this.bottomBarHeight);

		if(this.phase == 0 && this.activeSeat == 0)
		{
			if(this.subPhase != 1)
			{
				int labelX = this.buttonSpacing;
				// On prompt frame 1, the digits 1 to 3 are drawn centred at one sixth, one half
				// and five sixths of the width instead of the labels.
				if(this.animating && this.animFrame == 1)
				{
					int labelCenter = PokerGameCanvas.screenWidth / 6;
					for(int index = 0; index != this.labels.length; ++index)
					{
						if(index == 1)
						{
							labelCenter = PokerGameCanvas.halfWidth;
						}
						else if(index == 2)
						{
							labelCenter = PokerGameCanvas.screenWidth - PokerGameCanvas.screenWidth / 6;
						}
						PokerGameCanvas.smallFont.drawText(g, new StringBuffer().append(index + 1).append("").toString(), labelCenter, this.baseY, 17);
					}
				}
				else
				{
					for(int index = 0; index != this.labels.length; ++index)
					{
						// Labels are laid out left to right with buttonSpacing before and between
						// them.
						PokerGameCanvas.smallFont.drawText(g, this.labels[index], labelX, this.baseY, 20);
						labelX += PokerGameCanvas.smallFont.width(this.labels[index]) + this.buttonSpacing;
					}
				}
			}
		}
		else
		{
			String text = null;
			if(this.phase == 5)
			{
				if(this.subPhase > 0)
				{
					// Stage texts are looked up from 49 upward, one per stageIndex starting at 1.
					text = PokerGameCanvas.whiteTexts[49 + PokerTable.stageIndex - 1];
				}
			}
			else if(this.phase == 9)
			{
				if(this.subPhase == 0)
				{
					text = new StringBuffer().append(this.seats[this.activeSeat].name).append(" : ").append(PokerGameCanvas.whiteTexts[54]).toString();
				}
				else if(this.subPhase == 1)
				{
					text = new StringBuffer().append(this.seats[this.activeSeat].name).append(" : ").append(PokerGameCanvas.whiteTexts[55]).toString();
				}
			}
			else if(this.phase == 7)
			{
				if(this.subPhase == 2)
				{
					if(this.seats[this.activeSeat].active)
					{
						text = this.seats[this.activeSeat].hand.description;
						final int maxWidth = PokerGameCanvas.screenWidth - this.textPadding;
						if(PokerGameCanvas.smallFont.width(text) > maxWidth)
						{
							// A hand description too wide for the bar is cut at its first comma
							// and ends with ", ...)".
							for(int charIndex = 0; charIndex != text.length(); ++charIndex)
							{
								if(text.charAt(charIndex) == ',')
								{
									text = new StringBuffer().append(text.substring(0, charIndex)).append(", ...)").toString();
									break;
								}
							}
						}
					}
					else
					{
						text = new StringBuffer().append(this.seats[this.activeSeat].name).append(" : ").append(PokerGameCanvas.whiteTexts[109]).toString();
					}
				}
			}
			else if(this.phase == 8)
			{
				if(this.sidePots.length > 1)
				{
					text = new StringBuffer().append(PokerGameCanvas.whiteTexts[56]).append(" : ").append(this.formatAmount(this.potShare)).toString();
				}
				else
				{
					text = new StringBuffer().append(this.seats[this.activeSeat].name).append(" ").append(PokerGameCanvas.whiteTexts[52]).append(" ")
							.append(this.formatAmount(this.potShare)).toString();
				}
			}
			else if(this.phase != 1)
			{
				if(this.seats[0].chips.amount > 0)
				{
					if(this.seats[0].active)
					{
						text = new StringBuffer().append(PokerGameCanvas.whiteTexts[33]).append(" ").append(this.formatCompact(this.seats[0].roundBet)).append(" (")
								.append(this.formatNoSign(this.roundPot)).append(")").toString();
					}
					else if(this.seats[0].visible)
					{
						text = PokerGameCanvas.whiteTexts[32];
					}
				}
				if(gameScreen.screen != 5)
				{
					if(text != null)
					{
						// The extra text at messageX is drawn only when the status text ends left
						// of it.
						if(PokerGameCanvas.smallFont.width(text) + this.textPadding < this.messageX)
						{
							PokerGameCanvas.smallFont.drawText(g, PokerGameCanvas.whiteTexts[34], this.messageX, this.baseY, 20);
						}
					}
					else
					{
						PokerGameCanvas.smallFont.drawText(g, PokerGameCanvas.whiteTexts[34], this.messageX, this.baseY, 20);
					}
				}
			}

			if(text != null)
			{
				PokerGameCanvas.smallFont.drawText(g, text, this.textPadding, this.baseY, 20);
			}
		}
		if(this.seats[0].visible)
		{
			this.seats[0].hand.draw(g, this.heroX, this.heroY, true, false);
		}

		for(int seat = 0; seat != this.seatCount; ++seat)
		{
			if(this.dealerSeat == seat)
			{
				g.drawImage(PokerGameCanvas.dealerButton, this.dealerX[seat], this.dealerY[seat], 17);
			}

			int sideX;
			int anchor;
			boolean left;
			// Seats 0 and 1 are drawn on the left with bottom-left anchors, and seats 2 and 3 on
			// the right with bottom-right anchors.
			if(seat < 2)
			{
				sideX = this.sideMargin;
				anchor = 36;
				left = true;
			}
			else
			{
				sideX = PokerGameCanvas.screenWidth - this.sideMargin;
				anchor = 40;
				left = false;
			}

			int cardRowY;
			if(seat >= 1 && seat <= 2)
			{
				cardRowY = this.upperCardY;
			}
			else
			{
				cardRowY = this.lowerCardY;
			}

			if(this.seats[seat].active)
			{
				// During showdown, a live opponent shows its hand in place of its chips; seat 3's
				// cards sit against its label row.
				if(seat != 0 && showCards != 0)
				{
					if(seat > 1)
					{
						if(seat == 3)
						{
							cardRowY = this.lowerLabelY;
						}
						this.seats[seat].hand.draw(g, PokerGameCanvas.screenWidth - this.sideMargin, cardRowY - (Card.cardHeight + 1), false, false);
					}
					else
					{
						this.seats[seat].hand.draw(g, this.sideMargin, cardRowY - (Card.cardHeight + 1), true, false);
					}
				}
				else
				{
					this.seats[seat].chips.draw(g, left, sideX, cardRowY);
				}
			}

			int nameY;
			if(seat >= 1 && seat <= 2)
			{
				nameY = this.upperNameY;
			}
			else
			{
				nameY = this.lowerNameY;
			}

			final int seatX;
			if(seat == 0 && this.seats[0].visible)
			{
				// When seat 0 is in, its name sits right of its two hole cards.
				seatX = this.sideMargin + Card.cardWidth * 2 + Hand.spacing + 5;
			}
			else if(seat < 2)
			{
				seatX = this.sideMargin;
			}
			else
			{
				seatX = PokerGameCanvas.screenWidth - this.sideMargin;
			}

			// Draws a blinking arrow next to the active seat's name while it is betting, posting a
			// blind, being revealed, or winning the whole pot.
			if(this.activeSeat != -1 && this.activeSeat == seat && (this.phase == 0 && this.subPhase != 1 || this.phase == 9 || this.phase == 7 && this.subPhase < 3 || this.phase == 8 && this.sidePots.length == 1))
			{
				int offset = this.seats[this.activeSeat].nameWidth + 5;
				int side = 0;
				if(seat > 1)
				{
					offset = -offset;
					side = 1;
				}
				g.drawImage(PokerGameCanvas.smallArrows[side][this.blinkPhase], offset + seatX, nameY + 1, anchor);
			}

			PokerGameCanvas.largeFont.drawText(g, this.seats[seat].name, seatX, nameY, anchor);

			int labelY = 0;
			if(seat >= 1 && seat <= 2)
			{
				labelY = this.upperLabelY;
			}
			else
			{
				labelY = this.lowerLabelY;
			}
			// The label under a name shows, in this order of priority, an eliminated text, an
			// out-of-hand text unless the seat left through action 5, a fresh action message, or
			// the chip count.
			if(!this.seats[seat].active || seat == 0 || showCards == 0)
			{
				String text = null;
				if(!this.seats[seat].visible)
				{
					text = PokerGameCanvas.whiteTexts[53];
				}
				else if(!this.seats[seat].active && seat != 0 && this.seats[seat].appliedAction != 5)
				{
					text = PokerGameCanvas.whiteTexts[32];
				}
				else if(this.messageExpiry[seat] > System.currentTimeMillis())
				{
					text = this.seatMessages[seat];
				}
				else
				{
					text = this.formatAmount(this.seats[seat].chips.amount);
				}
				PokerGameCanvas.smallFont.drawText(g, text, seatX, labelY, anchor);
			}
		}

		// The table is drawn after the seats, so it covers anything that overlaps it.
		if(PokerGameCanvas.panelImage != null)
		{
			g.drawImage(PokerGameCanvas.panelImage, this.tableX, this.tableY, 20);
		}
		else
		{
			g.setColor(723723);
			g.fillRect(this.tableX + 0, this.tableY + 1, 1, 40);
			g.fillRect(this.tableX + 1, this.tableY + 0, 1, 1);
			g.fillRect(this.tableX + 1, this.tableY + 41, 1, 1);
			g.fillRect(this.tableX + 2, this.tableY + 42, 93, 1);
			g.fillRect(this.tableX + 95, this.tableY + 41, 1, 1);
			g.setColor(16695040);
			g.fillRect(this.tableX + 1, this.tableY + 1, 1, 40);
			g.fillRect(this.tableX + 2, this.tableY + 0, 92, 42);
			g.fillRect(this.tableX + 94, this.tableY + 1, 1, 41);
			g.fillRect(this.tableX + 95, this.tableY + 2, 1, 39);
		}
		// Pots over 9999 are shortened to six characters, such as "$123k+".
		if(this.pot.amount > 9999)
		{
			PokerGameCanvas.smallFont.drawText(g, this.formatCompactFit(this.pot.amount, 6), this.cashX, this.potY, 36);
		}
		else
		{
			PokerGameCanvas.smallFont.drawText(g, new StringBuffer().append("$").append(this.pot.amount).toString(), this.cashX, this.potY, 36);
		}

		// The frame image is drawn only while the pot uses fewer chip stacks than the mode's
		// limit.
		if(PokerGameCanvas.gameMode == 1 && this.pot.nonEmptyCount < 4 || PokerGameCanvas.gameMode == 0 && this.pot.nonEmptyCount < 3)
		{
			g.drawImage(PokerGameCanvas.frameImage, this.tableX + this.centerOffset, this.potStartY, 36);
		}

		this.board.draw(g, this.tableX + this.centerOffset, this.tableY + this.seatRowOffset, true, false);

		// While winners' stacks move during payout, they are drawn instead of the pot stack.
		int drawPot = 1;
		if(this.phase == 8 && this.subPhase == 1)
		{
			drawPot = 0;
			for(int index = 0; index != this.sidePots.length; ++index)
			{
				if(this.sidePots[index] != null)
				{
					this.sidePots[index].draw(g, false, this.currentX[index], this.currentY[index]);
				}
			}
		}
		if(drawPot != 0)
		{
			this.pot.draw(g, false, this.chipStartX, this.potStartY);
		}
	}
}
