/*
 * Holds one table seat's chips, hole cards, position flags and play counters, and turns a chosen
 * action code into chip movement. prepareChoices fills the static choices array and flags that
 * every seat shares, and decideAction reads those flags, so for an AI seat prepareChoices must run
 * before act. act dispatches the action code to a method that withdraws chips through placeBet and
 * ChipStack and reports the code and amount to the shared PokerTable through applyAction. save and
 * load write and read the same fields in the same order, so a change to one needs the matching
 * change in the other.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

// ============================================================
// Class: Seat
// Represents one player at the table. Tracks their chip stack,
// current hand cards, and all their statistical counters
// which also drive the AI.
//
// The "action" field holds what this player has decided to do:
//   -1 = nothing decided yet
//    0 = betAction()
//    1 = checkAction()
//    2 = foldAction()
//    3 = callAction()
//    4 = raiseAction()
//
// AI-controlled opponents call decideAction() which reads their
// hand value and the table state and picks an action.
// ============================================================
public class Seat
{
    public String name;
    public int seatType;
    public int nameWidth;
    public int roundBet;
    /**
     * placeBet adds to both roundBet and totalBet, so their difference is what the seat put in
     * during earlier betting rounds.
     */
    public int totalBet;
    public int position;
    public int slot;
    public int raiseCount;
    public Hand hand;
    public ChipStack chips;
    public boolean active;
    public boolean visible;
    /**
     * decideAction divides these by the table's handValue and handPotential to get percentages, so
     * the values only matter relative to the table's.
     */
    public long handValue;
    public long handPotential;

    public int handsWon;
    public int wonAtShowdown;
    public int flopsSeen;
    public int showdownsWon;
    public int folds;
    public int checks;
    public int calls;
    public int bets;
    public int firstRaises;
    public int laterRaises;
    public int actionCount;
    public int preflopActions;
    public int flopActions;
    public int turnActions;
    public int riverActions;
    public int handsToEnd;

    public boolean isEarlySeat;
    public boolean isMiddleSeat;
    public boolean isLateSeat;
    public boolean isSeat2;
    public boolean isSeat0;
    public boolean isSeat1;
    public boolean isSeat3;
    public boolean isBlindSeat;
    public boolean isDealer;
    public boolean isButton;

    public byte action, lastAction;
    public int appliedAction; // the last action code applied to this seat (5: gave up at the showdown)

    /**
     * Shared by every seat; it must be assigned before any action method or decideAction runs,
     * since each of them dereferences it.
     */
    public static PokerTable game;
    public static byte[] last5CardsBuf;

    static
    {
        last5CardsBuf=new byte[3];
    }

    /**
     * Creates only the hand; chips stays null until load assigns a new ChipStack, so this form is
     * meant to be followed by load.
     */
    public Seat()
    {
        hand=new Hand(PokerTable.holeCardCount);
    }

    /**
     * Derives the band and column flags from the position number, clearing every flag first so a
     * reused seat keeps nothing from its previous position.
     */
    public void setPosition(int pos)
    {
        position=pos;

        isLateSeat=false;
        isMiddleSeat=false;
        isEarlySeat=false;
        isSeat3=false;
        isSeat1=false;
        isSeat0=false;
        isSeat2=false;
        isButton=false;
        isDealer=false;
        isBlindSeat=false;

        // Bands of four: positions 0–3 are early, 4–7 middle, and 8 upward late. For example
        // position 6 is middle.
        if(position<4)
        {
            isEarlySeat=true;
        }
        else if(position<8)
        {
            isMiddleSeat=true;
        }
        else
        {
            isLateSeat=true;
        }

        // The column flag is the position's remainder modulo 4 for positions 0 to 11, so position
        // 6 sets isSeat2; a position above 11 gets a band flag but no column flag.
        if(position==0 || position==4 || position==8)
        {
            isSeat0=true;
        }
        else if(position==1 || position==5 || position==9)
        {
            isSeat1=true;
        }
        else if(position==2 || position==6 || position==10)
        {
            isSeat2=true;
        }
        else if(position==3 || position==7 || position==11)
        {
            isSeat3=true;
        }
    }

    /**
     * The name is trimmed before its pixel width is measured, so nameWidth matches the stored name
     * exactly.
     */
    public Seat(String name, int type, BitmapFont font)
    {
        this.name=name.trim();
        this.seatType=type;
        chips=new ChipStack();
        visible=true;
        active=true;
        nameWidth=font.width(this.name);
        action=-1;
        lastAction=-1;
        hand=new Hand(PokerTable.holeCardCount);
        handsWon=0;
        wonAtShowdown=0;
        flopsSeen=0;
        showdownsWon=0;
        folds=0;
        checks=0;
        calls=0;
        bets=0;
        firstRaises=0;
        laterRaises=0;
        preflopActions=0;
        flopActions=0;
        turnActions=0;
        riverActions=0;
        handsToEnd=0;
        actionCount=0;
    }

    /**
     * Takes its display name from the text table by position, so the position must be set first
     * and the text table loaded.
     */
    public Seat(int pos, int type, BitmapFont font)
    {
        this.seatType=type;
        setPosition(pos);
        name=PokerGameCanvas.whiteTexts[61+pos];
        chips=new ChipStack();
        visible=true;
        active=true;
        nameWidth=font.width(name);
        action=-1;
        hand=new Hand(PokerTable.holeCardCount);
        handsWon=0;
        wonAtShowdown=0;
        flopsSeen=0;
        showdownsWon=0;
        folds=0;
        checks=0;
        calls=0;
        bets=0;
        firstRaises=0;
        laterRaises=0;
        preflopActions=0;
        flopActions=0;
        turnActions=0;
        riverActions=0;
        handsToEnd=0;
        actionCount=0;
    }

    /**
     * ChipStack.withdraw caps the amount at the chips held, so an oversized request becomes an
     * all-in. For example with 30 chips a request of 50 returns 30, and both bet totals grow by
     * 30.
     */
    public int placeBet(int amount)
    {
        amount=chips.withdraw(amount);
        totalBet+=amount;
        roundBet+=amount;

        return amount;
    }

    /**
     * Bets a fixed betStep, or less if the seat cannot cover it.
     */
    public void betAction()
    {
        int betAMT=placeBet(game.betStep);

        game.applyAction(0, betAMT);
        bets++;
    }

    /**
     * The amount to call is the round's pot level minus what this seat already put in this round;
     * when called from raiseAction, action is 4, so the call part of a raise is not counted as a
     * call.
     */
    public void callAction()
    {
        int betAMT=placeBet(game.roundPot-roundBet);
        game.applyAction(3, betAMT);

        if(action!=4) calls++;
    }

    /**
     * A raise first matches the current level through callAction, then adds the raise amount as a
     * separate applyAction with code 4.
     */
    public void raiseAction()
    {
        callAction();

        // Read after the call has been applied. For example maxRoundPot 40 and roundPot 20 raise
        // by 20; when the two are equal, the raise falls back to one betStep.
        int betAMT=game.maxRoundPot-game.roundPot;

        if(betAMT==0) betAMT=game.betStep;

        betAMT=placeBet(betAMT);
        game.applyAction(4, betAMT);

        if(raiseCount==0) firstRaises++;
        else laterRaises++;

        raiseCount++;
    }

    /**
     * A fold moves no chips; the amount passed to applyAction is a constant instead of a chip
     * count.
     */
    public void foldAction()
    {
        game.applyAction(2, 666);

        folds++;

        // A fold also increments the counter for stage index 0 to 3; any other stage index adds to
        // none.
        if(PokerTable.stageIndex==0)
            preflopActions++;
        else if(PokerTable.stageIndex==1)
            flopActions++;
        else if(PokerTable.stageIndex==2)
            turnActions++;
        else if(PokerTable.stageIndex==3)
            riverActions++;
    }

    public void checkAction()
    {
        game.applyAction(1, 666);

        checks++;
    }    

    // Bot AI: the three options offered in the current situation
    public static byte[] choices=new byte[3];
    /**
     * Set only by prepareChoices: firstChoiceCheck and firstChoiceCall exclude each other, and
     * when choices[2] is 6 both lastChoiceBet and lastChoiceRaise stay false.
     */
    public static boolean choicesReady;
    public static boolean firstChoiceCheck,firstChoiceCall;
    public static boolean lastChoiceBet,lastChoiceRaise;

    /**
     * Slot 0 is always 2, slot 1 is 1 or 3 and slot 2 is 0, 4 or 6. A round with nothing in it
     * offers 2, 1, 0; after three raises the last slot is 6.
     */
    public void prepareChoices()
    {
        if(game.roundTotal==0)
        {
            choices[0]=2;
            choices[1]=1;
            choices[2]=0;
        }
        else if(game.roundRaises==3)
        {
            choices[0]=2;
            choices[1]=3;
            choices[2]=6;
        }
        else
        {
            // For example roundPot 40 with roundBet 10 gives toCall 30; with 100 chips the seat
            // gets 2, 3, 4, but with 20 chips it gets 2, 3, 6.
            int toCall=game.roundPot-roundBet;

            if(toCall==0)
            {
                choices[0]=2;
                choices[1]=1;

                if(chips.amount>0)
                {
                    // When every other active player is busted, slot 2 becomes 6 instead of a
                    // raise.
                    if(game.bustedCount==game.activePlayers-1)
                        choices[2]=6;
                    else
                        choices[2]=4;
                }
                else
                {
                    choices[2]=6;
                }
            }
            else if(toCall<chips.amount && game.bustedCount!=game.activePlayers-1)
            {
                choices[0]=2;
                choices[1]=3;
                choices[2]=4;
            }
            else
            {
                choices[0]=2;
                choices[1]=3;
                choices[2]=6;
            }
        }

        // The flags are cleared first because they are static and would otherwise carry over from
        // the previous seat's call.
        choicesReady=false;
        firstChoiceCheck=false;
        firstChoiceCall=false;
        lastChoiceBet=false;
        lastChoiceRaise=false;

        choicesReady=true;

        // Slot 1 holds only 1 or 3, so exactly one of the two first-choice flags is set.
        if(choices[1]==1)
            firstChoiceCheck=true;
        else
            firstChoiceCall=true;

        if(choices[2]==0)
            lastChoiceBet=true;
        else if(choices[2]==4)
            lastChoiceRaise=true;
    }

    /**
     * For a seat that is not type 1, action must already be set by other code; act dispatches
     * whatever it holds, and with -1 nothing is dispatched but actionCount still grows.
     */
    public void act()
    {
        // Type 1 is an AI-controlled seat
        if(seatType==1)
        {
            decideAction();

            // A fold is turned into a check whenever checking is offered, and on game screen 5 any
            // fold becomes a call.
            if(action==2 && choices[1]==1)
                action=1;

            if(PokerTable.gameScreen.screen==5 && action==2)
                action=3;
        }
        else if(seatType==0 || seatType==2)
        {
        }

        if(action==0)
            betAction();
        else if(action==1)
            checkAction();
        else if(action==4)
            raiseAction();
        else if(action==2)
            foldAction();
        else if(action==3)
            callAction();

        // Counts every call of act, whichever action was taken.
        actionCount++;
    }

    /**
     * Reduces the hand to a level handAmt from 0 to 3, then picks an action code from that level,
     * the offered choices, the betting stage, stack size and position, with rollChance adding
     * random variation.
     */
    public void decideAction()
    {
        // Save last action
        lastAction=action;
        action=-1;

        // potAmt keeps -1 before the flop because only the post-flop branch sets it.
        int handAmt=-1, potAmt=-1;
        // After the flop both values become percentages of the table's values, then are bucketed
        // with thresholds that loosen from late to early position.
        if(PokerTable.stageIndex>0)
        {
            // Get hand value
            handAmt=(int)(handValue *100/game.handValue);
            potAmt=(int)(handPotential*100/game.handPotential);

            // Late position
            if(isLateSeat)
            {
                // For example a hand at 150% of the table value is level 2 in late position
                // (between 95 and 200) but level 3 in early position, where 140 is enough.
                if(handAmt>95)
                {
                    if(handAmt>=200)
                        handAmt=3;
                    else
                        handAmt=2;
                }
                else if(handAmt<=25)
                    handAmt=0;
                else
                    handAmt=1;

                if(potAmt>95)
                {
                    if(potAmt>=200)
                        potAmt=3;
                    else
                        potAmt=2;
                }
                else if(potAmt<=25)
                    potAmt=0;
                else
                    potAmt=1;
            }
            else if(isMiddleSeat) // Middle position
            {
                if(handAmt>85)
                {
                    if(handAmt>=170)
                        handAmt=3;
                    else
                        handAmt=2;
                }
                else if(handAmt<=20)
                    handAmt=0;
                else
                    handAmt=1;

                if(potAmt>85)
                {
                    if(potAmt>=170)
                        potAmt=3;
                    else
                        potAmt=2;
                }
                else if(potAmt<=20)
                    potAmt=0;
                else
                    potAmt=1;
            }
            else if(isEarlySeat) // Early position
            {
                if(handAmt>75)
                {
                    if(handAmt>=140)
                        handAmt=3;
                    else
                        handAmt=2;
                }
                else if(handAmt<=15)
                    handAmt=0;
                else
                    handAmt=1;

                if(potAmt>75)
                {
                    if(potAmt>=140)
                        potAmt=3;
                    else
                        potAmt=2;
                }
                else if(potAmt<=15)
                    potAmt=0;
                else
                    potAmt=1;
            }
        }
        else // Pre-flop
        {
            // Before the flop the level comes from the hole cards alone: pair, rank at least 9,
            // matching suits, and rank gap.
            boolean pair=true,picture=false,suited=true;

            byte lastSuit=hand.getCard(0).suit;
            byte lastRank=hand.getCard(0).rank;

            // Each card is compared with the previous one and the first with itself, so pair and
            // suited stay true only if every card matches.
            for(int i=0; i!=PokerTable.holeCardCount; ++i)
            {
                // Picture cards
                if(hand.getCard(i).rank>=9)
                    picture=true;

                // Check for suited cards
                if(hand.getCard(i).suit!=lastSuit)
                    suited=false;

                // Check for pair
                if(hand.getCard(i).rank!=lastRank)
                    pair=false;

                lastSuit=hand.getCard(i).suit;
                lastRank=hand.getCard(i).rank;
            }

            // An early seat rates any pair with rank 5 or more at level 3, while other seats need
            // rank 9 or more.
            if(pair)
            {
                if(isEarlySeat)
                {
                    if(lastRank>=5)
                        handAmt=3;
                    else
                        handAmt=2;
                }
                else
                {
                    if(lastRank>=9)
                        handAmt=3;
                    else
                        handAmt=2;
                }
            }
            else // No pair
            {
                // Without a pair, a card of rank 9 or more gives level 2; suited cards, a rank gap
                // of 4 or less between the first two cards, or an early seat give level 1;
                // anything else gives level 0.
                if(picture)
                {
                    handAmt=2;
                }
                else if(suited) // Suited
                {
                    handAmt=1;
                }
                else if(Math.abs(hand.getCard(0).rank-hand.getCard(1).rank)<=4)
                {
                    handAmt=1;
                }
                else if(isEarlySeat)
                {
                    handAmt=1;
                }
                else
                {
                    handAmt=0;
                }
            }        
        }

        boolean preflop=false, flop=false;
        boolean turn=false, river=false;
        boolean in1BB=false,isDealer=false,fromDealer=false;

        if(PokerTable.stageIndex==0)
            preflop=true;
        else if(PokerTable.stageIndex==1)
            flop=true;
        else if(PokerTable.stageIndex==2)
            turn=true;
        else
            river=true;

        // A short stack is at most four big blinds, for example 40 chips or fewer with a big blind
        // of 10.
        if(chips.amount<=game.bigBlind*2*2) in1BB=true;

        // Checking if dealer nearby
        int liveDealer = game.nextLiveSeat(game.activeSeat, game.dealerSeat);
        // The local isDealer shadows the field of the same name; it is set when the next live seat
        // returned from activeSeat is the dealer seat.
        if ( liveDealer == game.dealerSeat) 
            isDealer = true;

        if(game.activeSeat==game.dealerSeat) 
            fromDealer=true;

        // On the turn or river, a pair below the board's rank lowers the hand value
        if (turn || river)
        {
            // The drop is one level and clamps at 0, so level 2 becomes 1 and level 0 stays 0.
            if (hand.category == 1 && game.board.category == 0) {
                if (hand.primaryRank < game.board.primaryRank && hand.primaryRank < 9) {
                    handAmt--;
                    if (handAmt<0) handAmt=0;
                }
            }
        }

        // Best hand
        if(handAmt==3)
        {
            // With a bet offered, a seat whose previous action was a check picks 4; otherwise it
            // mostly bets, with a random check on the flop or turn in some positions.
            if(lastChoiceBet)
            {
                if(lastAction==1)
                {
                    action=4;
                }
                else if(flop)
                {
                    if((isSeat0 || in1BB)&& rollChance())
                    {
                        action=1;
                    }
                    else
                    {
                        action=0;
                    }
                }
                else if(turn)
                {
                    if(isSeat2 && game.activePlayers>2 && rollChance() && (!fromDealer && !isDealer) )
                    {
                        action=1;
                    }
                    else
                    {
                        action=0;
                    }
                }
                else
                {
                    action=0;
                }
            }
            else if(firstChoiceCheck)
            {
                if(lastChoiceRaise)
                {
                    if(!in1BB && isSeat1 && rollChance())
                    {
                        action=4;
                    }
                    else
                    {
                        action=1;
                    }
                }
                else
                {
                    action=1;
                }
            }
            else if(lastChoiceRaise)
            {
                if(river)
                {
                    action=4;
                }
                else if(turn)
                {
                    if(isSeat3)
                    {
                        action=4;
                    }
                    else if(in1BB) 
                    {
                        action=3;
                    }
                    else if(isSeat1)
                    {
                        action=4;
                    }
                    else if(isSeat0 && !rollChance() || !rollChance())
                    {
                        // Java groups && before ||, so this is (isSeat0 && !rollChance()) ||
                        // !rollChance(); the second roll decides for any seat.
                        action=3;
                    }
                    else
                    {
                        action=4;
                    }                    
                }
                else if(flop)
                {
                    if(in1BB)
                    {
                        if(isSeat3 && rollChance() && rollChance() && rollChance())
                        {
                            action=4;
                        }
                        else
                        {
                            action=3;
                        }
                    }
                    else if(!isSeat3 && !isSeat1)
                    {
                        if(isSeat0)
                        {
                            action=3;
                        }
                        else if(rollChance() && rollChance() && rollChance())
                        {
                            action=4;
                        }
                        else
                        {
                            action=3;
                        }
                    }
                    else if(rollChance() && rollChance())
                    {
                        action=4;
                    }
                    else
                    {
                        action=3;
                    }
                }
                else if(preflop)
                {
                    if(!in1BB)
                    {
                        if(!isSeat3 && !isSeat1)
                        {
                            action=3;
                        }
                        else if(rollChance() && rollChance() && rollChance())
                        {
                            action=4;
                        }
                        else
                        {
                            action=3;
                        }
                    }
                    else
                    {
                        action=3;
                    }
                }
            }
            else
            {
                action=3;
            }
        }

        // Strong hand
        if(handAmt==2)
        {
            // Level 2 follows the same bet and check pattern as level 3 but raises less often,
            // needing more rolls or a potential level of 3.
            if(lastChoiceBet)
            {
                if(lastAction==1)
                {
                    action=4;
                }
                else if(flop)
                {
                    if((isSeat0 || in1BB) && rollChance())
                    {
                        action=1;
                    }
                    else
                    {
                        action=0;
                    }
                }
                else if(turn)
                {
                    if(isSeat2 && game.activePlayers>2 && rollChance() && (!fromDealer && !isDealer)  )
                    {
                        action=1;
                    }
                    else
                    {
                        action=0;
                    }
                }
                else
                {
                    action=0;
                }
            }
            else if(firstChoiceCheck)
            {
                if(lastChoiceRaise)
                {
                    if(!in1BB && isSeat1 && rollChance() && rollChance())
                    {
                        action=4;
                    }
                    else
                    {
                        action=1;
                    }
                }
                else
                {
                    action=1;
                }
            }
            else if(lastChoiceRaise)
            {
                if(river)
                {
                    if(rollChance())
                    {
                        action=4;
                    }
                    else
                    {
                        action=3;
                    }
                }
                else if(turn)
                {
                    if(in1BB) 
                    {
                        action=3;
                    }
                    else if(potAmt!=3 && !isSeat1 && !isSeat3)
                    {
                        // Grouped as (isSeat0 && !rollChance()) || !rollChance() || !rollChance(),
                        // so a raise here needs every roll that is made to come up true.
                        if( isSeat0 && !rollChance() || !rollChance() || !rollChance()  )
                        {
                            action=3;
                        }
                        else
                        {
                            action=4;
                        }
                    }
                    else if(rollChance())
                    {
                        action=4;
                    }
                    else
                    {
                        action=3;
                    }                    
                }
                else if(flop)
                {
                    if(potAmt==3 && rollChance())
                    {
                        action=4;
                    }
                    else
                    {
                        action=3;
                    }
                }
                else if(preflop)
                {
                    action=3;
                }
            }
            else
            {
                action=3;
            }
        }
        else if(handAmt==1)
        {
            // Level 1 never raises when a bet is offered: it checks in column 0, when
            // short-stacked, or on the grouped condition (!isSeat2 && !rollChance()) ||
            // !rollChance().
            if(lastChoiceBet)
            {
                if(isSeat0)
                {
                    action=1;
                }
                else if(in1BB)
                {
                    action=1;
                }
                else if(!isSeat2 && !rollChance() || !rollChance())
                {
                    action=1;
                }
                else
                {
                    action=0;
                }
            }
            else if(firstChoiceCheck)
            {
                action=1;
            }
            else if(firstChoiceCall)
            {
                // Level 1 facing a call mostly calls; a short stack folds after the flop, and
                // later streets fold as raises build up.
                if(preflop)
                {
                    if(isSeat0 && rollChance())
                        action=2;
                    else if(in1BB && rollChance())
                        action=2;
                    else
                        action=3;
                }
                else if(flop)
                {
                    if(potAmt==3)
                        action=3;
                    else if(in1BB)
                        action=2;
                    else
                        action=3;
                }
                else if(in1BB)
                {
                    action=2;
                }
                else if(turn)
                {
                    // On the turn one extra raise is attempted only when nobody has raised yet, a
                    // raise is offered and the seat is in column 2; two or more raises mean a fold
                    // unless the last-action case just above applies.
                    if(game.roundRaises==0 && lastChoiceRaise && 
                        isSeat2 && rollChance() && rollChance())
                    {
                        action=4;
                    }
                    else if(lastAction==4 && game.roundRaises==2 && rollChance())
                    {
                        action=3;
                    }
                    else if(game.roundRaises>=2)
                    {
                        action=2;
                    }
                    else if(isSeat0)
                    {
                        if(rollChance())
                        {
                            action=3;
                        }
                        else
                        {
                            action=2;
                        }
                    }
                    else if(!isSeat3 && !rollChance())
                    {
                        action=2;
                    }
                    else
                    {
                        action=3;
                    }
                }
                else if(river)
                {
                    // On the river any raise already made means a fold; otherwise heads-up play
                    // uses the other player's history once more than three hands are done.
                    if(game.roundRaises>=1)
                        action=2;
                    else if(game.playersInHand==2) // Heads-up
                    {
                        if(game.handNumber>3)
                        {
                            // The seat taken from nextLiveSeat starting at this seat is used as
                            // the opponent.
                            int playerIndex=game.nextLiveSeat(game.activeSeat,game.activeSeat);
                            Seat player=game.seats[playerIndex];
                            // The zero check on handsToEnd avoids dividing by zero; for example 6
                            // wins at showdown in 10 gives 60.
                            int winsPercent=player.handsToEnd==0 ? 0 : player.wonAtShowdown*100/player.handsToEnd;
                            // handNumber is above 3 on this path, so the division is by a positive
                            // number; for example 7 folds in 10 hands gives 70, and with 60 from
                            // the line above the seat folds if a roll succeeds or it is in column
                            // 0.
                            int foldsPercent=player.folds*100/game.handNumber;

                            // More than half wins and more than 60% folds
                            if(winsPercent>50 && foldsPercent>60 && (rollChance() || isSeat0))
                                action=2;
                            else
                                action=3;
                        }
                        else
                        {
                            action=3;
                        }
                    }
                    else if(in1BB && rollChance())
                        action=2;
                    else
                        action=3;
                }
            }
        }
        else if(handAmt==0)
        {
            if(firstChoiceCheck)
            {
                action=1;
            }
            else if(in1BB)
            {
                action=2;
            }
            else if(preflop)
            {  
                if(isSeat0)
                {
                    action=2;
                }
                else if(potAmt<2 && (!rollChance() || !rollChance()) )
                {
                    // Before the flop potAmt is still -1, so potAmt<2 always holds here and the
                    // fold depends only on the two rolls.
                    action=2;
                }
                else
                {
                    action=3;
                }
            }
            else
            {
                // After the flop a level-0 hand calls only on the flop with potential level 2 or
                // more.
                if(flop && potAmt>=2)
                    action=3;
                else
                    action=2;
            }
        }

        // No action was chosen
        if(action==-1)
        {
            System.out.println("actionCode is -1");
            System.out.println("handValue is "+ handAmt);
            System.out.println("handPotential is "+ potAmt);
            while(true);
        }
    }

    public static void debugLog(String s)
    {
    }

    /**
     * Each call draws a new random value; chaining several calls means every one must return true.
     */
    private boolean rollChance()
    {
        return PokerGameCanvas.randomInt(2)==0;
    }

    /**
     * Only the name, counters, nameWidth, visibility and chip amount are saved; bets, hand, action
     * and position flags of non-AI seats are not.
     */
    public void save(DataOutputStream ds)
    {
        try
        {
            ds.writeUTF(name);
            ds.writeByte(seatType);

            // The position byte is written only for type 1 seats, so the reader must read the type
            // first to know whether it follows.
            if(seatType==1)
            {
                ds.writeByte(position);
            }

            // Counters are written as shorts, so only values from -32768 to 32767 come back
            // unchanged on load.
            ds.writeShort(handsWon);
            ds.writeShort(wonAtShowdown);
            ds.writeShort(flopsSeen);
            ds.writeShort(showdownsWon);
            ds.writeShort(folds);
            ds.writeShort(checks);
            ds.writeShort(calls);
            ds.writeShort(bets);
            ds.writeShort(firstRaises);
            ds.writeShort(laterRaises);
            ds.writeShort(preflopActions);
            ds.writeShort(flopActions);
            ds.writeShort(turnActions);
            ds.writeShort(riverActions);
            ds.writeShort(handsToEnd);
            ds.writeShort(actionCount);
            // nameWidth is written as one byte, and readByte sign-extends, so only widths from 0
            // to 127 come back unchanged.
            ds.writeByte(nameWidth);
            ds.writeBoolean(visible);

            chips.save(ds);
        }
        catch(Exception e)
        {
            e.printStackTrace();            
        }
    }

    /**
     * Must read the fields in exactly the order save writes them; the chip amount comes last.
     */
    public void load(DataInputStream ds)
    {
        try
        {
            name=ds.readUTF();
            seatType=ds.readByte();
            // Calls setPosition so the band and column flags used by decideAction are rebuilt from
            // the stored position.
            if(seatType==1)
            {
                position=ds.readByte();
                setPosition(position);
            }

            handsWon=ds.readShort();
            wonAtShowdown=ds.readShort();
            flopsSeen=ds.readShort();
            showdownsWon=ds.readShort();
            folds=ds.readShort();
            checks=ds.readShort();
            calls=ds.readShort();
            bets=ds.readShort();
            firstRaises=ds.readShort();
            laterRaises=ds.readShort();
            preflopActions=ds.readShort();
            flopActions=ds.readShort();
            turnActions=ds.readShort();
            riverActions=ds.readShort();
            handsToEnd=ds.readShort();
            actionCount=ds.readShort();

            // A loaded seat starts with no decided action.
            action=-1;
            nameWidth=ds.readByte();
            visible=ds.readBoolean();

            // A new ChipStack is created because the no-argument constructor leaves chips null;
            // ChipStack.load also recalculates the chip counts for drawing.
            chips=new ChipStack();
            chips.load(ds);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
