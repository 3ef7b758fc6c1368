/*
 * Runs the game on one full-screen canvas: run() loops on its own thread, repaints synchronously,
 * passes the key flags set by keyPressed to updateMenu when a menu is open or to updateScreen
 * otherwise, then clears them. Screens 1, 6 and 7 load assets and text tables in stages; screens 2
 * and 5 step a PokerTable and screen 8 animates cards. Menus are numbered 0 to 24; enterMenu
 * prepares each one's message, paginator and cursor before paint draws it. Settings and one saved
 * game per mode go to RecordStore through data streams, and setPause with pauseElapsed share one
 * static deadline that every screen and menu uses as its timer.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The Runnable side is the game loop in run(), started by startThread and ended by stopThread
 * clearing the running flag; the UI thread only delivers key events and visibility changes.
 */
public class PokerGameCanvas extends FullCanvas implements Runnable {

    /**
     * Progress of the staged loading on screen 7, from 0 to 4; paint fills the progress bar to
     * loadStage quarters of its width.
     */
    private int loadStage = 0;

    /**
     * Cached on the first tick of screen 1, so any code that runs before that tick sees zeros; the
     * halves are computed by a one-bit shift.
     */
    public static int screenHeight, screenWidth, halfHeight, halfWidth;
    /**
     * Set to 1 when the first choice of menu 20 is taken and 0 for the other; 1 selects the
     * GAME_NORMAL save and the per-seat buy-in, 0 the GAME_TOURNAMENT save and rounds. It also
     * indexes the row of chipImages.
     */
    public static int gameMode;
    /**
     * Target length of one loop iteration in milliseconds; run() sleeps off whatever the tick did
     * not use.
     */
    private int frameDelay;
    /**
     * Period in milliseconds between calls to game.toggleBlink.
     */
    private int tickInterval;
    /**
     * Once storageFull is set, loadRecord and saveRecord return early for the rest of the run;
     * storageError is a one-shot flag that run() turns into menu 17 and then clears.
     */
    private boolean storageFull, storageError, running, settingsLoaded;
    public static Random random = new Random();
    private Thread thread = null;
    public static PokerMillion midlet;
    /**
     * Only one asset stream is open at a time; openReader closes the previous one first.
     */
    private ImageStream reader;
    /**
     * Text tables loaded by loadStrings and read at fixed indices throughout; whiteTexts starts as
     * the English table and yellowTexts first holds the language list shown by menu 24.
     */
    public static String[] whiteTexts, yellowTexts;
    /**
     * Sub-state inside the current screen; setScreen resets it to 0, and the loading screens use 0
     * for their one-time work and 1 for waiting on the pause.
     */
    public int screen;
    public int step;
    public int previousScreen;
    /**
     * The cursor fields are shared by unrelated uses: on menu 6 cursorCol is the letter column and
     * cursorRow the buy-in level, on menu 7 they address the opponent grid, on menu 14 they are
     * the falling chip's column and pixel y, on screen 5 cursorRow is the tutorial stage, and on
     * screen 8 they are the card's pixel position.
     */
    public int margin, barHeight, currentMenu, cursorCol, cursorRow;
    /**
     * cursorIndex is row times four plus column on menu 7 and the rank counter on screen 8, where
     * currentMenu doubles as the suit counter. buyInLevel indexes ChipStack.buyIns and is
     * persisted in settings.
     */
    public int cursorIndex, previousMenu, contentTop, panelY, panelHeight, panelX, panelWidth, middleY, buyInLevel;
    /**
     * Chooses both what the loop updates and what paint draws: true means menus[currentMenu],
     * false means the current screen.
     */
    public boolean menuOpen;
    public Menu[] menus;
    public TextPaginator messageBox;
    private Hand[] exampleHands;
    private String message;
    /**
     * Twelve opponent slots for menu 7, laid out as three rows of four; allocated on first use and
     * kept afterwards, so earlier picks survive a return to the menu.
     */
    private boolean[] chosenSlots = null;
    /**
     * Columns of stacked chip types for the celebration on menu 14, filled from index 0 upward,
     * with -1 marking an empty cell; its size comes from the panel size in initGame.
     */
    private byte[][] gridCells;
    /**
     * gridX and gridY are the screen position of the chip grid's left edge and bottom;
     * dropVelocity is added to the falling chip's y each tick and grows by one, and nextChip is
     * the image index of the chip in flight.
     */
    private int gridX, gridY, dropVelocity, nextChip;
    /**
     * Horizontal scrolling state for a header message wider than Menu.menuWidth; see layoutMessage
     * and updateMenu.
     */
    private int scrollX, scrollVelocity, messageWidth;
    /**
     * chipDropped is true while no chip is falling; messageScrolls is set by layoutMessage.
     */
    private boolean chipDropped, messageScrolls;
    /**
     * True while menu 7 shows the hint whiteTexts[111] in place of its normal header.
     */
    private boolean timerStarted;
    /**
     * names, contestants and handNames are parallel arrays ranked best hand first;
     * insertContestant shifts all three together and the settings record stores them in that
     * order.
     */
    public String[] names;
    public Hand[] contestants;
    public String[] handNames;
    /**
     * Five indices into alphabet that make up the name being edited on menu 6.
     */
    private byte[] nameIndices;
    private String[] alphabet;
    private String playerName;
    public PokerTable game = null;
    /**
     * In tournament mode, true when menu 21 must create a fresh table instead of continuing a
     * loaded one.
     */
    private boolean newGame;
    /**
     * Tournament round, 0 to 2; it indexes figures, whiteTexts[73 + round], ChipStack.valueTable
     * and the block of opponent ids.
     */
    public static int round;
    public Image titleImage, arrowUp, arrowDown, navIcons[], background, figures[], introImage, loadingImage;
    public static Image cardFront, cardBack, suitImages[], faceImages[],
            smallSuitImages[], rankImages[][], logoImage, panelImage, frameImage, dealerButton, smallArrows[][],
            chipImages[][];
    /**
     * The four flags and buyInLevel are persisted by saveSettings; normalSaved and tournamentSaved
     * say whether menu 5 may offer to continue.
     */
    public boolean soundEnabled, normalSaved, tournamentSaved, slowMoves;
    public static BitmapFont smallFont, largeFont;
    public static int smallFontHeight, largeFontHeight;
    public static Font font = null;
    /**
     * Written by keyPressed on the UI thread and read by the next update in run(), which then
     * clears them, so each press is seen as a single event.
     */
    public static boolean upPressed, downPressed, leftPressed, rightPressed, selectPressed, softKey1Held, softKey2Held;
    public static int digitKey;
    /**
     * Key codes treated as the left and right soft keys; set to -6 and -7 in initGame and checked
     * before any other mapping.
     */
    private int softKey1Code, softKey2Code;
    /**
     * One row per menu number: the navIcons indices drawn at the bottom left and bottom right
     * while that menu is open, with -1 meaning no icon. enterMenu rewrites the rows for menus 18
     * and 21 at run time.
     */
    public static final byte[][] softKeyIcons = {
        {-1, 0},
        {1, 0},
        {1, 0},
        {1, 0},
        {1, -1},
        {1, 0},
        {1, 0},
        {1, 0},
        {1, 0},
        {1, -1},
        {1, -1},
        {1, -1},
        {1, -1},
        {2, 0},
        {-1, 0},
        {1, -1},
        {-1, 0},
        {1, -1},
        {1, -1},
        {1, -1},
        {1, 0},
        {1, 0},
        {-1, 0},
        {1, -1},
        {-1, 0}};
    /**
     * Next time run() calls DeviceControl.setLights; the first call comes five seconds after
     * start, then every eight seconds.
     */
    public long nextLightsTime;
    public static PokerGameCanvas instance;
    /**
     * The single deadline behind setPause and pauseElapsed; each setPause replaces the previous
     * one, so two timers can never run at once.
     */
    private static long pauseUntil;
    /**
     * shown is set by showNotify and makes the next refresh wait once; hasMoreAbove and
     * hasMoreBelow record which scroll arrows the last paint drew.
     */
    public boolean shown, hasMoreAbove, hasMoreBelow;

    /**
     * Registers the static instance and starts on screen 1; the screen's real set-up happens on
     * its first tick in updateScreen, not here.
     */
    public PokerGameCanvas( PokerMillion owner ) {
        instance = this;
        midlet = owner;
        clearKeys();
        setScreen( 1 );
        background = null;

    }

    /**
     * Called once per loop tick while no menu is open, with the current screen. The loading
     * screens do their work on step 0 and move on at step 1 once the pause runs out; the others
     * react to game state and keys.
     */
    private void updateScreen( int screenId ) {
        if ( screen == 1 ) {
            if ( step == 0 ) {
                // Keeps the intro screen up for 4.3 seconds, counted from before the settings and
                // first assets are loaded.
                setPause( 4300 );
                screenHeight = super.getHeight();
                screenWidth = super.getWidth();
                halfHeight = screenHeight >> 1;
                halfWidth = screenWidth >> 1;
                settingsLoaded = true;
                // When no settings record exists or it cannot be read, defaults are filled in and
                // settingsLoaded is cleared so initGame builds the default hand list.
                if ( !loadSettings() ) {
                    playerName = "ABCDE";
                    soundEnabled = true;
                    normalSaved = false;
                    tournamentSaved = false;
                    slowMoves = true;
                    buyInLevel = 2;
                    settingsLoaded = false;
                }
                // Shows the intro image briefly, then loads the loading-screen image, the
                // background and both bitmap fonts.
                loadImages( 0 );
                step++;
            }
            if ( step == 1 && pauseElapsed() ) {
                setScreen( 6 );
            }
        }
        if ( screen == 6 ) {
            if ( step == 0 ) {
                // Paints the loading image once before it is released and the second, larger asset
                // set is read.
                refresh();
                loadingImage = null;
                System.gc();
                loadImages( 1 );
                step++;
            }
            if ( step == 1 && pauseElapsed() ) {
                setScreen( 7 );
            }
        }
        if ( screen == 7 ) {
            if ( step == 0 ) {
                refresh();
                // Asset set 3 keeps reading the stream that set 2 opened, so these two calls must
                // stay together and in this order; each loadStage step plus refresh moves the
                // progress bar by a quarter.
                loadImages( 2 );
                loadStage = 1;
                refresh();
                loadImages( 3 );
                loadStage = 2;
                refresh();
                startMusic();
                // The close is wrapped because loadImages already closed and cleared reader, and a
                // failure here must not stop the loading.
                try {
                    reader.close();
                } catch ( Exception e ) {
                }
                reader = null;
                Thread.yield();
                if ( soundEnabled ) {
                    playSound( 7 );
                }
                loadStage = 3;
                refresh();
                // initGame needs the fonts and chip and card sizes loaded above, so it must run
                // after all four asset sets.
                initGame();
                loadStage = 4;
                refresh();
                background = null;
                System.gc();
                step++;
            }
            if ( step == 1 && pauseElapsed() ) {
                // The first menu after loading is the language choice, menu 24.
                openMenu( 24 );
                return;
            }
        }
        // Screen 2 is a table in play. Phase 2 ends the session: the human in seat 0 winning opens
        // menu 14 in normal mode or menu 22 in a tournament, and any other winner opens menu 16.
        if ( screenId == 2 ) {
            if ( game.phase == 2 ) {
                if ( gameMode == 1 ) {
                    if ( game.winnerSeat == 0 ) {
                        openMenu( 14 );
                    } else {
                        openMenu( 16 );
                    }
                } else {
                    if ( game.winnerSeat == 0 ) {
                        openMenu( 22 );
                    } else {
                        openMenu( 16 );
                    }
                }
            } else if ( softKey2Held ) {
                // Time played so far is banked before the pause menu opens; resuming from menu 8
                // restarts startTime so the paused time is left out.
                game.sessionElapsed += (System.currentTimeMillis() - game.startTime);
                openMenu( 8 );
            } else if ( !game.paused ) {
                game.step();
            }
        }

        // Screen 5 is the tutorial table. cursorRow is its stage; each stage waits for a game
        // state, then opens menu 13, which keeps cursorRow and shows whiteTexts[94 + cursorRow].
        // The left soft key leaves to menu 2.
        if ( screenId == 5 ) {
            if ( softKey1Held ) {
                enterMenu( 2, true );
            } else {
                game.step();
                if ( cursorRow == 0 ) {
                    if ( game.phase == 0 ) {
                        cursorRow++;
                        openMenu( 13 );
                    }
                } else if ( cursorRow == 1 ) {
                    if ( PokerTable.stageIndex == 1 && game.phase == 5 ) {
                        // The board is painted and held for 800 ms so the newly dealt street is
                        // visible before the explanation covers it.
                        this.refresh();
                        sleep( 800 );
                        cursorRow++;
                        openMenu( 13 );
                    }
                } else if ( cursorRow == 2 ) {
                    if ( PokerTable.stageIndex == 2 && game.phase == 5 ) {
                        this.refresh();
                        sleep( 800 );
                        cursorRow++;
                        openMenu( 13 );
                    }
                } else if ( cursorRow == 3 ) {
                    if ( PokerTable.stageIndex == 3 && game.phase == 5 ) {
                        this.refresh();
                        sleep( 800 );
                        cursorRow++;
                        openMenu( 13 );
                    }
                } else if ( cursorRow == 4 ) {
                    if ( game.phase == 8 ) {
                        cursorRow++;
                        openMenu( 13 );
                    }
                } else if ( cursorRow == 5 ) {
                    // The last stage ends when stageIndex returns to 0 and the tutorial goes back
                    // to menu 2.
                    if ( PokerTable.stageIndex == 0 ) {
                        cursorRow++;
                        enterMenu( 2, true );
                    }
                }
            }
        } else if ( screenId == 8 ) {
            if ( selectPressed || softKey2Held ) {
                openMenu( 0 );
                return;
            }
            // Horizontal moves are half a card wide and vertical moves 10 pixels; each step zeroes
            // the axis it does not use and negates the one it does when moving up or left.
            int stepX = Card.cardWidth >> 1;
            int stepY = 10;
            if ( step == 1 ) {
                stepX = 0;
            } else if ( step == 2 ) {
                stepY = 0;
            } else if ( step == 3 ) {
                stepX = 0;
                stepY = -stepY;
            } else if ( step == 4 ) {
                stepY = 0;
                stepX = -stepX;
            }

            cursorCol += stepX;
            cursorRow += stepY;
            if ( step == 1 ) {
                // Each edge test clamps the card to 4 pixels from the bottom, 8 from the right,
                // Menu.menuTop from the top or 8 from the left, then switches to the next
                // direction.
                if ( ( cursorRow + Card.cardHeight ) > ( screenHeight - 4 ) ) {
                    cursorRow = ( screenHeight - ( 4 + Card.cardHeight ) );
                    step++;
                }
            } else if ( step == 2 ) {
                if ( ( cursorCol + Card.cardWidth ) > ( screenWidth - 8 ) ) {
                    cursorCol = ( screenWidth - ( 8 + Card.cardWidth ) );
                    step++;
                }
            } else if ( step == 3 ) {
                if ( cursorRow < Menu.menuTop ) {
                    cursorRow = Menu.menuTop;
                    step++;
                }
            } else if ( step == 4 ) {
                if ( cursorCol < 8 ) {
                    cursorCol = 8;
                    step = 1;
                }
            }
            // Each frame draws the next card: cursorIndex counts 0 to 11 and then wraps to -1,
            // which paint shows as rank 12, and each wrap moves currentMenu to the next of the
            // four suits.
            cursorIndex++;
            if ( cursorIndex == 12 ) {
                cursorIndex = -1;
                currentMenu++;
                if ( currentMenu > 3 ) {
                    currentMenu = 0;
                }
            }
        }
    }

    /**
     * Handles one tick of input while a menu is open: scrolls a long header, moves the list
     * selection, then acts on select or the right soft key, on the left soft key as back, or on
     * arrows for the menus that use custom cursors.
     */
    private void updateMenu( int menuNum ) {
        if ( messageScrolls ) {
            // The message moves 2 pixels per tick and bounces between x = 14 and the point where
            // its right end is 14 pixels from the screen edge. With a 128-pixel screen and a
            // 150-pixel message, it turns back at x = -36.
            scrollX += ( scrollVelocity * 2 );
            if ( scrollVelocity < 0 ) {
                if ( scrollX + messageWidth < screenWidth - ( 8 + 6 ) ) {
                    scrollX = ( screenWidth - ( 8 + 6 + messageWidth ));
                    scrollVelocity *= -1;
                }
            } else {
                if ( scrollX > 14 ) {
                    scrollX = 14;
                    scrollVelocity *= -1;
                }
            }
            // Setting lastSelected to -1 makes paint clear and redraw the whole screen instead of
            // only the list; every non-list change in this method relies on it.
            menus[currentMenu].lastSelected = -1;
        }
        if ( upPressed ) {
            menus[menuNum].moveSelection( true );
        } else if ( downPressed ) {
            menus[menuNum].moveSelection( false );
        }
        if ( selectPressed || softKey2Held ) {
            int selectedIdx = menus[menuNum].selected;
            // Main menu: the six entries open menus 20, 23, 1, 2 and 4 or leave the application.
            if ( currentMenu == 0 ) {
                if ( selectedIdx == 0 ) {
                    openMenu( 20 );
                } else if ( selectedIdx == 1 ) {
                    openMenu( 23 );
                } else if ( selectedIdx == 2 ) {
                    openMenu( 1 );
                } else if ( selectedIdx == 3 ) {
                    openMenu( 2 );
                } else if ( selectedIdx == 4 ) {
                    openMenu( 4 );
                } else if ( selectedIdx == 5 ) {
                    this.exitGame();
                }
            } else if ( currentMenu == 14 ) {
                openMenu( 18 );
            } else if ( currentMenu == 20 ) {
                if ( selectedIdx == 0 ) {
                    gameMode = 1;
                } else {
                    gameMode = 0;
                }
                enterMenu( 5, false );
            } else if ( currentMenu == 24 ) {
                // Language choice: the five entries map to language folders in this order.
                String langDir;
                if ( selectedIdx == 0 ) {
                    langDir = "/english";
                } else if ( selectedIdx == 1 ) {
                    langDir = "/french";
                } else if ( selectedIdx == 2 ) {
                    langDir = "/italian";
                } else if ( selectedIdx == 3 ) {
                    langDir = "/german";
                } else {
                    langDir = "/spanish";
                }
                yellowTexts = loadStrings( langDir + "/text_yellow.dat" );
                // English white text is already loaded by initGame, so only other languages
                // replace it.
                if ( selectedIdx != 0 ) {
                    whiteTexts = null;
                    whiteTexts = loadStrings( langDir + "/text_white.dat" );
                }
                // Text 34 is right-aligned against the game's padding, so its x is recomputed for
                // the new language's width.
                game.messageX = ( screenWidth - ( game.textPadding + smallFont.width( whiteTexts[34] ) ) );
                openMenu( 0 );
            } else if ( currentMenu == 18 ) {
                if ( previousMenu != 8 ) {
                    if ( previousMenu == 16 ) {
                        openMenu( 0 );
                    } else {
                        if ( gameMode == 0 ) {
                            if ( round > 2 ) {
                                setScreen( 8 );
                            } else {
                                openMenu( 21 );
                            }
                        } else {
                            openMenu( 0 );
                        }
                    }
                }
            } else if ( currentMenu == 17 ) {
                openMenu( 0 );
            } else if ( currentMenu == 16 ) {
                openMenu( 18 );
            } else if ( currentMenu == 5 ) {
                // Continue is taken only if the saved record loads; a tournament then shows its
                // round on menu 21 with newGame cleared, while a normal game resumes straight on
                // screen 2.
                if ( selectedIdx == 0 && loadGame() ) {
                    if ( gameMode == 0 ) {
                        this.newGame = false;
                        openMenu( 21 );
                    } else {
                        game.newSession( true, false );
                        game.startGame( true );
                        setScreen( 2 );
                    }
                } else {
                    // a new game, also when the saved one can't be read
                    openMenu( 6 );
                }
            } else if ( currentMenu == 6 ) {
                // Rebuilds the player name from the five letter indices; the buy-in level chosen
                // on the same menu is kept too.
                StringBuffer nameBuilder = new StringBuffer();
                for ( int i = 0; i != nameIndices.length; i++ ) {
                    nameBuilder.append( alphabet[nameIndices[i]] );
                }
                playerName = new String( nameBuilder );
                buyInLevel = cursorRow;
                if ( gameMode == 1 ) {
                    openMenu( 7 );
                } else {
                    openMenu( 21 );
                }
            } else if ( currentMenu == 7 ) {
                if ( selectPressed ) {
                    // Pressing select while the hint is showing brings back the menu's normal
                    // header.
                    if ( timerStarted ) {
                        message = whiteTexts[78];
                        layoutMessage();
                        timerStarted = false;
                    }
                    if ( cursorRow == 3 ) {
                        int newIndex, i;
                        // All slots are cleared, then seatSlots - 1 distinct slots are drawn by
                        // retrying until a free one comes up.
                        for ( i = 0; i != chosenSlots.length; i++ ) {
                            chosenSlots[i] = false;
                        }
                        for ( i = 1; i != game.seatSlots; i++ ) {
                            do {
                                newIndex = randomInt( chosenSlots.length );
                            } while ( chosenSlots[newIndex] );
                            chosenSlots[newIndex] = true;
                        }
                        game.seatCount = game.seatSlots - 1;
                    } else {
                        if ( !chosenSlots[cursorIndex] ) {
                            if ( game.seatCount < ( game.seatSlots - 1 ) ) {
                                chosenSlots[cursorIndex] = true;
                                game.seatCount++;
                            }
                        } else {
                            chosenSlots[cursorIndex] = false;
                            game.seatCount--;
                        }
                    }
                    menus[currentMenu].lastSelected = -1;

                } else {
                    if ( game.seatCount > 0 ) {
                        // chipsFall stays true only when the table is full and every chosen slot
                        // index is 8 or higher; it decides whether menu 14 later shows falling
                        // chips.
                        game.chipsFall = true;
                        byte[] indices = new byte[game.seatCount];
                        int chosenCount = 0, i;
                        for ( i = 0; i != chosenSlots.length; i++ ) {
                            if ( chosenSlots[i] ) {
                                indices[chosenCount] = (byte)i;
                                chosenCount++;
                                if ( i < 8 ) {
                                    game.chipsFall = false;
                                }
                                // Stops once seatCount slots are collected, so indices ends up
                                // holding the chosen slot numbers in ascending order.
                                if ( chosenCount == indices.length ) {
                                    break;
                                }
                            }
                        }
                        if ( game.seatCount < ( game.seatSlots - 1 ) ) {
                            game.chipsFall = false;
                        }
                        // Seat 0 is the player, so the table has one more seat than there are
                        // chosen opponents; each seat starts with the chosen buy-in.
                        game.seatCount++;
                        int newCount = game.seatCount;
                        game.seats = new Seat[newCount];
                        game.seats[0] = new Seat( playerName, 0, largeFont );
                        game.seats[0].handsWon = 0;
                        for ( i = 1; i != newCount; i++ ) {
                            game.seats[i] = new Seat( indices[i - 1], 1, largeFont );
                            game.seats[i].handsWon = 0;
                        }
                        for ( i = 0; i != newCount; i++ ) {
                            game.seats[i].chips.amount = ChipStack.buyIns[buyInLevel];
                            game.seats[i].chips.recalculate();
                        }
                        game.newSession( false, ( gameMode == 0 ) );
                        game.startGame( true );
                        this.setScreen( 2 );
                        // The first table frame is painted before saving, so the write does not
                        // delay the switch to the game.
                        refresh();
                        saveGame();
                        return;
                    }
                    // No opponent chosen: the hint replaces the header and the pause is pushed 500
                    // seconds ahead so the idle check does not reopen it.
                    message = whiteTexts[111];
                    menus[currentMenu].lastSelected = -1;
                    setPause( 500000 );
                    layoutMessage();
                    timerStarted = true;
                }
            } else if ( currentMenu == 22 ) {
                // A won tournament round advances round before the statistics are shown.
                round++;
                openMenu( 18 );
            } else if ( currentMenu == 21 ) {
                // A new round draws slotCount - 1 distinct opponents; slot i in round r becomes
                // opponent id slotCount * r + i, so each round takes its opponents from its own
                // block of ids.
                if ( newGame ) {
                    int slotCount = game.seatSlots;
                    boolean[] chosen = new boolean[slotCount];
                    int i, j, newIndex;
                    for ( i = 0; i != slotCount; i++ ) {
                        chosen[i] = false;
                    }
                    for ( i = 0; i != ( slotCount - 1 ); i++ ) {
                        do {
                            newIndex = randomInt( slotCount );
                        } while ( chosen[newIndex] );
                        chosen[newIndex] = true;
                    }
                    game.chipsFall = true;
                    game.seatCount = slotCount;
                    game.seats = new Seat[slotCount];
                    game.seats[0] = new Seat( playerName, 0, largeFont );
                    game.seats[0].handsWon = 0;
                    j = 1;
                    for ( i = 0; i != slotCount; i++ ) {
                        if ( chosen[i] ) {
                            game.seats[j] = new Seat( ( slotCount * round ) + i, 1, largeFont );
                            game.seats[j].handsWon = 0;
                            j++;
                        }
                    }
                    // Every seat starts with 16000 chips in round 0, 64000 in round 1 and 250000
                    // in round 2.
                    int startingChips = 16000;
                    if ( round == 1 ) {
                        startingChips = 64000;
                    } else if ( round == 2 ) {
                        startingChips = 250000;
                    }
                    for ( i = 0; i != slotCount; i++ ) {
                        game.seats[i].chips.amount = startingChips;
                        game.seats[i].chips.recalculate();
                    }
                }

                // The first argument is true when continuing a loaded table rather than starting a
                // new one; the second marks tournament mode.
                game.newSession( !newGame, ( gameMode == 0 ) );
                game.startGame( true );
                setScreen( 2 );

                if ( newGame ) {
                    refresh();
                    saveGame();
                }
            } else if ( currentMenu == 2 ) {
                if ( selectedIdx == 0 ) {
                    // setScreen clears menuOpen, so it must come before openMenu, which opens the
                    // first tutorial text with cursorRow 0.
                    cursorRow = 0;
                    setScreen( 5 );
                    openMenu( 13 );
                } else if ( selectedIdx == 1 ) {
                    openMenu( 9 );
                } else if ( selectedIdx == 2 ) {
                    openMenu( 11 );
                } else if ( selectedIdx == 3 ) {
                    openMenu( 15 );
                }
            } else if ( currentMenu == 3 ) {
                if ( selectedIdx == 0 ) {
                    openMenu( 9 );
                } else if ( selectedIdx == 1 ) {
                    openMenu( 11 );
                } else if ( selectedIdx == 2 ) {
                    openMenu( 15 );
                } else if ( selectedIdx == 3 ) {
                    openMenu( 19 );
                }
            } else if ( currentMenu == 9 || currentMenu == 15 || currentMenu == 19 ) {
            } else if ( currentMenu == 1 ) {
                if ( selectedIdx == 0 ) {
                    // The sound is stopped before the flag flips because stopSound only acts while
                    // soundEnabled is true.
                    stopSound();
                    soundEnabled = !soundEnabled;
                } else if ( selectedIdx == 1 ) {
                    slowMoves = !slowMoves;
                }
                // Re-entering menu 1 refreshes its on/off labels, but enterMenu would overwrite
                // previousMenu with 1, so the real back target is put back afterwards.
                int originalPrev = previousMenu;
                enterMenu( currentMenu, true );
                previousMenu = originalPrev;
            } else if ( currentMenu == 11 ) {
            } else if ( currentMenu == 8 ) {
                // Pause menu: resume restarts the play clock, and the other entries open menus 12,
                // 18, 1 and 3 or return to the main menu.
                if ( selectedIdx == 0 ) {
                    setScreen( 2 );
                    game.startTime = System.currentTimeMillis();
                } else if ( selectedIdx == 1 ) {
                    openMenu( 12 );
                } else if ( selectedIdx == 2 ) {
                    openMenu( 18 );
                } else if ( selectedIdx == 3 ) {
                    openMenu( 1 );
                } else if ( selectedIdx == 4 ) {
                    openMenu( 3 );
                } else if ( selectedIdx == 5 ) {
                    openMenu( 0 );
                }
            } else if ( currentMenu != 12 ) {
                if ( currentMenu == 10 ) {
                    enterMenu( previousMenu, true );
                } else if ( currentMenu == 13 ) {
                    // Closing a tutorial text hands control back to screen 5 without touching its
                    // stage, after a two-second pause.
                    setPause( 2000 );
                    menuOpen = false;
                }
            }
        } else if ( softKey1Held ) {
            // Left soft key: go back
            if ( currentMenu == 1 ) {
                enterMenu( previousMenu, true );
            } else if ( currentMenu == 2 ) {
                enterMenu( 0, true );
            } else if ( currentMenu == 3 ) {
                enterMenu( 8, true );
            } else if ( currentMenu == 4 ) {
                enterMenu( previousMenu, true );
            } else if ( currentMenu == 5 ) {
                enterMenu( 20, true );
            } else if ( currentMenu == 6 ) {
                // Menu 5 falls through to the name menu when no game is saved for the mode, so
                // back goes to menu 5 only if a save exists and to menu 20 otherwise.
                if ( gameMode == 1 ) {
                    if ( normalSaved ) {
                        enterMenu( 5, true );
                    } else {
                        enterMenu( 20, true );
                    }
                } else if ( tournamentSaved ) {
                    enterMenu( 5, true );
                } else {
                    enterMenu( 20, true );
                }
            } else if ( currentMenu == 7 ) {
                enterMenu( 6, true );
            } else if ( currentMenu == 8 ) {
                // Back from the pause menu resumes play and restarts the clock, as the resume
                // entry does.
                setScreen( 2 );
                game.startTime = System.currentTimeMillis();
            } else if ( currentMenu == 9 || currentMenu == 10 || currentMenu == 11 || currentMenu == 12 ) {
                enterMenu( previousMenu, true );
            } else if ( currentMenu == 13 ) {
                enterMenu( 2, true );
            } else if ( currentMenu == 15 ) {
                enterMenu( previousMenu, true );
            } else if ( currentMenu == 17 ) {
                openMenu( 0 );
            } else if ( currentMenu == 18 && previousMenu == 8 ) {
                openMenu( 8 );
            } else if ( currentMenu == 19 ) {
                enterMenu( previousMenu, true );
            } else if ( currentMenu == 20 ) {
                enterMenu( 0, false );
            } else if ( currentMenu == 21 ) {
                // A round reached from menu 22 has no way back; any other entry to menu 21 returns
                // to where it came from.
                if ( previousMenu != 22 ) {
                    enterMenu( previousMenu, true );
                }
            } else if ( currentMenu == 23 ) {
                enterMenu( previousMenu, true );
            }
        } else {
            // Arrow handling for menus with their own cursors; each move forces a full redraw
            // through lastSelected.
            if ( currentMenu == 7 ) {
                if ( leftPressed ) {
                    // The grid has four columns on rows 0 to 2; row 3 is the random-pick line,
                    // where the column is left unchanged.
                    if ( cursorRow < 3 ) {
                        cursorCol--;
                        if ( cursorCol < 0 ) {
                            cursorCol = 0;
                        }
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( rightPressed ) {
                    if ( cursorRow < 3 ) {
                        cursorCol++;
                        if ( cursorCol == 4 ) {
                            cursorCol = 3;
                        }
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( upPressed ) {
                    cursorRow--;
                    if ( cursorRow < 0 ) {
                        cursorRow = 0;
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( downPressed ) {
                    cursorRow++;
                    if ( cursorRow > 3 ) {
                        cursorRow = 3;
                    }
                    menus[currentMenu].lastSelected = -1;
                }
                // Linear slot index of the cursor: row 2, column 1 gives 9. On row 3 the value
                // runs past the twelve slots, but select then takes the random branch and paint
                // does not use it.
                cursorIndex = cursorRow * 4 + cursorCol;

                // If no opponent has been picked by the time the pause set on entry (10 seconds)
                // runs out, the hint is shown once.
                if ( !timerStarted && game.seatCount == 0 ) {
                    if ( pauseElapsed() ) {
                        message = whiteTexts[111];
                        menus[currentMenu].lastSelected = -1;
                        setPause( 500000 );
                        layoutMessage();
                        timerStarted = true;
                    }
                }
            } else if ( currentMenu == 6 ) {
                if ( downPressed ) {
                    // Column nameIndices.length is the buy-in column, where up and down change the
                    // level within ChipStack.buyIns instead of a letter.
                    if ( cursorCol == nameIndices.length ) {
                        cursorRow++;
                        if ( cursorRow >= ChipStack.buyIns.length ) {
                            cursorRow = ChipStack.buyIns.length - 1;
                        }
                    } else {
                        // Letters wrap around the 29-entry alphabet: down from index 28 gives 0
                        // and up from 0 gives 28.
                        nameIndices[cursorCol]++;
                        if ( nameIndices[cursorCol] >= alphabet.length ) {
                            nameIndices[cursorCol] = 0;
                        }
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( upPressed ) {
                    if ( cursorCol == nameIndices.length ) {
                        cursorRow--;
                        if ( cursorRow < 0 ) {
                            cursorRow = 0;
                        }
                    } else {
                        nameIndices[cursorCol]--;
                        if ( nameIndices[cursorCol] < 0 ) {
                            nameIndices[cursorCol] = (byte)( alphabet.length - 1 );
                        }
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( rightPressed ) {
                    // Only normal mode lets the cursor move past the last letter onto the buy-in
                    // column.
                    int maxIndex = nameIndices.length - 1;
                    if ( gameMode == 1 ) {
                        maxIndex = nameIndices.length;
                    }
                    cursorCol++;
                    if ( cursorCol > maxIndex ) {
                        cursorCol = maxIndex;
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( leftPressed ) {
                    cursorCol--;
                    if ( cursorCol < 0 ) {
                        cursorCol = 0;
                    }
                    menus[currentMenu].lastSelected = -1;
                }
            } else if ( currentMenu == 9 ) {
                // Down lowers cursorRow toward the example at index 0 and up raises it, both
                // within 0 to 9.
                if ( downPressed ) {
                    cursorRow--;
                    if ( cursorRow < 0 ) {
                        cursorRow = 0;
                    }
                    menus[currentMenu].lastSelected = -1;
                }
                if ( upPressed ) {
                    cursorRow++;
                    if ( cursorRow > 9 ) {
                        cursorRow = 9;
                    }
                    menus[currentMenu].lastSelected = -1;
                }
            } else if ( currentMenu == 23 ) {
                if ( upPressed ) {
                    cursorRow--;
                    if ( cursorRow < 0 ) {
                        cursorRow = 0;
                    }
                    menus[currentMenu].lastSelected = -1;
                }
                if ( downPressed ) {
                    cursorRow++;
                    if ( cursorRow >= contestants.length ) {
                        cursorRow = contestants.length - 1;
                    }
                    menus[currentMenu].lastSelected = -1;
                }
            } else if ( currentMenu == 14 ) {
                // The falling chips run only when chipsFall was set for this session; otherwise
                // the win screen is static.
                if ( !game.chipsFall ) {
                    return;
                }
                if ( !chipDropped ) {
                    // Simple gravity: the chip moves by dropVelocity and then speeds up by one
                    // pixel per tick.
                    cursorRow += dropVelocity;
                    dropVelocity++;
                    int rowIndex = 0, bottomY = 0;
                    // The landing height is the lowest empty cell of the chip's column, one stack
                    // offset per filled chip above gridY.
                    for ( int i = 0; i != ( gridCells[cursorCol].length ); i++ ) {
                        if ( gridCells[cursorCol][i] == -1 ) {
                            bottomY = ( gridY - ( i * ChipStack.stackOffsetY ) );
                            rowIndex = i;
                            break;
                        }
                    }
                    if ( cursorRow > bottomY ) {
                        cursorRow = bottomY;
                        // Each bounce keeps a third of the speed, reversed. A hit with
                        // dropVelocity 10 rebounds at -3; the chip rises, falls back, hits with 5,
                        // rebounds at -1, and that magnitude of one makes it land.
                        dropVelocity = -( dropVelocity / 3 );
                        if ( Math.abs( dropVelocity ) == 1 ) {
                            gridCells[cursorCol][rowIndex] = ( byte )nextChip;
                            chipDropped = true;
                            // A chip landing in the top cell of its column empties the whole grid
                            // and waits three seconds; otherwise the next chip follows after 125
                            // ms.
                            if ( ( rowIndex + 1 ) == gridCells[cursorCol].length ) {
                                for ( int k = 0; k != gridCells.length; k++ ) {
                                    for ( int l = 0; l != gridCells[k].length; l++ ) {
                                        gridCells[k][l] = -1;
                                    }
                                }
                                setPause( 3000 );
                            } else {
                                setPause( 125 );
                            }
                        }
                    }
                    menus[currentMenu].lastSelected = -1;
                } else if ( pauseElapsed() ) {
                    // A new chip starts one stack height below the panel top in a random column,
                    // with a random chip image and an initial speed of two stack heights.
                    dropVelocity = ( ChipStack.stackOffsetY * 2 );
                    chipDropped = false;
                    cursorCol = randomInt( gridCells.length );
                    cursorRow = panelY + ChipStack.stackOffsetY;
                    nextChip = randomInt( chipImages[0].length );
                }
            }
            // Any menu with a paginator turns its pages with up and down, after the menu-specific
            // handling above.
            if ( messageBox != null ) {
                if ( downPressed ) {
                    messageBox.turnPage( 2 );
                    menus[currentMenu].lastSelected = -1;
                }
                if ( upPressed ) {
                    messageBox.turnPage( 1 );
                    menus[currentMenu].lastSelected = -1;
                }
            }
        }
    }

    /**
     * Soft keys are recognised first and set only their own flag; other keys may set a digit, a
     * direction from the keypad, and a direction from the game action, so the keypad and a
     * joystick give the same flags.
     */
    public void keyPressed( int keyCode ) {
        int gameAction = getGameAction( keyCode );
        if ( keyCode == softKey1Code ) {
            softKey1Held = true;
            return;
        } else if ( keyCode == softKey2Code ) {
            softKey2Held = true;
            return;
        }
        if ( keyCode == Canvas.KEY_NUM1 ) {
            digitKey = 1;
        } else if ( keyCode == Canvas.KEY_NUM2 ) {
            digitKey = 2;
        } else if ( keyCode == Canvas.KEY_NUM3 ) {
            digitKey = 3;
        } else if ( keyCode == Canvas.KEY_NUM4 ) {
            digitKey = 4;
        } else if ( keyCode == Canvas.KEY_NUM5 ) {
            digitKey = 5;
        } else if ( keyCode == Canvas.KEY_NUM6 ) {
            digitKey = 6;
        } else if ( keyCode == Canvas.KEY_NUM7 ) {
            digitKey = 7;
        } else if ( keyCode == Canvas.KEY_NUM8 ) {
            digitKey = 8;
        } else if ( keyCode == Canvas.KEY_NUM9 ) {
            digitKey = 9;
        } else if ( keyCode == Canvas.KEY_NUM0 ) {
            digitKey = 0;
        }
        if ( keyCode == Canvas.KEY_NUM2 ) {
            upPressed = true;
        } else if ( keyCode == Canvas.KEY_NUM4 ) {
            leftPressed = true;
        } else if ( keyCode == Canvas.KEY_NUM6 ) {
            rightPressed = true;
        } else if ( keyCode == Canvas.KEY_NUM8 ) {
            downPressed = true;
        } else if ( digitKey == 5 ) {
            selectPressed = true;
        }
        if ( gameAction == Canvas.FIRE ) {
            selectPressed = true;
        } else if ( gameAction == Canvas.UP ) {
            upPressed = true;
        } else if ( gameAction == Canvas.LEFT ) {
            leftPressed = true;
        } else if ( gameAction == Canvas.RIGHT ) {
            rightPressed = true;
        } else if ( gameAction == Canvas.DOWN ) {
            downPressed = true;
        }
    }

    /**
     * Releases are ignored: every flag describes one press and is cleared after the next tick.
     */
    public void keyReleased( int i ) {
    }

    /**
     * Exactly one loader runs, chosen by SoundManager.soundSupported; the MIDI path first opens
     * its data file into reader.
     */
    public void startMusic() {
        if ( SoundManager.soundSupported ) {
            openReader( "/sm.dat" );
        }
        if ( SoundManager.soundSupported ) {
            SoundManager.loadMidi( reader );
        }
        if ( !SoundManager.soundSupported ) {
            SoundManager.loadSounds( reader );
        }
    }

    /**
     * -1 means no sound; effect 6 is passed a second argument of 0 and all others 1, and nothing
     * plays while sound is disabled.
     */
    public void playSound( int effectId ) {
        if ( effectId == -1 ) {
            return;
        }
        if ( soundEnabled ) {
            if ( effectId == 6 ) {
                SoundManager.play( effectId, 0 );
            } else {
                SoundManager.play( effectId, 1 );
            }
        }
    }

    public void stopSound() {
        if ( soundEnabled ) {
            SoundManager.stop();
        }
    }

    /**
     * Builds everything that needs loaded assets: key codes, font heights, the default text
     * tables, the PokerTable, the 25 menus, the layout measures, the example and default hands,
     * and the name alphabet.
     */
    public void initGame() {
        softKey1Code = -6;
        softKey2Code = -7;
        smallFontHeight = smallFont.height;
        largeFontHeight = largeFont.height;
        loadStage = 3;
        refresh();
        // The language list fills yellowTexts until menu 24 replaces it with the chosen language's
        // table.
        yellowTexts = loadStrings( "/languages.dat" );
        whiteTexts = loadStrings( "/english/text_white.dat" );
        System.gc();
        game = new PokerTable( this );
        // Seat reads the table through this static field, so it must be set before any Seat is
        // created.
        Seat.game = game;
        Menu.setup( largeFont, 0x656565, 0xA8A9A7 );

        // Menus with item arrays draw a selectable list of those entries; the empty ones are drawn
        // by paint's custom code. The two -1 entries of menu 1 are filled in by enterMenu.
        menus = new Menu[ 25 ];
        menus[ 0 ] = new Menu( new byte[] { 0, 26, 1, 2, 3, 4 } );
        menus[ 2 ] = new Menu( new byte[] { 11, 13, 17, 19 } );

        menus[ 3 ] = new Menu( new byte[] { 13, 17, 19, 11} );
        menus[ 4 ] = new Menu();
        menus[ 6 ] = new Menu();
        menus[ 7 ] = new Menu();

        menus[ 8 ] = new Menu( new byte[] { 16, 15, 20, 1, 2, 18 } );
        menus[ 5 ] = new Menu( new byte[] { 5, 6 } );
        menus[ 9 ] = new Menu();
        menus[ 11 ] = new Menu();
        menus[ 1 ] = new Menu( new byte[] { -1, -1 } );
        menus[ 12 ] = new Menu();
        menus[ 10 ] = new Menu();
        menus[ 13 ] = new Menu();
        menus[ 14 ] = new Menu();
        menus[ 15 ] = new Menu();
        menus[ 16 ] = new Menu();
        menus[ 17 ] = new Menu();
        menus[ 18 ] = new Menu();
        menus[ 19 ] = new Menu();
        menus[ 20 ] = new Menu( new byte[] { 21, 22 } );
        menus[ 21 ] = new Menu();
        menus[ 22 ] = new Menu();
        menus[ 23 ] = new Menu();
        menus[ 24 ] = new Menu( new byte[] { 0, 1, 2, 3, 4 } );
        margin = 8;
        barHeight = 2;
        System.gc();
        // The content area starts below the header line of the menu; the panel is inset 16 pixels
        // left and right and 6 pixels top and bottom, and middleY is the centre of the content
        // area.
        contentTop = Menu.menuTop + ( margin << 1 ) + smallFontHeight;
        panelX = 16;
        panelY = contentTop + 6;
        panelWidth = ( screenWidth - ( panelX << 1 ) );
        middleY = contentTop + ( Menu.menuBottom - contentTop >> 1 );
        panelHeight = Menu.menuBottom - contentTop - ( 6 << 1 );
        // The chip grid is as many chips wide and high as fit in the panel. A 96-pixel panel with
        // 12-pixel chips gives 8 columns, centred on the screen with its bottom at the panel's
        // bottom.
        int gridWidth = panelWidth / ChipStack.stackOffsetX;
        int gridHeight = panelHeight / ChipStack.stackOffsetY;
        gridX = ( halfWidth - ( gridWidth * ChipStack.stackOffsetX >> 1 ) );
        gridY = panelY + panelHeight;
        gridCells = new byte[gridWidth][gridHeight];
        System.gc();
        Card[] cards1 = { new Card( 0, 10 ), new Card( 3, 7 ), new Card( 1, 4 ), new Card( 2, 1 ), new Card( 0, 0 ) };
        Card[] cards2 = { new Card( 1, 9 ), new Card( 2, 9 ), new Card( 3, 6 ), new Card( 2, 4 ), new Card( 1, 1 ) };
        Card[] cards3 = { new Card( 0, 11 ), new Card( 3, 11 ), new Card( 1, 1 ), new Card( 2, 1 ), new Card( 0, 5 ) };
        Card[] cards4 = { new Card( 1, 4 ), new Card( 2, 4 ), new Card( 3, 4 ), new Card( 2, 12 ), new Card( 1, 8 ) };
        Card[] cards5 = { new Card( 0, 11 ), new Card( 3, 10 ), new Card( 1, 9 ), new Card( 2, 8 ), new Card( 0, 7 ) };
        Card[] cards6 = { new Card( 1, 10 ), new Card( 1, 8 ), new Card( 1, 6 ), new Card( 1, 5 ), new Card( 1, 0 ) };
        Card[] cards7 = { new Card( 1, 9 ), new Card( 2, 9 ), new Card( 3, 9 ), new Card( 2, 5 ), new Card( 1, 5 ) };
        Card[] cards8 = { new Card( 1, 7 ), new Card( 2, 7 ), new Card( 3, 7 ), new Card( 0, 7 ), new Card( 1, 12 ) };
        Card[] cards9 = { new Card( 0, 10 ), new Card( 0, 9 ), new Card( 0, 8 ), new Card( 0, 7 ), new Card( 0, 6 ) };
        Card[] cards10 = { new Card( 1, 12 ), new Card( 1, 11 ), new Card( 1, 10 ), new Card( 1, 9 ), new Card( 1, 8 ) };
        // The ten example hands for menu 9 are stored in reverse of their declaration, so cards10
        // is index 0 and cards1 index 9.
        exampleHands = new Hand[10];
        exampleHands[9] = new Hand( cards1, 5 );
        exampleHands[8] = new Hand( cards2, 5 );
        exampleHands[7] = new Hand( cards3, 5 );
        exampleHands[6] = new Hand( cards4, 5 );
        exampleHands[5] = new Hand( cards5, 5 );
        exampleHands[4] = new Hand( cards6, 5 );
        exampleHands[3] = new Hand( cards7, 5 );
        exampleHands[2] = new Hand( cards8, 5 );
        exampleHands[1] = new Hand( cards9, 5 );
        exampleHands[0] = new Hand( cards10, 5 );
        // Twenty-six capital letters counted up from code 65, then space, dot and dash: 29 entries
        // in all.
        alphabet = new String[29];
        char letter = 65;
        for ( int i = 0; i != 26; i++ ) {
            alphabet[i] = "" + letter;
            letter++;
        }
        alphabet[26] = " ";
        alphabet[27] = ".";
        alphabet[28] = "-";
        nameIndices = new byte[5];
        // Without stored settings the ranked hand list starts with five built-in entries, each
        // labelled with the text of its computed category.
        if ( !settingsLoaded ) {
            System.gc();
            names = new String[5];
            names[0] = "DAN-F";
            names[1] = "MARK";
            names[2] = "JERRY";
            names[3] = "ANNIE";
            names[4] = "WANG";
            handNames = new String[5];
            PokerTable.stageIndex = 0;
            contestants = new Hand[5];
            contestants[0] = new Hand( new Card[]{ new Card( 0, 8, true ), new Card( 3, 8, true ), new Card( 1, 8, true ), new Card( 2, 1, true ), new Card( 0, 1, true ) }, 5 );
            contestants[1] = new Hand( new Card[]{ new Card( 0, 9, true ), new Card( 0, 6, true ), new Card( 0, 5, true ), new Card( 0, 2, true ), new Card( 0, 0, true ) }, 5 );
            contestants[2] = new Hand( new Card[]{ new Card( 0, 7, true ), new Card( 3, 6, true ), new Card( 1, 5, true ), new Card( 2, 4, true ), new Card( 0, 3, true ) }, 5 );
            contestants[3] = new Hand( new Card[]{ new Card( 1, 10, true ), new Card( 2, 10, true ), new Card( 3, 10, true ), new Card( 2, 4, true ), new Card( 1, 0, true ) }, 5 );
            contestants[4] = new Hand( new Card[]{ new Card( 0, 6, true ), new Card( 3, 6, true ), new Card( 1, 6, true ), new Card( 2, 11, true ), new Card( 0, 2, true ) }, 5 );
            for ( int i = 0; i != contestants.length; i++ ) {
                contestants[i].calculate( new Card[0], 0, 47, true );
                handNames[i] = whiteTexts[5 + contestants[i].category];
            }
        }
    }

    /**
     * Settings, including the hand list, are written before the application is asked to quit.
     */
    public void exitGame() {
        saveSettings();
        midlet.quit();
    }

    /**
     * Reads a string table stored as an int count followed by that many UTF strings. If reading
     * fails the error is printed and the array comes back as far as it was filled, or null if even
     * the count failed.
     */
    public String[] loadStrings( String fileUrl ) {
        System.gc();
        String[] lineList = null;
        openReader( fileUrl );
        try {
            lineList = new String[reader.readInt()];
            for ( int i = 0; i != lineList.length; i++ ) {
                lineList[i] = reader.readUTF();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        closeReader();
        return lineList;
    }


    /**
     * Loads one of four asset groups in file order, so the read sequence must match the stream
     * layout. Any failure is printed and the remaining images of that group stay null.
     */
    public void loadImages( int assetIndex ) {
        try {
            if ( assetIndex == 0 ) {
                openReader( "/g0.dat" );
                // The intro image is painted for about 100 ms and then released before the rest of
                // the group is read.
                introImage = reader.readImage();
                refresh();
                Thread.sleep(100);
                Thread.yield();
                introImage = null;
                System.gc();

                loadingImage = reader.readImage();
                background = reader.readImage();
                closeReader();
                largeFont = new BitmapFont( "/font0.font" );
                smallFont = new BitmapFont( "/font1.font" );
                System.gc();

            } else if ( assetIndex == 1 ) {
                openReader( "/g1.dat" );
                titleImage = reader.readImage();
                logoImage = reader.readImage();
                panelImage = reader.readImage();
                frameImage = reader.readImage();
                chipImages = new Image[2][4];
                for ( int i = 0; i != 4; i++ ) {
                    chipImages[0][i] = reader.readImage();
                }
                for ( int j = 0; j != 4; j++ ) {
                    chipImages[1][j] = reader.readImage();
                }
                dealerButton = reader.readImage();
                smallArrows = new Image[2][2];
                for ( int k = 0; k != 2; k++ ) {
                    for ( int l = 0; l != 2; l++ ) {
                        smallArrows[k][l] = reader.readImage();
                    }
                }
                System.gc();
                arrowUp = reader.readImage();
                arrowDown = reader.readImage();
                navIcons = new Image[3];
                for ( int k = 0; k != navIcons.length; k++ ) {
                    navIcons[k] = reader.readImage();
                }
                // The number of figure images is stored in the stream as a byte before the images.
                figures = new Image[reader.readByte()];
                for ( int k = 0; k != figures.length; k++ ) {
                    figures[k] = reader.readImage();
                }
                closeReader();
                // Chip image size sets the stack spacing used by the chip grid and ChipStack, and
                // the dealer button width is stored in PokerTable.frameCount.
                ChipStack.stackOffsetX = chipImages[0][0].getWidth();
                ChipStack.stackOffsetY = chipImages[0][0].getHeight();
                PokerTable.frameCount = dealerButton.getWidth();

            } else if ( assetIndex == 2 ) {
                openReader( "/g2.dat" );
                cardFront = reader.readImage();
                cardBack = reader.readImage();
                // Card size is taken from the card front and used by every card layout and by the
                // screen 8 animation.
                Card.cardWidth = cardFront.getWidth();
                Card.cardHeight = cardFront.getHeight();
                faceImages = new Image[3];
                for ( int i = 0; i != 3; i++ ) {
                    faceImages[i] = reader.readImage();
                }
                suitImages = new Image[4];
                for ( int j = 0; j != 4; j++ ) {
                    suitImages[j] = reader.readImage();
                }

            } else if ( assetIndex == 3 ) {
                // Group 3 has no openReader of its own: it continues the stream left open by group
                // 2 and closes it at the end.
                System.gc();
                smallSuitImages = new Image[4];
                for ( int i = 0; i != 4; i++ ) {
                    smallSuitImages[i] = reader.readImage();
                }
                rankImages = new Image[2][13];
                for ( int j = 0; j != 2; j++ ) {
                    for ( int k = 0; k != 13; k++ ) {
                        rankImages[j][k] = reader.readImage();
                    }
                }
                closeReader();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Switching screens remembers the previous one, restarts at step 0 and closes any menu;
     * screens 6, 7, 8 and 5 also do their entry set-up here.
     */
    public void setScreen( int screenId ) {
        previousScreen = screen;
        screen = screenId;
        step = 0;
        menuOpen = false;
        if ( screen != 1 ) {
            if ( screen == 6 ) {
                setPause( 4300 );
            } else if ( screen == 7 ) {
                setPause( 4000 );
            } else if ( screen == 8 ) {
                // Screen 8 follows a finished tournament, so the saved tournament is marked gone;
                // the card starts at the top left of the content area with rank counter -1 and the
                // first suit.
                tournamentSaved = false;
                playSound( 6 );
                cursorIndex = -1;
                currentMenu = 0;
                cursorCol = 8;
                cursorRow = Menu.menuTop;
                // The title is painted while step is still 0; only then does step 1 start the card
                // animation.
                refresh();
                step++;
            } else if ( screen == 5 ) {
                // The tutorial always plays a normal-mode table of four seats with 100 chips each.
                // Seat 0 uses whiteTexts[93] and the others get opponent ids 8, 9 and, replacing
                // 10, 11.
                game.seatCount = 4;
                int size = game.seatCount;
                gameMode = 1;
                game.seats = new Seat[size];
                game.seats[0] = new Seat( whiteTexts[93], 0, largeFont );
                game.seats[0].handsWon = 0;
                for ( int i = 1; i != size; i++ ) {
                    game.seats[i] = new Seat( 8 + ( i - 1 ), 1, largeFont );
                    game.seats[i].handsWon = 0;
                }
                game.seats[ ( size - 1 ) ] = new Seat( 11, 1, largeFont );
                for ( int i = 0; i != game.seats.length; i++ ) {
                    game.seats[i].chips.amount = 100;
                    game.seats[i].chips.recalculate();
                }
                game.newSession( false, ( gameMode == 0 ) );
                game.startGame( true );
            }
        }
    }

    /**
     * Opens a menu with its list selection reset.
     */
    public void openMenu( int targetMenu ) {
        enterMenu( targetMenu, false );
    }

    /**
     * Makes targetMenu current and prepares it: previousMenu records where it came from, cursors
     * and messages are cleared, per-menu state is built, the header text is chosen and measured,
     * and the menu's list is reset, keeping its selection when keepSelection is true.
     */
    public void enterMenu( int targetMenu, boolean keepSelection ) {
        hasMoreAbove = false;
        hasMoreBelow = false;
        previousMenu = currentMenu;
        currentMenu = targetMenu;
        cursorCol = 0;
        // Menu 13 keeps cursorRow because it holds the tutorial stage that picks the text.
        if ( targetMenu != 13 ) {
            cursorRow = 0;
        }
        cursorIndex = 0;
        message = null;
        messageBox = null;
        System.gc();
        menuOpen = true;
        // Menu 5 only makes sense with a saved game for the current mode; without one the name
        // menu opens instead.
        if ( currentMenu == 5 ) {
            if ( gameMode == 0 && !tournamentSaved ) {
                currentMenu = 6;
            }
            if ( gameMode == 1 && !normalSaved ) {
                currentMenu = 6;
            }
        } else if ( currentMenu == 0 ) {
            if ( previousMenu == 18 || screen == 8 ) {
                stopSound();
            }
        }
        if ( currentMenu == 6 ) {
            if ( gameMode == 0 ) {
                newGame = true;
                round = 0;
            }
            // Each of the first five characters of playerName is matched against the alphabet to
            // preset the letter indices; a character not found leaves its previous index.
            for ( int i = 0; i != nameIndices.length; i++ ) {
                String playerLetter = "" + playerName.charAt( i );
                for ( int j = 0; j != alphabet.length; j++ ) {
                    if ( alphabet[j].compareTo( playerLetter ) == 0 ) {
                        nameIndices[i] = (byte)j;
                        break;
                    }
                }
            }
            cursorRow = buyInLevel;
        } else if ( currentMenu == 9 ) {
            cursorRow = 9;
        } else if ( currentMenu == 1 ) {
            // Menu 1's two entries show the current state of sound and of slowMoves by switching
            // their item ids.
            if ( soundEnabled ) {
                menus[currentMenu].items[0] = 7;
            } else {
                menus[currentMenu].items[0] = 8;
            }
            if ( slowMoves ) {
                menus[currentMenu].items[1] = 9;
            } else {
                menus[currentMenu].items[1] = 10;
            }
        } else if ( currentMenu == 4 ) {
            messageBox = new TextPaginator( whiteTexts[113], null, panelWidth, panelHeight, smallFont );
        } else if ( currentMenu == 11 ) {
            messageBox = new TextPaginator( whiteTexts[76], null, panelWidth, panelHeight, smallFont );
        } else if ( currentMenu == 17 ) {
            messageBox = new TextPaginator( whiteTexts[92], null, panelWidth, panelHeight, smallFont );
        } else if ( currentMenu == 13 ) {
            messageBox = new TextPaginator( whiteTexts[94 + cursorRow], null, panelWidth, panelHeight, smallFont );
        } else if ( currentMenu == 19 ) {
            messageBox = new TextPaginator( whiteTexts[110], null, panelWidth, panelHeight, smallFont );
        } else if ( currentMenu == 21 ) {
            // Coming from the statistics means a new tournament round, so the hand count resets
            // and the back icon is hidden; otherwise the back icon is shown.
            if ( previousMenu == 18 ) {
                game.handNumber = 0;
                newGame = true;
                softKeyIcons[21][0] = -1;
            } else {
                softKeyIcons[21][0] = 1;
            }
        } else if ( currentMenu == 18 ) {
            StringBuffer sb = new StringBuffer();
            Seat s = game.seats[0];
            int handCount = game.handNumber;
            int toEndCount = s.handsToEnd;
            int flopsSeen = s.flopsSeen;
            int actionCount = s.actionCount;
            // Zero counts become 1 so the percentages below can divide; the original handNumber is
            // still what is printed.
            if ( handCount == 0 ) {
                handCount = 1;
            }
            if ( toEndCount == 0 ) {
                toEndCount = 1;
            }
            if ( flopsSeen == 0 ) {
                flopsSeen = 1;
            }
            if ( actionCount == 0 ) {
                actionCount = 1;
            }
            // Action shares are truncated to whole percent and the rounding loss is added to folds
            // so the six values sum to 100. With one fold, check and bet out of three actions each
            // gives 33, and folds becomes 34.
            int foldsPct = s.folds * 100 / actionCount;
            int checksPct = s.checks * 100 / actionCount;
            int betsPct = s.bets * 100 / actionCount;
            int callsPct = s.calls * 100 / actionCount;
            int raisesPct = s.firstRaises * 100 / actionCount;
            int rebetsPct = s.laterRaises * 100 / actionCount;
            int residual = 100 - ( foldsPct + checksPct + callsPct + betsPct + raisesPct + rebetsPct );
            foldsPct += residual;
            sb.append( whiteTexts[112] + " : " + game.handNumber );
            sb.append( "\\N" );
            sb.append( whiteTexts[89] + " " + ( s.handsWon * 100 / handCount ) + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[101] + " " + ( s.wonAtShowdown * 100 / toEndCount ) + "%" );
            sb.append( "\\N" );
            // When the pause menu is opened in the middle of a hand, the hand in progress counts
            // in the flop percentage.
            if (PokerTable.stageIndex == 0 || previousMenu != 8) {
                sb.append( whiteTexts[106] + " " + ( s.flopsSeen * 100 / handCount ) + "%" );
            } else {
                sb.append( whiteTexts[106] + " " + ( s.flopsSeen * 100 / ( game.handNumber + 1 ) ) + "%" );
            }
            sb.append( "\\N" );
            sb.append( whiteTexts[107] + " " + ( s.handsWon * 100 / flopsSeen ) + "%" );
            sb.append( "\\N \\N" );
            sb.append( whiteTexts[102] );
            sb.append( "\\N" );
            sb.append( whiteTexts[2] + " " + foldsPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[1] + " " + checksPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[0] + " " + betsPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[3] + " " + callsPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[4] + " " + raisesPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[103] + " " + rebetsPct + "%" );
            sb.append( "\\N \\N" );
            // A seat that is out of the current hand has that hand added to the count used for the
            // per-street shares.
            if ( !s.active && game.handNumber > 0 ) {
                handCount++;
            }
            int preflopPct = s.preflopActions * 100 / handCount;
            int flopPct = s.flopActions * 100 / handCount;
            int turnPct = s.turnActions * 100 / handCount;
            int riverPct = s.riverActions * 100 / handCount;
            int toEndPct = s.handsToEnd * 100 / handCount;
            // As above, the rounding loss of the street shares goes to the last one so they total
            // 100.
            residual = 100 - ( preflopPct + flopPct + turnPct + riverPct + toEndPct );
            toEndPct += residual;
            sb.append( whiteTexts[108] );
            sb.append( "\\N" );
            sb.append( whiteTexts[104] + " " + preflopPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[49] + " " + flopPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[50] + " " + turnPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[51] + " " + riverPct + "%" );
            sb.append( "\\N" );
            sb.append( whiteTexts[105] + " " + toEndPct + "%" );
            messageBox = new TextPaginator( sb.toString(), null, panelWidth, panelHeight, smallFont );

            // From the pause menu the statistics show a back icon and no right icon; otherwise
            // only the right icon is shown.
            if ( previousMenu == 8 )
            	softKeyIcons[18] = new byte[] {1, -1};
            else
            	softKeyIcons[18] = new byte[] {-1, 0};

        } else if ( currentMenu == 7 ) {
            // Recounts picks kept from an earlier visit, so seatCount matches chosenSlots, and
            // starts the 10-second idle timer for the hint.
            game.seatCount = 0;
            if ( chosenSlots == null ) {
                chosenSlots = new boolean[12];
                for ( int i = 0; i != chosenSlots.length; i++ ) {
                    chosenSlots[i] = false;
                }
            } else {
                for ( int i = 0; i != chosenSlots.length; i++ ) {
                    if ( chosenSlots[i] ) {
                        game.seatCount++;
                    }
                }
            }
            timerStarted = false;
            setPause( 10000 );
        } else if ( currentMenu == 14 || currentMenu == 16 ) {
            // Ending a session removes the saved game: always in normal mode, and in a tournament
            // only on a loss, since a won round carries on.
            if ( gameMode == 1 ) {
                normalSaved = false;
            } else if ( currentMenu == 16 ) {
                tournamentSaved = false;
            }
            // The win menu starts with an empty chip grid; a loss only plays its sound.
            if ( currentMenu == 14 ) {
                playSound( 6 );
                cursorIndex = 666;
                for ( int i = 0; i != gridCells.length; i++ ) {
                    for ( int j = 0; j != gridCells[i].length; j++ ) {
                        gridCells[i][j] = -1;
                    }
                }
            } else {
                playSound( 3 );
            }
            // No chip is in flight yet, and the first one appears when the three-second pause
            // ends; the cleared save flags are written to settings at once.
            chipDropped = true;
            setPause( 3000 );
            saveSettings();
            if ( currentMenu == 16 ) {
                game.winnerSeat = 0;
            }
        }
        if (currentMenu == 6) {
        	if (gameMode == 1) {
                message = whiteTexts[77];
        	} else {
                message = whiteTexts[117];
        	}

        } else if ( currentMenu == 7 ) {
            message = whiteTexts[78];
        } else if ( currentMenu == 9 ) {
            message = whiteTexts[79];
        } else if ( currentMenu == 11 ) {
            message = whiteTexts[80];
        } else if ( currentMenu == 12 ) {
            message = whiteTexts[81];
        } else if ( currentMenu == 13 ) {
            message = whiteTexts[83];
        } else if ( currentMenu == 14 ) {
            message = "!! " + whiteTexts[82] + " !!";
        } else if ( currentMenu == 15 ) {
            message = whiteTexts[87];
        } else if ( currentMenu == 16 ) {
            message = whiteTexts[88];
        } else if ( currentMenu == 17 ) {
            message = whiteTexts[91];
        } else if ( currentMenu == 18 ) {
            message = whiteTexts[100];
        } else if ( currentMenu == 19 ) {
            message = whiteTexts[83];
        } else if ( currentMenu == 4 ) {
            message = whiteTexts[114];
        } else if ( currentMenu == 21 ) {
            message = whiteTexts[115];
        } else if ( currentMenu == 22 ) {
            message = whiteTexts[115];
        } else if ( currentMenu == 23 ) {
            message = whiteTexts[118];
        }
        // The header must be measured after message is chosen so layoutMessage can decide whether
        // it scrolls.
        layoutMessage();
        menus[currentMenu].reset( keepSelection );
    }

    /**
     * A message wider than Menu.menuWidth scrolls, starting at x = 14 and moving left first.
     */
    public void layoutMessage() {
        messageScrolls = false;
        if ( message != null ) {
            messageWidth = smallFont.width( message );
            if ( messageWidth > Menu.menuWidth ) {
                messageScrolls = true;
                scrollX = 14;
                scrollVelocity = -1;
            }
        }
    }

    /**
     * Draws the open menu or the current screen. Graphics anchors used: 20 top-left, 17
     * top-centre, 33 bottom-centre, 36 bottom-left, 40 bottom-right, 6 and 10 vertical-centre left
     * and right, 3 centred.
     */
    public void paint( Graphics g ) {
        if ( font != null ) {
            g.setFont( font );
        }
        if ( menuOpen ) {
            // Only a full redraw, signalled by lastSelected == -1, clears the screen; otherwise
            // Menu.paint repaints over the previous frame.
            if ( menus[currentMenu].lastSelected == -1 ) {
                g.setColor( 0xBEBEBE );
                g.fillRect( 0, 0, screenWidth, screenHeight );
            }
            menus[currentMenu].paint( g );
            if ( softKeyIcons[currentMenu][0] != -1 ) {
                g.drawImage( navIcons[ softKeyIcons[currentMenu][0] ], 3, screenHeight - 3, 36 );
            }
            if ( softKeyIcons[currentMenu][1] != -1 ) {
                g.drawImage( navIcons[ softKeyIcons[currentMenu][1] ], screenWidth - 3, screenHeight - 3, 40 );
            }
            // Menus with a list stop here; only empty menus draw the header and custom content
            // below.
            if ( !menus[currentMenu].empty ) {
                return;
            }
            int sx = Menu.menuTop + margin;
            if ( message != null ) {
                boolean shouldScrollUp = false;
                boolean shouldScrollDown = false;
                // The arrows show whether more content lies in each direction: example rows on
                // menu 9, pages on a paginator, and contestants on menu 23.
                if ( currentMenu == 9 ) {
                    if ( cursorRow > 0 ) {
                        shouldScrollDown = true;
                    }
                    if ( cursorRow < 9 ) {
                        shouldScrollUp = true;
                    }
                } else if ( messageBox != null ) {
                    if ( messageBox.pageCount > 0 ) {
                        if ( messageBox.pageIndex < messageBox.pageCount ) {
                            shouldScrollDown = true;
                        }
                        if ( messageBox.pageIndex > 0 ) {
                            shouldScrollUp = true;
                        }
                    }
                } else if ( currentMenu == 23 ) {
                    if ( cursorRow > 0 ) {
                        shouldScrollUp = true;
                    }
                    if ( cursorRow < contestants.length - 1 ) {
                        shouldScrollDown = true;
                    }
                }
                int arrowX = 20;
                if ( shouldScrollUp ) {
                    g.drawImage( arrowUp, arrowX, sx - 1, 20 );
                }
                if ( shouldScrollDown ) {
                    g.drawImage( arrowDown, arrowX, sx + arrowUp.getHeight() + 2, 20 );
                }
                // The scrolling message is clipped to the header strip so it does not draw over
                // the arrows or the edges.
                if ( messageScrolls ) {
                    g.setClip( 13, sx, Menu.menuWidth + 2, smallFontHeight );
                    smallFont.drawText( g, message, scrollX, sx, 20 );
                    g.setClip( 0, 0, screenWidth, screenHeight );
                } else {
                    // A centred message is used unless arrows are drawn and its left edge would
                    // fall within the arrow column; then it starts just right of the arrow.
                    if ( ( !shouldScrollUp && !shouldScrollDown
                            ) || ( halfWidth - ( messageWidth >> 1 ) ) > ( arrowX +
                            arrowUp.getWidth() ) ) {
                        smallFont.drawText( g, message, halfWidth, sx, 17 );
                    } else {
                        smallFont.drawText( g, message, arrowX +
                                arrowUp.getWidth() + 2, sx, 20 );
                    }
                }
                // A white bar the width of the menu is drawn just under the header line.
                int lineY = ( sx + ( smallFontHeight + margin ) ) - barHeight;
                g.setColor( 0xFFFFFF );
                g.fillRect( halfWidth - ( Menu.menuWidth >> 1 ), lineY, Menu.menuWidth, barHeight );
                hasMoreAbove = shouldScrollUp;
                hasMoreBelow = shouldScrollDown;
            }
            // Hand list entry: rank number and name, then the hand's name, then its cards, with
            // the block centred vertically around middleY.
            if ( currentMenu == 23 ) {
                int gap = 0;
                int gap2 = smallFontHeight * 2 / 3;
                int blockH = ( smallFontHeight << 1 );
                blockH += gap2 + gap2;
                blockH += Card.cardHeight;
                sx = ( middleY - ( blockH >> 1 ) ) + smallFontHeight - 2;
                int tx2 = 20;
                gap = sx;
                String displayName = "(" + ( cursorRow + 1 ) + ") "
                        + names[cursorRow];
                smallFont.drawText( g, displayName, tx2, gap, 36 );
                gap += gap2 + smallFontHeight;
                String tline = handNames[cursorRow];
                smallFont.drawText( g, tline, tx2, gap, 36 );
                gap += gap2;
                contestants[cursorRow].draw( g, tx2, gap, true, true );
            } else if ( currentMenu == 9 ) {
                int gap = smallFontHeight * 3 / 4;
                int blockH = smallFontHeight + gap + Card.cardHeight;
                sx = ( middleY - ( blockH >> 1 ) ) + smallFontHeight - 2;
                int tx2 = 20;
                // The row number is shown from 1 and the text names category 9 - cursorRow,
                // matching the reversed storage of the example hands.
                String displayName = "(" + ( cursorRow + 1 ) + ") " + whiteTexts[5 + ( 9 - cursorRow ) ];
                smallFont.drawText( g, displayName, tx2, sx, 36 );
                exampleHands[cursorRow].draw( g, tx2, sx + gap, true, true );
            } else if ( currentMenu == 6 ) {
                // Name editor: letters are spaced by the width of "N" plus 3 pixels, starting so
                // the row, plus the buy-in in normal mode, sits centred; the cursor letter gets
                // arrows above and below.
                int gap = halfWidth;
                int gap2 = middleY - ( largeFontHeight >> 1 );
                int tx = largeFont.width( "N" );
                int ty = gap - ( tx << 1 );
                ty -= 6;
                int localWidth = smallFont.width( "$100" );
                if ( gameMode == 0 ) {
                    localWidth = 0;
                    ty += tx;
                }

                ty -= ( ( tx << 1 ) + localWidth >> 1 );
                for ( gap = 0; gap != nameIndices.length; gap++ ) {
                    String btext = alphabet[nameIndices[gap]];
                    largeFont.drawText( g, btext, ty, gap2, 17 );
                    if ( cursorCol == gap ) {
                        g.drawImage( arrowUp, ty + 1, gap2 - 1, 33 );
                        g.drawImage( arrowDown, ty + 1, gap2 + largeFontHeight + 2, 17 );
                    }
                    ty += 3;
                    ty += tx;
                }
                if ( gameMode == 1 ) {
                    ty -= ( 3 - tx );
                    smallFont.drawText( g, "$" + ChipStack.buyIns[cursorRow], ty, gap2 + 1, 20 );
                    ty += localWidth >> 1;
                    // On the buy-in column the arrows appear only where the level can still move.
                    if ( cursorCol == nameIndices.length ) {
                        if ( cursorRow > 0 ) {
                            g.drawImage( arrowUp, ty + 1, gap2 - 1, 33 );
                        }
                        if ( cursorRow < ( ChipStack.buyIns.length - 1 ) ) {
                            g.drawImage( arrowDown, ty + 1, gap2 + smallFontHeight + 4, 17 );
                        }
                    }
                }
            } else if ( currentMenu == 21 ) {
                // Round screen: a title, the round name between blinking arrows, the round's
                // figure image and, when continuing, the hands played, all centred around middleY.
                int blockH = largeFontHeight + ( smallFontHeight * 5 >> 1 );
                Image localImage = figures[round];
                blockH += localImage.getHeight();
                if ( !newGame ) {
                    blockH += smallFontHeight << 1;
                }
                int ty = middleY - ( blockH >> 1 );
                String tline;
                // Rounds 0 and 1 show a numbered title; the last round uses its own title.
                if ( round < 2 ) {
                    tline = yellowTexts[23] + " " + ( round + 1 );
                } else {
                    tline = yellowTexts[24];
                }
                largeFont.drawText( g, tline, halfWidth, ty, 17 );
                ty += largeFontHeight + smallFontHeight;
                tline = whiteTexts[73 + round];
                smallFont.drawText( g, tline, halfWidth, ty, 17 );
                int arrowY = ty + ( smallFontHeight >> 1 );
                int localWidth2 = 16 + ( smallFont.width( whiteTexts[73 + round] ) >> 1 );
                g.drawImage( smallArrows[1][game.blinkPhase], halfWidth - localWidth2, arrowY, 10 );
                g.drawImage( smallArrows[0][game.blinkPhase], halfWidth + localWidth2, arrowY, 6 );
                ty += smallFontHeight * 3 >> 1;
                localImage = figures[round];
                g.drawImage( localImage, halfWidth, ty, 17 );
                if ( !newGame ) {
                    ty += localImage.getHeight() + smallFontHeight;
                    tline = whiteTexts[112] + " : " + ( game.handNumber );
                    smallFont.drawText( g, tline, halfWidth, ty, 17 );
                }

            } else if ( currentMenu == 22 ) {
                int blockH = largeFontHeight + ( smallFontHeight * 5 >> 1 );
                Image localImage = figures[round];
                blockH += localImage.getHeight();
                int ty = middleY - ( blockH >> 1 );
                largeFont.drawText( g, yellowTexts[25], halfWidth, ty, 17 );
                ty += largeFontHeight + smallFontHeight;
                String tline = whiteTexts[73 + round];
                smallFont.drawText( g, tline, halfWidth, ty, 17 );
                ty += smallFontHeight * 3 >> 1;
                localImage = figures[round];
                g.drawImage( localImage, halfWidth, ty, 17 );

            } else if ( currentMenu == 12 ) {
                // Shows the player's hand description while the seat is active and the phase is
                // not 1 or 6.
                int ty = middleY - ( smallFontHeight >> 1 );
                String tline = game.seats[0].hand.description;
                if ( game.seats[0].active && game.phase != 1 && game.phase != 6 ) {
                    // A description too wide for one line is split before its first '(' and drawn
                    // on two lines; one with no bracket ends up with an empty second line.
                    if ( smallFont.width( tline ) > Menu.menuWidth ) {
                        // Split the description before its bracketed part
                        int bracketIndex = 0;
                        while ( bracketIndex != tline.length() ) {
                            if ( tline.charAt( bracketIndex ) !=
                                    '(' ) {
                                bracketIndex++;
                            } else {
                                break;
                            }
                        }
                        String tline2 = tline.substring( bracketIndex,
                                                        tline.length() );
                        tline = tline.substring( 0, bracketIndex );
                        tline = tline.trim();
                        ty = middleY - ( smallFontHeight + 1 );
                        smallFont.drawText( g, tline, halfWidth, ty, 17 );
                        smallFont.drawText( g, tline2, halfWidth, ty +
                                            ( smallFontHeight + 2 ), 17 );
                    } else {
                        smallFont.drawText( g, tline, halfWidth, ty, 17 );
                    }
                }
            } else if ( currentMenu == 14 || currentMenu == 16 ) {
                if ( currentMenu == 14 ) {
                    if ( game.chipsFall ) {
                        // Each column is drawn from the bottom up until its first empty cell,
                        // followed by the falling chip in its column while one is in flight.
                        int gx = gridX;
                        for ( int i = 0; i != gridCells.length; i++ ) {
                            int gy2 = gridY;
                            for ( int j = 0; j != gridCells[i].length; j++ ) {
                                byte index = gridCells[i][j];
                                if ( index != -1 ) {
                                    g.drawImage( chipImages[gameMode][index], gx, gy2, 36 );
                                    gy2 -= ChipStack.stackOffsetY;
                                } else {
                                    break;
                                }
                            }
                            if ( !chipDropped ) {
                                if ( cursorCol == i ) {
                                    g.drawImage( chipImages[gameMode][nextChip], gx, cursorRow, 36 );
                                }
                            }
                            gx += ChipStack.stackOffsetX;
                        }
                    }
                }
                int gap = 5;
                int gap2 = halfWidth;

                int gy2 = middleY - ( ( largeFontHeight * 4 ) + gap +
                                     ( gap * 3 ) >> 1 );
                // Session summary for the active seat: name, hands played, percent of hands won
                // and the time text.
                largeFont.drawText( g, game.seats[game.activeSeat].name, gap2, gy2, 17 );

                gy2 += smallFontHeight + ( gap << 1 );
                String tline = whiteTexts[112] + " : " + ( game.handNumber );
                smallFont.drawText( g, tline, gap2, gy2, 17 );
                gy2 += smallFontHeight + gap;
                tline = whiteTexts[89] + " " + ( game.seats[game.activeSeat].handsWon * 100 / game.handNumber ) + "%";
                smallFont.drawText( g, tline, gap2, gy2, 17 );
                gy2 += smallFontHeight + gap;
                smallFont.drawText( g, game.timeText, gap2, gy2, 17 );

            } else if ( currentMenu == 15 ) {
                // The tutorial, reached from menu 2, uses chip set 1; otherwise the set follows
                // gameMode, and tournament values come from the row of the current round.
                int chipSet = 0;
                if ( previousMenu == 2 ) {
                    chipSet = 1;
                } else {
                    chipSet = gameMode;
                }
                int gap = middleY;

                int localHeight = gap - ( ( TextPaginator.lineSpacing << 1 ) +
                                         ( smallFontHeight << 1 ) );
                int gy = localHeight + ( smallFontHeight >> 1 );
                int gx = 20;
                for ( int i = 0; i != chipImages[chipSet].length; i++ ) {
                    g.drawImage( chipImages[chipSet][i], gx, gy, 6 );
                    gy += smallFontHeight + TextPaginator.lineSpacing;
                }

                gx += ( ChipStack.stackOffsetX + 12 );
                gy = localHeight;
                for ( int i = 0; i != ChipStack.denominations.length; i++ ) {
                    String tline;
                    if ( chipSet == 1 ) {
                        tline = "$" + ( ChipStack.denominations[i] );
                    } else {
                        tline = "$" + ( ChipStack.valueTable[round][i] );
                    }
                    smallFont.drawText( g, tline, gx, gy, 20 );
                    gy += smallFontHeight + TextPaginator.lineSpacing;
                }

            } else if ( currentMenu == 7 ) {
                // Opponent grid: three rows of four copies of that row's figure, a highlight box
                // on chosen slots and on the cursor, the random-pick line below, row labels to the
                // left, and the name of the slot under the cursor.
                int cellW = figures[0].getWidth();
                int cellH = figures[0].getHeight();
                int colGap = ( cellW >> 1 ) + 1;
                int rowGap = ( cellH << 1 ) / 3;
                // On a 128-pixel-high screen the row gap shrinks by one pixel to fit.
                if ( screenHeight == 128 ) {
                    --rowGap;
                }
                int gridW = ( cellW * 4 ) + ( colGap * 3 );
                int labelWidth = 0;
                for ( int i = 0; i != 3; i++ ) {
                    int tw = smallFont.width( whiteTexts[73 + i] );
                    if ( tw > labelWidth ) {
                        labelWidth = tw;
                    }
                }
                int left = halfWidth - ( gridW - ( labelWidth + cellW ) >> 1 );
                int gridTop = middleY - ( ( ( ( rowGap + cellH ) * 3 ) + smallFontHeight >> 1 ) + 2 );
                int rowY = gridTop;
                int colX = left;
                int pad = cellW >> 2;
                int box = ( pad << 1 ) + cellW;
                for ( int i = 0; i != 3; i++ ) {
                    for ( int j = 0; j != 4; j++ ) {
                        int boxX = colX - pad;
                        int boxY = rowY - pad;
                        int index = ( i * 4 ) + j;
                        if ( chosenSlots[index] ) {
                            // A chosen slot under the cursor gets a white border and lighter fill,
                            // a chosen slot elsewhere a blue border and fill, and an unchosen slot
                            // under the cursor only a white border.
                            if ( cursorIndex == index ) {
                                g.setColor( 0xFFFFFF );
                                g.drawRect( boxX, boxY, box - 1, box - 1 );
                                g.setColor( 0x59AEFD );
                                g.fillRect( boxX + 1, boxY + 1, box - 2, box - 2 );
                            } else {
                                g.setColor( 0x65B5FF );
                                g.drawRect( boxX, boxY, box - 1, box - 1 );
                                g.setColor( 0x017FFF );
                                g.fillRect( boxX + 1, boxY + 1, box - 2, box - 2 );
                            }
                        } else if ( cursorIndex == index ) {
                            g.setColor( 0xFFFFFF );
                            g.drawRect( boxX, boxY, box - 1, box - 1 );
                        }
                        g.drawImage( figures[i], colX, rowY, 20 );
                        colX += colGap + cellW;
                    }
                    rowY += cellH + rowGap;
                    colX = left;
                }
                int centreX = left + ( gridW >> 1 );
                smallFont.drawText( g, whiteTexts[90], centreX, rowY, 17 );
                if ( cursorRow == 3 ) {
                    int tw = smallFont.width( whiteTexts[90] );
                    int boxH = smallFontHeight + ( pad << 1 ) - 1;
                    int boxX = centreX - ( ( tw >> 1 ) + pad + 1 );
                    int boxY = rowY - pad;
                    int boxW = tw + ( ( pad << 1 ) + 1 );
                    g.setColor( 0xFFFFFF );
                    g.drawRect( boxX, boxY, boxW, boxH );
                }
                int labelX = left - cellW;
                int labelY = gridTop + cellH;
                for ( int i = 0; i != 3; i++ ) {
                    smallFont.drawText( g, whiteTexts[73 + i], labelX, labelY, 40 );
                    labelY += cellH + rowGap;
                }
                labelY -= ( largeFontHeight - smallFontHeight );
                // The slot name whiteTexts[61 + cursorIndex] is shown only while the cursor is on
                // the grid itself.
                if ( cursorRow < 3 ) {
                    largeFont.drawText( g, whiteTexts[61 + cursorIndex], labelX, labelY, 40 );
                }
            }
            if ( messageBox != null ) {
                messageBox.drawPage( g, panelX, panelY );
            }
        } else {

            // The intro is drawn on white, centred, only while its image is loaded.
            if ( screen == 1 ) {
                if (introImage != null) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, super.getWidth(), super.getHeight());
                    g.drawImage(introImage, super.getWidth() >> 1, super.getHeight() >> 1, 3);
                }
            } else if (screen == 6) {
                if (loadingImage != null) {
                    g.setColor( 0x10336B );
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(loadingImage, super.getWidth() >> 1, super.getHeight(), 33);
                }
            } else if (screen == 7) {
                if (background != null) {
                    g.drawImage(background, 0, 0, 20);
                }

                // Progress bar sizes follow the screen width. At 128 pixels: margin 4, bar 6 high,
                // inner width 120, and loadStage 2 fills 60 pixels.
                int margin = screenWidth / 28;

                int localViewWidth = screenWidth - (margin << 1);
                int barHeight = margin * 3 >> 1;
                int down2 = screenHeight - (barHeight + margin);
                g.setColor(0);
                g.drawRect(margin - 1, down2 - 1, localViewWidth + 1, barHeight + 1);
                int tw = localViewWidth * loadStage / 4;
                g.setColor(16771328);
                g.fillRect(margin, down2, tw, barHeight);
            }

            if (screen == 8) {
                if (step != 0) {
                    // Rank counter -1 is drawn as rank 12, and the four suit counters 0 to 3 are
                    // drawn as suits 0, 3, 1 and 2.
                    int rank = cursorIndex;
                    if (rank == -1) {
                        rank = 12;
                    }
                    int suit = currentMenu;
                    switch (currentMenu) {

                        case 1:
                            suit = 3;
                            break;
                        case 2:
                            suit = 1;
                            break;
                        case 3:
                            suit = 2;

                    }
                    Card card = new Card(suit, rank, true);
                    // Only the card's rectangle is drawn on each frame; nothing else on the screen
                    // is redrawn.
                    g.setClip(cursorCol, cursorRow, Card.cardWidth, Card.cardHeight);
                    boolean lastStep = step == 4;
                    card.drawCard(g, cursorCol, cursorRow, true, lastStep);
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else {
                    // Step 0 is the title card of the ending: background, logo, two text lines and
                    // the player's name, centred in the space below Menu.menuTop.
                    g.drawImage(titleImage, 0, 0, 20);
                    g.drawImage(logoImage, halfWidth, 4, 17);

                    int halfGap = smallFontHeight >> 1;
                    int blockH = largeFontHeight + ( smallFontHeight << 1 ) + ( halfGap << 1 );
                    int tx2 = screenHeight - (Menu.menuTop - 4);
                    tx2 >>= 1;
                    int gap = ( Menu.menuTop - 4 ) + tx2 - ( blockH >> 1 );
                    smallFont.drawText( g, whiteTexts[115], halfWidth, gap, 17 );
                    gap += smallFontHeight + halfGap;
                    smallFont.drawText( g, whiteTexts[82], halfWidth, gap, 17 );
                    gap += smallFontHeight + halfGap;
                    largeFont.drawText( g, game.seats[0].name, halfWidth, gap, 17 );

                }
            } else if ( screen == 2 || screen == 5 ) {
                game.paint( g );
            }
        }
    }

    /**
     * Paints synchronously: serviceRepaints waits for paint to finish. The first call after
     * showNotify first waits two seconds and forces a full menu redraw.
     */
    public void refresh() {
        if ( shown
        ) {
            shown = false;
            if ( menuOpen ) {
                menus[currentMenu].lastSelected = -1;
            }
            try {
                Thread.yield();
                Thread.sleep( 2000 );
                Thread.yield();
            } catch ( InterruptedException ie ) {
            }
        }
        this.repaint();
        this.serviceRepaints();
    }

    public void startThread() {
        thread = new Thread( this );
        thread.start();
    }

    public void stopThread() {
        running = false;
    }

    /**
     * Each pass refreshes device lights, advances the blink timer, paints, updates, clears keys
     * and sleeps off the rest of the 60 ms frame.
     */
    public void run() {
        frameDelay = 60;
        tickInterval = 125;
        nextLightsTime = System.currentTimeMillis() + 5000;
        storageFull = false;
        storageError = false;
        long nextBlinkTime = 0;
        running = true;
        while ( running ) {
            long time = System.currentTimeMillis();
            if ( nextLightsTime < time ) {
                nextLightsTime = time + 8000;
                DeviceControl.setLights( 0, 100 );
            }
            if ( time > nextBlinkTime ) {
                if ( game != null ) {
                    game.toggleBlink();
                }
                // The blink time advances by whole intervals; if the loop has fallen more than an
                // interval behind, it restarts from now instead of blinking several times in a
                // row.
                nextBlinkTime += tickInterval;
                if ( nextBlinkTime < time ) {
                    nextBlinkTime = time + tickInterval;
                }
            }
            this.refresh();
            Thread.yield();
            if ( menuOpen ) {
                updateMenu( currentMenu );
            } else {
                updateScreen( screen );
            }
            // Keys are cleared after every update, so an unhandled press is dropped rather than
            // carried into the next tick.
            clearKeys();
            // If the tick took 20 ms the loop sleeps 40; if it took 57 it sleeps 1, and at 60 or
            // more it does not sleep.
            long localDelay = System.currentTimeMillis() - time;
            localDelay = frameDelay - localDelay;
            try {
                if ( localDelay > 5 ) {
                    Thread.sleep( localDelay );
                } else if ( localDelay > 0 ) {
                    Thread.sleep( 1 );
                }
            } catch ( InterruptedException ie ) {
            }
            // A storage failure during the tick is reported by opening menu 17 after it.
            if ( storageError ) {
                storageError = false;
                openMenu( 17 );
            }
        }
    }

    /**
     * Puts a hand into the ranked list at the first entry it beats, shifting the lower entries and
     * dropping the last. The stored copy has new face-up cards and the player's name; returns
     * false when the hand beats no entry.
     */
    public boolean insertContestant( Hand lhand ) {
        for ( int i = 0; i < contestants.length; i++ ) {
            if ( lhand.compareTo( contestants[i] ) == 1 ) {
                for ( int s = contestants.length - 1; s > i; s-- ) {
                    contestants[s] = contestants[ s - 1 ];
                    names[s] = names[ s - 1 ];
                    handNames[s] = handNames[ s - 1 ];
                }
                Card[] cards = new Card[5];
                for ( int i2 = 0; i2 != cards.length; i2++ ) {
                    cards[i2] = new Card( lhand.suits[i2], lhand.ranks[i2], true );
                }
                Hand entry = new Hand( cards, 5 );
                entry.calculate( new Card[0], 0, 40, true );
                contestants[i] = entry;
                names[i] = game.seats[0].name;
                handNames[i] = whiteTexts[5 + lhand.category];
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the next random int to a value below limit by taking its absolute value and the
     * remainder.
     */
    public static int randomInt( int limit ) {
        return Math.abs( PokerGameCanvas.random.nextInt() ) % limit;
    }

    /**
     * Blocks the calling thread, which is the game loop when used from updateScreen; interruptions
     * are ignored.
     */
    private static final void sleep( int millisecs ) {
        try {
            Thread.sleep( millisecs );
        } catch ( Exception e ) {
        }
    }

    /**
     * Restarts the shared timer; it replaces any deadline set earlier.
     */
    public static final void setPause( int millisecs ) {
        pauseUntil = System.currentTimeMillis() + millisecs;
    }

    /**
     * True once the deadline set by the last setPause has passed.
     */
    public static final boolean pauseElapsed() {
        return pauseUntil < System.currentTimeMillis();
    }

    /**
     * Returns record i of store s, using id i + 1 because record ids start at 1, or null when
     * storage is marked full, the store does not exist or has too few records, or reading fails.
     * The store is never created here.
     */
    public byte[] loadRecord( String s, int i ) {
        byte[] ret = null;
        RecordStore r = null;

        if ( storageFull
        ) {
            return ret;
        }
        try {
            r = RecordStore.openRecordStore( s, false );
            if ( r.getNumRecords() > i ) {
                ret = r.getRecord( i + 1 );
            }
        } catch ( Exception e ) {
        }
        if ( r != null ) {
            try {
                r.closeRecordStore();
            } catch ( Exception e ) {
            }
        }

        System.gc();
        return ret;
    }

    /**
     * Serialises the table and stores it under the current mode; the saved flag is set only when
     * the write succeeds.
     */
    public void saveGame() {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( bs );
        game.save( out );
        byte[] data = bs.toByteArray();
        if ( gameMode == 1 ) {
            if ( saveRecord( "GAME_NORMAL", 0, data ) ) {
                normalSaved = true;
            }
        } else if ( saveRecord( "GAME_TOURNAMENT", 0, data ) ) {
            tournamentSaved = true;
        }
    }

    /**
     * Restores the table of the current mode from its record and marks it running; false only when
     * there is no record.
     */
    public boolean loadGame() {
        byte[] data;
        if ( gameMode == 1 ) {
            data = loadRecord( "GAME_NORMAL", 0 );
        } else {
            data = loadRecord( "GAME_TOURNAMENT", 0 );
        }
        if ( data == null ) {
            return false;
        }
        ByteArrayInputStream bs = new ByteArrayInputStream( data );
        DataInputStream in = new DataInputStream( bs );
        game.load( in );
        game.running = true;
        return true;
    }

    /**
     * Record layout: sound flag, player name, the two saved-game flags, slowMoves, buy-in as a
     * short, the hand-list length as a byte, then name, hand and hand name for each entry.
     * loadSettings reads the same fields in the same order.
     */
    public void saveSettings() {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( bs );
        try {
            out.writeBoolean( soundEnabled );
            out.writeUTF( playerName );
            out.writeBoolean( normalSaved );
            out.writeBoolean( tournamentSaved );
            out.writeBoolean( slowMoves );
            out.writeShort( buyInLevel );
            out.writeByte( contestants.length );
            for ( int i = 0; i != contestants.length; i++ ) {
                out.writeUTF( names[i] );
                contestants[i].write( out );
                out.writeUTF( handNames[i] );
            }
        } catch ( Exception e ) {
            System.out.println( "saveSettings() buggered" );
        }
        saveRecord( "SETTINGS", 0, bs.toByteArray() );
    }

    /**
     * On false the caller falls back to defaults; fields read before a failure keep their read
     * values.
     */
    public boolean loadSettings() {
        byte[] data = loadRecord( "SETTINGS", 0 );
        if ( data == null ) {
            return false;
        }
        ByteArrayInputStream bs = new ByteArrayInputStream( data );
        DataInputStream out = new DataInputStream( bs );
        try {
            soundEnabled = out.readBoolean();
            playerName = out.readUTF();
            normalSaved = out.readBoolean();
            tournamentSaved = out.readBoolean();
            slowMoves = out.readBoolean();
            buyInLevel = out.readShort();
            byte length = out.readByte();
            names = new String[length];
            contestants = new Hand[length];
            handNames = new String[length];
            for ( int i = 0; i != length; i++ ) {
                names[i] = out.readUTF();
                contestants[i] = new Hand();
                contestants[i].read( out );
                handNames[i] = out.readUTF();
            }
            return true;
        } catch ( Exception e ) {
            System.out.println( "loadSettings() buggered" );
        }
        return false;
    }

    /**
     * Each store holds a single record: it is deleted and recreated, so the data always becomes
     * record 1. Less than twice the data length free, or any exception, marks storage full and
     * raises the error menu, and later calls return false at once.
     */
    public boolean saveRecord( String s, int i, byte[] data ) {
        if ( storageFull
        ) {
            return false;
        }
        boolean success = false;
        RecordStore r = null;
        try {
            try {
                RecordStore.deleteRecordStore( s );
            } catch ( Exception e ) {
            }

            r = RecordStore.openRecordStore( s, true );
            if ( r.getSizeAvailable() < ( data.length * 2 ) ) {
                storageFull = true;
                storageError = true;
            } else if ( r.getSizeAvailable() >= data.length ) {
                r.addRecord( data, 0, data.length );
                success = true;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            storageFull = true;
            storageError = true;
        }
        if ( r != null ) {
            try {
                r.closeRecordStore();
            } catch ( Exception ex ) {
            }
        }
        System.gc();
        return success;
    }

    /**
     * Closes the asset stream, printing any error, and always drops the reference.
     */
    private void closeReader() {
        try {
            reader.close();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        reader = null;
        System.gc();
    }

    /**
     * Closes any stream still open before opening the new one; failures are printed and leave
     * reader null.
     */
    private void openReader( String url ) {
        try {
            if ( reader != null ) {
                reader.close();
                reader = null;
            }
            System.gc();
            reader = ImageStream.open( url );
            System.gc();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * The next refresh after the canvas becomes visible waits two seconds and forces a full
     * redraw.
     */
    public void showNotify() {
        shown = true;
    }

    public void hideNotify() {
        // Losing the screen during play opens the pause menu, and any sound is stopped.
        if ( !menuOpen && screen == 2 ) {
            openMenu( 8 );
        }
        if ( soundEnabled ) {
            stopSound();
        }
    }

    /**
     * Resets all key flags and sets digitKey to -1, meaning no digit pressed.
     */
    public void clearKeys() {
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        selectPressed = false;
        softKey1Held = false;
        softKey2Held = false;
        digitKey = -1;
    }
}
